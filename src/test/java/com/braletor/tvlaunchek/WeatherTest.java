/*
 * Tests the weather panel against StubServer, whose /v1/public/yql handler answers each city from
 * stubs/server/weather.txt. The tests check the startup city, a query for another city, the
 * Celsius and Fahrenheit switch, that an unknown city leaves the display unchanged, and that all
 * fetches share one Volley queue whose threads end with the activity. The static helpers read
 * views by id and count live Volley threads.
 */
package com.braletor.tvlaunchek;

import static com.braletor.tvlaunchek.MainActivityTest.idle;
import static com.braletor.tvlaunchek.MainActivityTest.start;
import static com.braletor.tvlaunchek.MainActivityTest.step;
import static com.braletor.tvlaunchek.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletor.tvlaunchek.util.Constant;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(8085);
        // Only the host is rewritten, so the query path still matches the stub's handler. Once the
        // host has been rewritten, replace finds nothing to change, so running this before every
        // test leaves the URL as it is.
        Constant.url_start = Constant.url_start.replace("https://query.yahooapis.com", "http://127.0.0.1:8085");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String firstDay(MainActivity activity) {
        LinearLayout forecast = activity.findViewById(R.id.weatherLayout);
        // Child 3 of the first forecast row holds its "low ~ high" text, for example "60°F ~
        // 70°F".
        return ((TextView) ((ViewGroup) forecast.getChildAt(0)).getChildAt(3)).getText().toString();
    }

    static int volleyThreads() {
        int count = 0;
        // This counts every live thread whose class lies in the com.android.volley package, such
        // as a request queue's dispatchers, so a second queue would raise the count.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.android.volley.")) {
                count++;
            }
        }
        return count;
    }

    static void query(MainActivity activity, String city) {
        ((EditText) activity.findViewById(R.id.edit_city)).setText(city);
        activity.findViewById(R.id.btn_query).performClick();
    }

    @Test
    public void weatherShowsAndFollowsCityAndUnit() throws Exception {
        final MainActivity activity = start();
        // Clock time is advanced before waiting for the first fetch to show Shenzhen.
        idle(8000);
        waitFor(() -> text(activity, R.id.left_weather_city).equals("Shenzhen"));
        assertEquals("25°C", text(activity, R.id.left_weather_temp));

        activity.findViewById(R.id.left_weather_icon).performClick();
        LinearLayout forecast = activity.findViewById(R.id.weatherLayout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weather_layout).getVisibility());
        // Seven rows, one for each of the seven forecast days on a city's line in weather.txt.
        assertEquals(7, forecast.getChildCount());

        query(activity, "Hong Kong");
        waitFor(() -> text(activity, R.id.left_weather_city).equals("Hong Kong"));
        assertEquals("20°C", text(activity, R.id.left_weather_temp));
        // The saved city is stored URL-encoded, so the space becomes %20.
        assertEquals("Hong%20Kong", activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("city", null));

        activity.findViewById(R.id.btn_f).performClick();
        // 20°C × 9/5 + 32 = 68°F; switching the unit redraws the displayed temperature without a
        // new query.
        assertEquals("68°F", text(activity, R.id.left_weather_temp));
        assertEquals("60°F ~ 70°F", firstDay(activity));

        query(activity, "Shenzhen");
        waitFor(() -> text(activity, R.id.left_weather_city).equals("Shenzhen"));
        // The unit persists across queries: Shenzhen's 25°C shows as 25 × 9/5 + 32 = 77°F.
        assertEquals("77°F", text(activity, R.id.left_weather_temp));
        assertEquals("64°F ~ 79°F", firstDay(activity));
    }

    @Test
    public void unknownCityLeavesTheDisplay() throws Exception {
        final MainActivity activity = start();
        idle(8000);
        waitFor(() -> text(activity, R.id.left_weather_city).equals("Shenzhen"));
        // Atlantis is not in weather.txt, so the stub answers count 0 with null results, and the
        // display must keep Shenzhen.
        query(activity, "atlantis");
        for (int i = 0; i < 10; i++) {
            step();
        }
        assertEquals("Shenzhen", text(activity, R.id.left_weather_city));
        assertEquals("25°C", text(activity, R.id.left_weather_temp));
        assertEquals(7, ((LinearLayout) activity.findViewById(R.id.weatherLayout)).getChildCount());

        activity.findViewById(R.id.btn_f).performClick();
        assertEquals(7, ((LinearLayout) activity.findViewById(R.id.weatherLayout)).getChildCount());
        // After the failed query, the forecast rows still hold Shenzhen's days, now shown in
        // Fahrenheit.
        assertEquals("64°F ~ 79°F", firstDay(activity));
    }

    @Test
    public void fetchesShareOneQueueThatStopsWithTheActivity() throws Exception {
        // The baseline is taken before the activity exists, so the final wait checks that every
        // thread the activity started has ended.
        final int before = volleyThreads();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        idle(8000);
        waitFor(() -> text(activity, R.id.left_weather_city).equals("Shenzhen"));
        int running = volleyThreads();
        query(activity, "Hong Kong");
        waitFor(() -> text(activity, R.id.left_weather_city).equals("Hong Kong"));
        // The second query adds no threads, which shows that it reuses the first query's queue.
        assertEquals(running, volleyThreads());
        controller.pause().stop().destroy();
        // Pausing, stopping and destroying the activity must let its Volley threads end; the test
        // waits for the count to fall back to the baseline.
        waitFor(() -> volleyThreads() == before);
    }
}
