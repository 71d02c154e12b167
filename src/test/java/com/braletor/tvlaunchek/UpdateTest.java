package com.braletor.tvlaunchek;

import static com.braletor.tvlaunchek.MainActivityTest.idle;
import static com.braletor.tvlaunchek.MainActivityTest.nextStarted;
import static com.braletor.tvlaunchek.MainActivityTest.start;
import static com.braletor.tvlaunchek.MainActivityTest.step;
import static com.braletor.tvlaunchek.MainActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.braletor.tvlaunchek.util.Constant;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The server is started before UPDATE_URL is pointed at it, so the first fetch finds it
        // listening.
        server = StubServer.start(8085);
        Constant.UPDATE_URL = "http://127.0.0.1:8085/app/update.xml";
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, freeing port 8085 for the next test's start.
        server.stop(0);
    }

    /** Sends the broadcast that a network is available, as the system does. */
    static void networkUp(MainActivity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Ethernet network is set as the active network before CONNECTIVITY_ACTION is
        // sent, so a receiver that checks the active network sees it as up.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void newerVersionOffersAndDownloadsTheUpdate() throws Exception {
        final MainActivity activity = start();
        networkUp(activity);
        // The dialog opens only after the fetch completes in the background, so the test polls for
        // it instead of asserting straight away.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Version 2.0: a faster app grid.",
                ((TextView) dialog.findViewById(R.id.update_info)).getText().toString());
        dialog.findViewById(R.id.update_cancel).performClick();
        assertFalse(dialog.isShowing());

        // A second broadcast must offer the update again after a cancel. The wait therefore looks
        // for a dialog other than the dismissed one.
        networkUp(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        // The Downloads folder is created so the download has a directory to write into.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        ShadowDialog.getLatestDialog().findViewById(R.id.update_ok).performClick();
        final File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "launcher-2.0.apk");
        // StubServer serves /app/launcher-2.0.apk from this same file under stubs/server/www, so
        // these bytes are exactly what the download should hold.
        final byte[] served = Files.readAllBytes(Paths.get("stubs/server/www/app/launcher-2.0.apk"));
        final NotificationManager notifications =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the file reaches its full length and a notification with id 0 has been
        // posted.
        waitFor(() -> apk.length() == served.length && shadowOf(notifications).getNotification(0) != null);
        // The extra idle lets any work that follows the download run before the contents are
        // compared.
        idle(1000);
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        // Drains every started intent; none of them may carry ACTION_VIEW.
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        // The check is pointed at current.xml; with that file no dialog may appear.
        Constant.UPDATE_URL = "http://127.0.0.1:8085/app/current.xml";
        MainActivity activity = start();
        networkUp(activity);
        // Twenty steps give the fetch time to finish before the test asserts that no dialog was
        // shown.
        for (int i = 0; i < 20; i++) {
            step();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }
}
