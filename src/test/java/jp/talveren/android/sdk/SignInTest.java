/*
 * Tests GreeCore's OAuth sign-in against the loopback PlatformServer and provides helpers that
 * other tests reuse. signIn opens the login dialog and lets allow fetch the authorize page over
 * HTTP. allow then follows the page's first link as the user's tap would, and signIn waits on the
 * main looper for the listener. webView reads GreeWebViewDialog's private mWebView, so LoginDialog
 * and ConfirmDialog can both be driven this way. The tests cover the stored token and user, a
 * refusing server, the back key and the request-count cache.
 */
package jp.talveren.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.talveren.android.sdk.core.GreeCore;
import jp.talveren.android.sdk.core.auth.LoginDialog;
import jp.talveren.android.sdk.core.ui.GreeWebViewDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private PlatformServer server;
    private Activity activity;
    private GreeCore core;

    @Before
    public void setUp() throws Exception {
        server = SdkHost.startServer();
        activity = SdkHost.activity();
        core = SdkHost.buildCore(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SdkHost.reset();
    }

    public static WebView webView(GreeWebViewDialog dialog) throws Exception {
        // Depends on the private field name mWebView; renaming it breaks this helper and every
        // test that signs in.
        Field f = GreeWebViewDialog.class.getDeclaredField("mWebView");
        f.setAccessible(true);
        return (WebView) f.get(dialog);
    }

    /** The user's part: open the authorize page and follow its allow link. */
    static void allow(LoginDialog dialog) throws Exception {
        WebView view = webView(dialog);
        // The shadowed WebView fetches nothing, so the page is fetched here from the URL the
        // dialog last asked it to load.
        String page = SdkHost.get(shadowOf(view).getLastLoadedUrl());
        // The first href in the page is taken as the allow link, so any link placed before it
        // would send the test the wrong way.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, m.find());
        // The dialog's client must claim the link by returning true rather than let the WebView
        // load it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, m.group(1)));
    }

    /** Signs in through the dialog, as the SDK's jobs need. */
    public static void signIn(Activity activity) throws Exception {
        SdkHost.Listener l = new SdkHost.Listener();
        GreeCore.login(activity, l);
        allow((LoginDialog) ShadowDialog.getLatestDialog());
        // The sign-in result arrives through the main looper, so the test waits there for any
        // listener result.
        SdkHost.await(() -> l.result != null);
        assertEquals("authorized", l.result);
        // The user's update reaches its listener after onAuthorized.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void signInStoresTheTokenAndUpdatesTheUser() throws Exception {
        assertFalse(core.isAuthorized());
        SdkHost.Listener l = new SdkHost.Listener();
        GreeCore.login(activity, l);
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog must point at the loopback server on SdkHost.PORT.
        assertTrue(shadowOf(webView(dialog)).getLastLoadedUrl().startsWith("http://localhost:18080/oauth/authorize"));
        allow(dialog);
        SdkHost.await(() -> l.result != null);
        assertEquals("authorized", l.result);
        assertTrue(core.isAuthorized());
        // The stored token must be the one the server issued.
        assertEquals(server.getAccessToken(), core.getOAuthConsumer().getToken());
        assertEquals(PlatformServer.NICKNAME, core.getUser().getNickName());
        assertFalse(dialog.isShowing());

        SdkHost.Listener again = new SdkHost.Listener();
        GreeCore.login(activity, again);
        // A second login while already authorized must answer synchronously, since the result is
        // read right after the call.
        assertEquals("authorized", again.result);
    }

    @Test
    public void aRefusingServerReportsTheError() throws Exception {
        // refuse makes the server turn the sign-in down, so login ends in the SDK's error alert
        // instead of the login dialog.
        server.refuse = true;
        SdkHost.Listener l = new SdkHost.Listener();
        GreeCore.login(activity, l);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_oauth_auth_message), shadowOf(alert).getMessage().toString());
        // Pressing the alert's positive button leads to the listener's error result.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkHost.await(() -> l.result != null);
        assertEquals("error", l.result);
        assertFalse(core.isAuthorized());
    }

    @Test
    public void backOnTheFirstPageCancels() throws Exception {
        SdkHost.Listener l = new SdkHost.Listener();
        GreeCore.login(activity, l);
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key on the first page cancels at once: the result is read without turning the
        // looper.
        assertEquals("cancel", l.result);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void requestCountComesFromTheServer() throws Exception {
        signIn(activity);
        server.requestCount = 7;
        AtomicInteger heard = new AtomicInteger(-1);
        core.getRequestCount(heard::set);
        SdkHost.await(() -> heard.get() == 7);
        // The first fetch went to the server and filled the cache with 7.
        assertEquals(7, core.getRequestCountFromCache());
        // Changing the server to 9 leaves the cached 7 in place, read here with a null listener,
        // until clearRequestCountCache.
        server.requestCount = 9;
        assertEquals(7, core.getRequestCountFromCache(null));
        core.clearRequestCountCache();
        AtomicInteger fresh = new AtomicInteger(-1);
        // After the cache is cleared, the cached getter must fetch again and report 9 through its
        // listener.
        core.getRequestCountFromCache(fresh::set);
        SdkHost.await(() -> fresh.get() == 9);
    }
}
