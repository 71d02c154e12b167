/*
 * Robolectric tests that drive MainActivity through its views. They install fake launchable apps
 * in the shadow package manager, build the activity and advance the paused main looper by hand.
 * Then they click or send D-pad and menu keys, and check flipper pages, focus, tile labels,
 * started intents, toasts, saved preferences and log output. start installs three apps; restart
 * builds a fresh activity in the same application, so anything saved by one instance is checked in
 * the next. Work posted by the activity runs only when a helper idles the looper.
 */
package com.braletor.tvlaunchek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.braletor.tvlaunchek.receiver.MyReceiver;
import com.braletor.tvlaunchek.util.AppInfo;
import com.braletor.tvlaunchek.util.ViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Installs a launchable app whose activity is package + ".Main". */
    static void install(String pkg, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The tests find apps by this label in the grids.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        // Without a MAIN/LAUNCHER filter, queryIntentActivities would not return the app, so it
        // would be missing from every grid and picker.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    static MainActivity start() {
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        install("com.example.gamma", "Gamma");
        return restart();
    }

    static MainActivity restart() {
        // setup drives the activity through create, start and resume; idle(0) then runs what those
        // steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return activity;
    }

    /**
     * Advances the looper's clock by millis, running every task that falls due within that span.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper, a second of its time a step, until done holds; 10 s at most. */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 100 steps of one looper second each, which is about 10 s of real sleep.
        for (int i = 0; i < 100 && !done.call(); i++) {
            step();
        }
        // Fails the test if the condition still doesn't hold after the last step.
        assertTrue(done.call());
    }

    /** Lets background work land: 100 ms of real time, then a second of main-looper time. */
    static void step() throws InterruptedException {
        // Real sleep gives background threads time to post their results before the looper runs
        // them.
        Thread.sleep(100);
        idle(1000);
    }

    static void key(MainActivity activity, int keyCode) {
        // Sends both halves of the press, so handlers that act on either one see it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(0);
    }

    static String label(View tile, int child) {
        // Which child holds the label differs by view: 1 in the apps grid, 2 in a home-row tile, 3
        // in a setting tile.
        return ((TextView) ((ViewGroup) tile).getChildAt(child)).getText().toString();
    }

    static List<String> labels(ViewGroup grid, int child) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(label(grid.getChildAt(i), child));
        }
        return labels;
    }

    static View appNamed(ViewGroup grid, String name) {
        // A missing name gives indexOf -1 and getChildAt(-1) returns null, so a wrong name fails
        // with a NullPointerException at the caller.
        return grid.getChildAt(labels(grid, 1).indexOf(name));
    }

    static Intent nextStarted() {
        // Takes the intent off the queue, so each call returns the next launch, or null when there
        // is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startListsEveryAppAndFocusesHome() {
        MainActivity activity = start();
        GridLayout apps = activity.findViewById(R.id.app_grid);
        List<String> labels = labels(apps, 1);
        System.out.println("apps grid: " + labels);
        assertTrue(labels.containsAll(Arrays.asList("Alpha", "Beta", "Gamma")));
        assertEquals(6, apps.getColumnCount());
        // Focus starts on the home menu entry.
        assertTrue(activity.findViewById(R.id.left_home).isFocused());
    }

    @Test
    public void menuKeysAndClicksSwitchPages() {
        MainActivity activity = start();
        ViewFlipper flipper = activity.findViewById(R.id.viewFlipper);
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(activity.findViewById(R.id.left_setting).isFocused());
        // Moving focus down the menu alone switches the page: the setting entry shows child 1.
        assertEquals(1, flipper.getDisplayedChild());
        activity.findViewById(R.id.left_app).performClick();
        assertEquals(2, flipper.getDisplayedChild());
    }

    @Test
    public void dpadUpAwayFromTheMenuWithFewerThanSixApps() {
        MainActivity activity = start();
        View tile = activity.findViewById(R.id.movie_4);
        assertTrue(tile.requestFocus());
        // Up from a home tile is pressed first, but its result isn't checked.
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        View first = ((ViewGroup) activity.findViewById(R.id.app_grid)).getChildAt(0);
        activity.findViewById(R.id.left_app).performClick();
        // Gives the page switch a second of looper time before focusing the grid.
        idle(1000);
        first.requestFocus();
        // With three apps the grid has one row, so Up from its first item goes to the menu's
        // setting entry.
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(activity.findViewById(R.id.left_setting).isFocused());
    }

    @Test
    public void gridAppLaunchesAndMenuUninstalls() {
        MainActivity activity = start();
        GridLayout apps = activity.findViewById(R.id.app_grid);
        appNamed(apps, "Beta").performClick();
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals(new ComponentName("com.example.beta", "com.example.beta.Main"), started.getComponent());
        // A launch also records "package,activity" in the static recent set.
        assertTrue(MainActivity.recentSet.contains("com.example.beta,com.example.beta.Main"));

        activity.findViewById(R.id.left_app).performClick();
        idle(1000);
        assertTrue(appNamed(apps, "Beta").requestFocus());
        // MENU on a focused grid app asks to uninstall it through ACTION_DELETE with a package:
        // URI.
        key(activity, KeyEvent.KEYCODE_MENU);
        Intent delete = nextStarted();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:com.example.beta"), delete.getData());
    }

    @Test
    public void staleOrRemovedAppShowsNotInstalled() {
        MainActivity activity = start();
        // With activity checking on, starting an intent that resolves to nothing throws instead of
        // queueing it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Empties the queue so the later null checks see only launches from this test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        GridLayout row = activity.findViewById(R.id.homeGrid);
        // The row's only tile opens the shortcut picker.
        row.getChildAt(0).performClick();
        ViewGroup grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_grid);
        appNamed(grid, "Alpha").performClick();
        appNamed(grid, "Beta").performClick();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        // The row shows Alpha and Beta; Beta is unticked and the picker closed without Back, so
        // Beta's tile keeps a position past the shrunk list.
        row.getChildAt(2).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        appNamed((ViewGroup) picker.findViewById(R.id.dialog_grid), "Beta").performClick();
        picker.cancel();
        row.getChildAt(1).performClick();
        // A toast with no started activity shows the launch was refused.
        assertEquals(activity.getString(R.string.app_not_exist), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Gamma goes away without the broadcast that would rebuild the grid.
        ShadowToast.reset();
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("com.example.gamma", "com.example.gamma.Main"));
        // Both the activity and the package are removed, so neither lookup can succeed.
        shadowOf(activity.getPackageManager()).removePackage("com.example.gamma");
        // Gamma is still in the grid because nothing rebuilt it.
        appNamed((ViewGroup) activity.findViewById(R.id.app_grid), "Gamma").performClick();
        assertEquals(activity.getString(R.string.app_not_exist), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void emptyTilePicksAnAppThatStaysAndLaunches() {
        MainActivity activity = start();
        // An empty home tile opens the picker, and picking one app fills the tile at once.
        activity.findViewById(R.id.movie_1).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        appNamed((ViewGroup) picker.findViewById(R.id.dialog_grid), "Gamma").performClick();
        assertEquals("Gamma", label(activity.findViewById(R.id.movie_1), 2));

        // The new activity reads the entrance slot saved by the previous one.
        activity = restart();
        View tile = activity.findViewById(R.id.movie_1);
        assertEquals("Gamma", label(tile, 2));
        // Child 0, the placeholder, stays hidden once the tile is filled.
        assertEquals(View.INVISIBLE, ((ViewGroup) tile).getChildAt(0).getVisibility());
        tile.performClick();
        assertEquals(new ComponentName("com.example.gamma", "com.example.gamma.Main"), nextStarted().getComponent());
        assertTrue(MainActivity.recentSet.contains("com.example.gamma,com.example.gamma.Main"));
    }

    @Test
    public void settingTileMenuOpensThePicker() {
        MainActivity activity = start();
        activity.findViewById(R.id.left_setting).performClick();
        idle(1000);
        View tile = activity.findViewById(R.id.setting_5);
        assertTrue(tile.requestFocus());
        key(activity, KeyEvent.KEYCODE_MENU);
        Dialog picker = ShadowDialog.getLatestDialog();
        appNamed((ViewGroup) picker.findViewById(R.id.dialog_grid), "Alpha").performClick();
        // Setting tiles hold their label in child 3 and hide child 2 once filled.
        assertEquals("Alpha", label(tile, 3));
        assertEquals(View.INVISIBLE, ((ViewGroup) tile).getChildAt(2).getVisibility());
    }

    @Test
    public void shortcutPickerBuildsTheRowOnBack() {
        MainActivity activity = start();
        GridLayout row = activity.findViewById(R.id.homeGrid);
        // With nothing saved, the row holds only the tile that opens the picker.
        assertEquals(1, row.getChildCount());
        row.getChildAt(0).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup grid = picker.findViewById(R.id.dialog_grid);
        appNamed(grid, "Alpha").performClick();
        appNamed(grid, "Gamma").performClick();
        // The tick mark sits two levels deep: the item's child 0, then that view's child 0.
        View check = ((ViewGroup) ((ViewGroup) appNamed(grid, "Gamma")).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, check.getVisibility());
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The row is rebuilt only when the picker closes on Back.
        idle(0);
        // The two picked apps, then the empty tile that opens the picker again.
        assertEquals(Arrays.asList("Alpha", "Gamma", ""), labels(row, 2));

        activity = restart();
        row = activity.findViewById(R.id.homeGrid);
        // The same row after restart, read back from the saved shortcuts.
        assertEquals(Arrays.asList("Alpha", "Gamma", ""), labels(row, 2));
        row.getChildAt(1).performClick();
        assertEquals(new ComponentName("com.example.gamma", "com.example.gamma.Main"), nextStarted().getComponent());
    }

    @Test
    public void recentPanelListsRemovesAndCleans() {
        start();
        // A second activity is built so the test holds its controller for the pause and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        GridLayout apps = activity.findViewById(R.id.app_grid);
        appNamed(apps, "Alpha").performClick();
        appNamed(apps, "Beta").performClick();
        // The resume refreshes the recent panel with the two launches.
        controller.pause().resume();
        // LEFT opens the recent panel and focuses its first entry.
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        idle(1000);
        LinearLayout recent = activity.findViewById(R.id.recentLayout);
        assertEquals(2, recent.getChildCount());
        assertTrue(recent.getChildAt(0).isFocused());
        // LEFT on a focused entry removes it; two looper seconds let its removal finish.
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        idle(2000);
        assertEquals(1, recent.getChildCount());
        // The removal is also saved in the "recent" preference.
        assertEquals(1, new ViewHelper(activity).getRecentPkgs().length);

        recent.getChildAt(0).performClick();
        assertNotNull(nextStarted().getComponent());
        // The clean button empties both the panel and the saved list.
        activity.findViewById(R.id.recent_clean).performClick();
        idle(2000);
        assertEquals(0, recent.getChildCount());
        assertEquals(0, new ViewHelper(activity).getRecentPkgs().length);
    }

    @Test
    public void clockAndNetworkIcon() {
        Application app = RuntimeEnvironment.getApplication();
        // The 24-hour setting makes the clock use HH:mm.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The time is read before and after start, so a minute rollover between the two still
        // passes.
        String before = new SimpleDateFormat("HH:mm").format(new Date());
        MainActivity activity = start();
        idle(1000);
        String time = ((TextView) activity.findViewById(R.id.main_time)).getText().toString();
        assertTrue(time.equals(before) || time.equals(new SimpleDateFormat("HH:mm").format(new Date())));
        // The sign stays hidden under the 24-hour setting.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_time_sign).getVisibility());
        // A connected Wi-Fi network shows the network icon.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_net).getVisibility());
    }

    @Test
    public void removedPackageLeavesGridAndShortcuts() {
        install("com.example.beta", "Beta");
        AppInfo beta = new AppInfo();
        beta.setPkgName("com.example.beta");
        beta.setActivityName("com.example.beta.Main");
        // The shortcut is saved before start, so the first build reads Beta from the preferences.
        new ViewHelper(RuntimeEnvironment.getApplication()).saveShortCut(Collections.singletonList(beta));
        MainActivity activity = start();
        GridLayout row = activity.findViewById(R.id.homeGrid);
        assertEquals(Arrays.asList("Beta", ""), labels(row, 2));

        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("com.example.beta", "com.example.beta.Main"));
        shadowOf(activity.getPackageManager()).removePackage("com.example.beta");
        // The removal broadcast is what rebuilds both the apps grid and the shortcut row.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.beta")));
        idle(0);
        assertFalse(labels((ViewGroup) activity.findViewById(R.id.app_grid), 1).contains("Beta"));
        // Only the picker tile is left once Beta is gone.
        assertEquals(Arrays.asList(""), labels(row, 2));
    }

    @Test
    public void clicksAndResumeReachTheTracker() {
        MainActivity activity = start();
        activity.findViewById(R.id.left_app).performClick();
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            hits.add(item.msg);
        }
        System.out.println("tracker: " + hits);
        // The resume logs a screenview first, and clicking the app entry logs "Enter App" last.
        assertTrue(hits.get(0).contains("screenview"));
        assertTrue(hits.get(hits.size() - 1).contains("Enter App"));
    }

    @Test
    public void startAsksForStorage() {
        MainActivity activity = start();
        // The last permission request made on start includes storage write.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.WRITE_EXTERNAL_STORAGE"));
    }

    @Test
    public void receiverIsDeclared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getReceiverInfo throws NameNotFoundException when the receiver isn't declared, which
        // fails the test without an assertion.
        app.getPackageManager().getReceiverInfo(new ComponentName(app, MyReceiver.class), 0);
    }
}
