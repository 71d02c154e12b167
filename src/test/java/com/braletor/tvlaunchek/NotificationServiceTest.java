/*
 * Tests that the notification service shows a posted notification in an overlay window, and only
 * for a package listed in Constant.appInfoList and only when the notification has text.
 * Robolectric's shadow window manager supplies the list of added windows that the tests count and
 * inspect. The setup resets the static Constant lists before building the service, because those
 * lists outlive a single test and would otherwise carry entries from one test into the next.
 */
package com.braletor.tvlaunchek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import com.braletor.tvlaunchek.service.NotificationService;
import com.braletor.tvlaunchek.util.AppInfo;
import com.braletor.tvlaunchek.util.Constant;
import com.braletor.tvlaunchek.util.WindowUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private NotificationService service;
    private PendingIntent content;

    @Before
    public void createService() {
        // Constant.notisInfoList and appInfoList are static, so they are reset here before the
        // service is created.
        Constant.notisInfoList.clear();
        Constant.appInfoList = new ArrayList<>();
        AppInfo alpha = new AppInfo();
        alpha.setPkgName("com.example.alpha");
        Constant.appInfoList.add(alpha);
        // Alpha is both listed and installed. The other package posted in
        // otherAppsAndTextlessNotificationsAddNothing is neither.
        MainActivityTest.install("com.example.alpha", "Alpha");
        service = Robolectric.buildService(NotificationService.class).create().get();
        // Clicking the window must start this intent; listedAppsNotificationShowsAndOpensOnClick
        // recognises it by its action "com.example.alpha.OPEN".
        content = PendingIntent.getActivity(service, 0, new Intent("com.example.alpha.OPEN"), PendingIntent.FLAG_IMMUTABLE);
    }

    private void post(String pkg, String title, String text) {
        Notification notification = new Notification.Builder(service)
                .setContentTitle(title).setContentText(text).setContentIntent(content).build();
        // Every post uses id 1 with a null tag, uid 0, pid 0, a null group key and post time 0, so
        // two posts from one package differ only in their title and text.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, 0));
    }

    private List<View> windows() {
        // getViews lists the views added to the shadow window manager that have not been removed,
        // so its size is the number of open notification windows.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void listedAppsNotificationShowsAndOpensOnClick() {
        post("com.example.alpha", "Hello", "Dinner at eight");
        assertEquals(1, Constant.notisInfoList.size());
        assertEquals(1, windows().size());
        View window = windows().get(0);
        assertEquals("Hello", ((TextView) window.findViewById(R.id.noti_title)).getText().toString());
        assertEquals("Dinner at eight", ((TextView) window.findViewById(R.id.noti_text)).getText().toString());

        // The click must both fire the content intent and remove the window, which the next two
        // assertions check.
        window.performClick();
        assertEquals("com.example.alpha.OPEN", shadowOf(service.getApplication()).getNextStartedActivity().getAction());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void windowShowsTheNewestAndClosesWhenNoneIsLeft() {
        post("com.example.alpha", "First", "One");
        // Two posts still give one window, and its title is that of the later post.
        post("com.example.alpha", "Second", "Two");
        assertEquals(1, windows().size());
        assertEquals("Second", ((TextView) windows().get(0).findViewById(R.id.noti_title)).getText().toString());
        // Emptying the shared list and then calling reflushNotification drives the path that
        // closes the window.
        Constant.notisInfoList.clear();
        WindowUtils.reflushNotification(service);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void otherAppsAndTextlessNotificationsAddNothing() {
        post("com.example.other", "Hello", "Dinner at eight");
        // Null text is dropped even for a listed package.
        post("com.example.alpha", "Hello", null);
        assertTrue(Constant.notisInfoList.isEmpty());
        assertTrue(windows().isEmpty());
    }
}
