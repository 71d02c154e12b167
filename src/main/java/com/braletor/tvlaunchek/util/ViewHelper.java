package com.braletor.tvlaunchek.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the installed apps, keeps the launcher's entries and fills and animates its views. An
 * entry is "package,activity" or a bare package. The user's entries are kept in the app's own
 * "data" preferences; until they are first saved, the firmware file named in Constant gives them,
 * one entry a line, when it exists.
 */
public class ViewHelper {
    private Context context;

    /**
     * Only keeps the context: NotificationService builds this before it has a base context.
     */
    public ViewHelper(Context context) {
        this.context = context;
    }

    public int[] getScreenHW() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.heightPixels, metrics.widthPixels};
    }

    private PackageItemInfo getInfo(String entry) throws PackageManager.NameNotFoundException {
        String[] parts = entry.split(",");
        PackageManager manager = context.getPackageManager();
        if (parts.length > 1) {
            return manager.getActivityInfo(new ComponentName(parts[0], parts[1]), 0);
        }
        return manager.getApplicationInfo(entry, 0);
    }

    /**
     * Null for an empty entry, one that no longer resolves, or an empty label.
     */
    public String getLabelByPackageName(String entry) {
        try {
            String label = getInfo(entry).loadLabel(context.getPackageManager()).toString();
            return label.isEmpty() ? null : label;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Drawable getIconByPackageName(String entry) {
        try {
            return getInfo(entry).loadIcon(context.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Every launchable app. shortCuts must be sorted: an app whose "package,activity" is in it is
     * marked as added.
     */
    public List<AppInfo> getList(String[] shortCuts) {
        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfo> list = new ArrayList<>();
        for (ResolveInfo info : manager.queryIntentActivities(intent, 0)) {
            AppInfo appInfo = new AppInfo();
            appInfo.setPkgName(info.activityInfo.packageName);
            appInfo.setActivityName(info.activityInfo.name);
            appInfo.setAppLabel(info.loadLabel(manager).toString());
            appInfo.setAppIcon(info.loadIcon(manager));
            appInfo.setAdd(Arrays.binarySearch(shortCuts, appInfo.getPkgName() + "," + appInfo.getActivityName()) >= 0);
            list.add(appInfo);
        }
        return list;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    private String[] read(String key, String firmware) {
        String saved = getPreferences().getString(key, null);
        if (saved == null) {
            StringBuilder lines = new StringBuilder();
            if (new File(firmware).exists()) {
                try (BufferedReader reader = new BufferedReader(new FileReader(firmware))) {
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        lines.append(line.trim()).append('\n');
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            saved = lines.toString();
        }
        return saved.isEmpty() ? new String[0] : saved.split("\n");
    }

    private void save(String key, String entries) {
        getPreferences().edit().putString(key, entries).commit();
    }

    public String[] getshorcutPkgs() {
        return read("shortcut", Constant.DEFAULT_CONFIG);
    }

    public void saveShortCut(List<AppInfo> list) {
        List<String> entries = new ArrayList<>();
        for (AppInfo appInfo : list) {
            entries.add(appInfo.getPkgName() + "," + appInfo.getActivityName());
        }
        save("shortcut", TextUtils.join("\n", entries));
    }

    public String[] getRecentPkgs() {
        return read("recent", Constant.RECENT_CONFIG);
    }

    public void setRecentPkgs(List<String> list) {
        save("recent", TextUtils.join("\n", list));
    }

    /**
     * Always 11 entries, one a slot; "" is an empty slot.
     */
    public String[] getEntrance() {
        String[] entrances = new String[11];
        Arrays.fill(entrances, "");
        String[] saved = read("entrance", Constant.ENTRANCE);
        System.arraycopy(saved, 0, entrances, 0, Math.min(saved.length, entrances.length));
        return entrances;
    }

    public void setEntrance(String[] entrances) {
        save("entrance", TextUtils.join("\n", entrances));
    }

    /**
     * Fills a tile: child 0, the placeholder, is hidden; child 1 shows the icon, child 2 the label.
     */
    public void setBackground(String entry, ViewGroup tile) {
        tile.getChildAt(0).setVisibility(View.INVISIBLE);
        tile.getChildAt(1).setVisibility(View.VISIBLE);
        tile.getChildAt(2).setVisibility(View.VISIBLE);
        tile.getChildAt(1).setBackground(getIconByPackageName(entry));
        ((TextView) tile.getChildAt(2)).setText(getLabelByPackageName(entry));
    }

    public void scaleView(View view, float from, float to) {
        Animation scale = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(200);
        scale.setFillAfter(true);
        view.startAnimation(scale);
    }

    /**
     * Moves the view from one to another multiple of its own height in 500 ms.
     */
    public void translateY(View view, float from, float to) {
        Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        translate.setDuration(500);
        translate.setFillAfter(true);
        view.startAnimation(translate);
    }

    /**
     * Fades the picker's items in one after another.
     */
    public LayoutAnimationController getAnimationController() {
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(300);
        return new LayoutAnimationController(alpha, 0.1f);
    }

    public void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
