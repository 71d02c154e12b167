/*
 * Holds one notification's icon, title, text and content PendingIntent, all set through setters.
 * WindowUtils.showNotification reads the getters to fill its overlay and, on a click, sends the
 * intent.
 */
package com.braletor.tvlaunchek.util;

import android.app.PendingIntent;
import android.graphics.drawable.Drawable;

/**
 * One posted notification, as NotificationService takes it and WindowUtils shows it.
 */
public class NotisInfo {
    private String pkgName;
    private Drawable icon;
    private String title;
    private String text;
    /**
     * May be null; WindowUtils then skips sending and only closes the window on a click.
     */
    private PendingIntent intent;

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PendingIntent getIntent() {
        return intent;
    }

    public void setIntent(PendingIntent intent) {
        this.intent = intent;
    }
}
