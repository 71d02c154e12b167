/*
 * Listens for posted notifications and checks each one against the apps in Constant.appInfoList.
 * When a notification's package matches, it is copied into a NotisInfo and added to
 * Constant.notisInfoList, and WindowUtils is asked to show it and refresh the notification
 * display. The ViewHelper created with the service supplies the package's icon. Removed
 * notifications are only passed on to the superclass.
 */
package com.braletor.tvlaunchek.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.braletor.tvlaunchek.util.Constant;
import com.braletor.tvlaunchek.util.NotisInfo;
import com.braletor.tvlaunchek.util.ViewHelper;
import com.braletor.tvlaunchek.util.WindowUtils;

public class NotificationService extends NotificationListenerService {

	private ViewHelper helper;

	public NotificationService() {
		helper = new ViewHelper(this);
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		super.onNotificationPosted(sbn);
		// Any exception while matching or copying is swallowed, so that notification is dropped
		// without a record.
		try {
			Log.e("---notification---", sbn.getPackageName());
			android.app.Notification noti = sbn.getNotification();
			// The loop does not stop at the first match, so a package listed twice in appInfoList
			// adds and shows the notification twice.
			for(int i = 0; i<Constant.appInfoList.size(); i++) {
				if(sbn.getPackageName().equals(Constant.appInfoList.get(i).getPkgName())) {
					NotisInfo notisInfo = new NotisInfo();
					notisInfo.setPkgName(sbn.getPackageName());
					// Notifications missing either a title or a text are skipped, and this check
					// also keeps the toString calls below from running on null.
					if(noti.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) != null
							&& noti.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) != null) {
						notisInfo.setIcon(helper.getIconByPackageName(sbn.getPackageName()));
						notisInfo.setTitle(noti.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
						notisInfo.setText(noti.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
						notisInfo.setIntent(noti.contentIntent);
						Constant.notisInfoList.add(notisInfo);
						Log.e("---xxx---","sssssss");
						WindowUtils.showNotification(this, notisInfo);
						WindowUtils.reflushNotification(this);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		super.onNotificationRemoved(sbn);
	}
}
