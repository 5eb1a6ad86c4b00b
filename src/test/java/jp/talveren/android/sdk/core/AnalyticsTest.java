/*
 * Checks GreeAnalytics against the hits the server records. A single log is sent at once in the
 * foreground and dropped in the background, logUntilSuccess retries until the server accepts, and
 * polling repeats at an interval given by the server. pass moves the main looper's clock forward
 * and waits for the expected hits. It then sleeps briefly and checks the count exactly, so an
 * extra hit fails the test.
 */
package jp.talveren.android.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.android.sdk.SdkHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkHost.startServer();
        SdkHost.buildCore(SdkHost.activity());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SdkHost.reset();
    }


    /** Lets time pass for the scheduler's thread, then waits for the hits it sends. */
    private void pass(long millis, int expectedHits) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        SdkHost.await(() -> server.analytics.size() >= expectedHits);
        Thread.sleep(200);
        assertEquals(expectedHits, server.analytics.size());
    }

    @Test
    public void aLogIsSentOnlyInTheForeground() {
        SdkHost.background(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put(GreeAnalytics.Params.KEY_CALLERPATH, "/title");
        params.put(GreeAnalytics.Params.KEY_RESULT, GreeAnalytics.Params.RESULT_OK);
        params.put(GreeAnalytics.Params.KEY_TIMESTAMP, "1700000000");
        GreeAnalytics.log(GreeAnalytics.Params.TYPE_APPTOP, params);
        // log sends synchronously: the hit is on the server right after the call.
        assertEquals(1, server.analytics.size());
        Map<String, String> hit = server.analytics.get(0);
        // Parameters go out under short keys: the type as i, the callerpath as p, the result as r
        // and the timestamp as t. TYPE_APPTOP comes out as "2" and RESULT_OK as "1".
        assertEquals("2", hit.get("i"));
        assertEquals("/title", hit.get("p"));
        assertEquals("1", hit.get("r"));
        assertEquals("1700000000", hit.get("t"));
        SdkHost.background(true);
        // A null params map is accepted, and in the background nothing is sent.
        GreeAnalytics.log(GreeAnalytics.Params.TYPE_APPTOP, null);
        assertEquals(1, server.analytics.size());
    }

    @Test
    public void logUntilSuccessRetriesEveryMinuteUntilOk() throws Exception {
        SdkHost.background(false);
        server.analyticsStatus = 500;
        GreeAnalytics.logUntilSuccess(GreeAnalytics.Params.TYPE_PUSH_MESSAGE, null);
        // With status 500 one hit goes out at once and another after 60 s. Once the server answers
        // 200, the third try succeeds, and two more minutes bring no further hit.
        pass(0, 1);
        pass(60000, 2);
        server.analyticsStatus = 200;
        pass(60000, 3);
        pass(120000, 3);
    }

    @Test
    public void pollingFollowsTheServersInterval() throws Exception {
        SdkHost.background(false);
        server.analyticsInterval = 600;
        GreeAnalytics.polling();
        // With an interval of 600 the first poll sends an empty hit at once, nothing follows after
        // 300 s, and the second hit comes at 600 s in total. The third comes 600 s later, so the
        // interval is read as seconds.
        pass(0, 1);
        assertTrue(server.analytics.get(0).isEmpty());
        pass(300000, 1);
        pass(300000, 2);
        pass(600000, 3);
    }
}
