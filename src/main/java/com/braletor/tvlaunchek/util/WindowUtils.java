/*
 * Keeps at most one overlay view in a static field. The first show inflates the view and adds it
 * to the WindowManager, and later shows only refill its icon, title and text. reflushNotification
 * redraws it from the last element of Constant.notisInfoList, removes it when that list is empty,
 * and does nothing while no window is shown.
 */
package com.braletor.tvlaunchek.util;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletor.tvlaunchek.R;

/**
 * Shows a notification in a small overlay window: icon, title and text. A click on it sends the
 * notification's content intent and closes the window.
 */
public class WindowUtils {
    /**
     * Null while nothing is shown, and the only overlay this class adds.
     */
    private static View window;

    public static void showNotification(final Context context, final NotisInfo notisInfo) {
        // Inflates and adds only here, so repeated notifications never stack extra windows.
        if (window == null) {
            window = LayoutInflater.from(context).inflate(R.layout.notification_window, null);
            // The overlay type depends on the SDK level; FLAG_NOT_FOCUSABLE leaves key focus with
            // the window underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // Pins the window to the screen's top-right corner.
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(window, params);
        }
        ((ImageView) window.findViewById(R.id.noti_icon)).setImageDrawable(notisInfo.getIcon());
        ((TextView) window.findViewById(R.id.noti_title)).setText(notisInfo.getTitle());
        ((TextView) window.findViewById(R.id.noti_text)).setText(notisInfo.getText());
        // Replaced on every show, so a click acts on the newest notisInfo.
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (notisInfo.getIntent() != null) {
                        notisInfo.getIntent().send();
                    }
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                // Runs even when send throws, so a click always dismisses the window.
                close(context);
            }
        });
    }

    /**
     * Redraws the shown window from the newest notification, or closes it when there is none.
     */
    public static void reflushNotification(Context context) {
        if (window == null) {
            return;
        }
        if (Constant.notisInfoList.isEmpty()) {
            close(context);
        } else {
            // The list's last element is taken as the newest notification.
            showNotification(context, Constant.notisInfoList.get(Constant.notisInfoList.size() - 1));
        }
    }

    private static void close(Context context) {
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(window);
        // Cleared after removeView so the next showNotification builds and adds a fresh view.
        window = null;
    }
}
