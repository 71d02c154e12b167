/*
 * Mutable holder for one app entry: its label, icon, package name, activity name, and the add and
 * home flags. MyOnClickListener launches the component named by the package and activity names
 * together. NotificationService matches posted notifications against the package name alone.
 */
package com.braletor.tvlaunchek.util;

import android.graphics.drawable.Drawable;

public class	AppInfo {
	private String activityName;
	private boolean add;
	private boolean home;
	private String appLabel; // app名字
	private Drawable appIcon; // app图标
	private String pkgName; // app包名

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}

	public boolean isHome() {
		return home;
	}

	public void setHome(boolean home) {
		this.home = home;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public void setAppLabel(String appName) {
		this.appLabel = appName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
}
