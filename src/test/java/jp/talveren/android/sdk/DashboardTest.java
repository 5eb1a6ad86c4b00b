/*
 * Runs the SDK dashboard against a local PlatformServer. setUp starts the server and gives it two
 * status bar items, one with a URL and one without. Tests open DashboardActivity, through the
 * game's status bar button or directly. They check the loaded page, the notification badge, the
 * status bar items and their image fetching, the WebViewClient's URL routing, and the notification
 * list. Asynchronous results are waited for with SdkHost.await. tearDown stops the server and
 * resets SdkHost.
 */
package jp.talveren.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.bridarex.android.golfgame.HoleInOneGolfActivity;
import jp.talveren.android.sdk.api.ui.DashboardActivity;
import jp.talveren.android.sdk.api.ui.DashboardButton;
import jp.talveren.android.sdk.api.ui.GreeNotificationListActivity;
import jp.talveren.android.sdk.core.auth.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Base for item URLs and for the expected loaded URLs, so it must match the address the server
     * answers on.
     */
    private static final String ROOT = "http://localhost:18080";
    private PlatformServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = SdkHost.startServer();
        server.statusbarItems.add("{\"displayName\":\"Home\",\"url\":\"" + ROOT + "/dashboard?view=home\",\"imageUrl\":\""
                + ROOT + "/images/home.png\"}");
        // "Soon" has no URL, which the test expects to render in the disabled text colour.
        server.statusbarItems.add("{\"displayName\":\"Soon\",\"imageUrl\":\"" + ROOT + "/images/soon.png\"}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SdkHost.reset();
    }


    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * if none matches.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The game's status bar button, as the player taps it. */
    private DashboardActivity openFromTheGame() throws Exception {
        // Builds the real game activity, a core for it and a signed-in session. Started activities
        // are cleared so the button's intent is the next one.
        HoleInOneGolfActivity game = Robolectric.buildActivity(HoleInOneGolfActivity.class).setup().get();
        SdkHost.buildCore(game);
        SignInTest.signIn(game);
        shadowOf(app).clearNextStartedActivities();
        SdkHost.find(game.getWindow().getDecorView(), DashboardButton.class).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), open.getComponent().getClassName());
        // The captured intent builds the dashboard, just as the system would start it.
        return Robolectric.buildActivity(DashboardActivity.class, open).setup().get();
    }

    private static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.dashboardWebView);
    }

    @Test
    public void theDashboardShowsBadgeItemsAndPage() throws Exception {
        // The server's request count of 120 should appear as the info badge text.
        server.requestCount = 120;
        DashboardActivity dash = openFromTheGame();
        // The dashboard's page URL gets app_id=12345 appended.
        assertEquals(ROOT + "/dashboard?view=top&app_id=12345", shadowOf(web(dash)).getLastLoadedUrl());
        TextView badge = (TextView) dash.findViewById(R.id.dashboard_info_badge_icon_center);
        SdkHost.await(() -> "120".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.dashboard_notification_badge_icon).getVisibility());
        // Waits until the items and their layouts exist; by then exactly two images (home and
        // soon) have been fetched.
        SdkHost.await(() -> findText(dash.getWindow().getDecorView(), "Soon") != null
                && SdkHost.find(dash.findViewById(R.id.dashboard_layout), LinearLayout.class) != null
                && dash.findViewById(R.id.dashboard_statusbar_item_base_layout) != null);
        assertEquals(2, server.imagesServed.size());
        TextView soon = findText(dash.getWindow().getDecorView(), "Soon");
        assertEquals(dash.getResources().getColor(R.color.dashboard_statusbar_item_text_disabled), soon.getCurrentTextColor());

        // The touchable item view sits two levels above its label.
        View home = (View) findText(dash.getWindow().getDecorView(), "Home").getParent().getParent();
        // A down then an up at (1, 1) acts as a tap and loads the item's URL with app_id added.
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(ROOT + "/dashboard?view=home&app_id=12345", shadowOf(web(dash)).getLastLoadedUrl());

        dash.onOptionsItemSelected(new RoboMenuItem(R.id.menu_reload));
        assertEquals(1, shadowOf(web(dash)).getReloadInvocations());
        // Back is only checked once the WebView reports it can go back.
        shadowOf(web(dash)).setCanGoBack(true);
        dash.onOptionsItemSelected(new RoboMenuItem(R.id.menu_back));
        assertEquals(1, shadowOf(web(dash)).getGoBackInvocations());
        dash.findViewById(R.id.dashboard_close_button).performClick();
        assertTrue(dash.isFinishing());

        // A second dashboard shows the items without fetching images again, so the count stays at
        // 2.
        DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        SdkHost.await(() -> findText(again.getWindow().getDecorView(), "Soon") != null);
        assertEquals(2, server.imagesServed.size());
        // Changing the server's modified marker to "2" makes the next dashboard fetch both images
        // again, for 4 in all.
        server.statusbarModified = "2";
        Robolectric.buildActivity(DashboardActivity.class).setup().get();
        SdkHost.await(() -> server.imagesServed.size() == 4);
    }

    @Test
    public void urlsInsideTheDashboardGoWhereTheyBelong() throws Exception {
        Activity host = SdkHost.activity();
        SdkHost.buildCore(host);
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        WebView view = web(dash);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // A plain dashboard URL returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(view, ROOT + "/dashboard?view=news"));

        // An sgpinvite link loads its inner url in the same view.
        assertTrue(client.shouldOverrideUrlLoading(view, "greeapp://sgpinvite?url=" + ROOT + "/pf/invite/1"));
        assertEquals(ROOT + "/pf/invite/1", shadowOf(view).getLastLoadedUrl());

        shadowOf(app).clearNextStartedActivities();
        // A start link launches an activity whose data has the url parameter URL-encoded.
        assertTrue(client.shouldOverrideUrlLoading(view, "greeapp://start?url=" + ROOT + "/top"));
        assertEquals("greeapp://start?url=" + java.net.URLEncoder.encode(ROOT + "/top"),
                shadowOf(app).getNextStartedActivity().getDataString());

        // An unknown app scheme is started as an activity. Once checkActivities(true) makes
        // unresolved starts fail, the client falls back to loading the openAndroidMarket script.
        assertTrue(client.shouldOverrideUrlLoading(view, "greeapp99://open"));
        assertEquals("greeapp99://open", shadowOf(app).getNextStartedActivity().getDataString());
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "greeapp99://open"));
        assertEquals("javascript:openAndroidMarket();", shadowOf(view).getLastLoadedUrl());

        // A dashboard URL with login=1 opens a LoginDialog instead of loading.
        assertTrue(client.shouldOverrideUrlLoading(view, ROOT + "/dashboard?view=friends&login=1"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void theInfoButtonOpensTheNotificationList() throws Exception {
        Activity host = SdkHost.activity();
        SdkHost.buildCore(host);
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        dash.findViewById(R.id.dashboard_info_button).performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(GreeNotificationListActivity.class.getName(), list.getComponent().getClassName());

        // launch puts the type and key into the notification page's query, here type=256 and
        // key=key-1.
        GreeNotificationListActivity.launch(host, 256, "key-1");
        Intent one = shadowOf(host).getNextStartedActivity();
        GreeNotificationListActivity shown = Robolectric.buildActivity(GreeNotificationListActivity.class, one).setup().get();
        WebView page = (WebView) SdkHost.find(shown.getWindow().getDecorView(), WebView.class);
        assertEquals(ROOT + "/api/ui/notifications?type=256&key=key-1", shadowOf(page).getLastLoadedUrl());
    }
}
