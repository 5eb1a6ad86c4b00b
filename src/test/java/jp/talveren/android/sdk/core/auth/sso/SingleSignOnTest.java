/*
 * Exercises the single sign-on path of GreeCore.authorize, which looks for another installed app
 * to sign in through before falling back to the login dialog. Each test lists OTHER in the
 * server's ssoApps at version 3 and registers it with the package manager's shadow at some
 * versionCode. requested tells whether a Token.ACTION_REQUEST broadcast was addressed to that
 * package. The cases are an app that is too old, an app that never replies, and a reply that
 * brings up ConfirmDialog, whose refusal ends at the login dialog.
 */
package jp.talveren.android.sdk.core.auth.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import jp.talveren.android.sdk.R;
import jp.talveren.android.sdk.SdkHost;
import jp.talveren.android.sdk.SignInTest;
import jp.talveren.android.sdk.core.GreeCore;
import jp.talveren.android.sdk.core.auth.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SingleSignOnTest {
    /**
     * The other app's package; it exists only as an entry in the package manager's shadow.
     */
    private static final String OTHER = "com.example.golfclub";
    private final Application app = RuntimeEnvironment.getApplication();
    private PlatformServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkHost.startServer();
        activity = SdkHost.activity();
        SdkHost.buildCore(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SdkHost.reset();
    }

    private void install(int versionCode) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = OTHER;
        pi.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private boolean requested() {
        // Scans every broadcast sent so far, so a request made at any point in the test counts.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (Token.ACTION_REQUEST.equals(i.getAction()) && OTHER.equals(i.getPackage())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void noAppToSignOnWithFallsBackToLogin() throws Exception {
        server.ssoApps.put(OTHER, 3);
        // The server asks for version 3 but version 2 is installed, so the app must not qualify: a
        // toast reports that no app is available, and no request is broadcast.
        install(2);
        SdkHost.Listener l = new SdkHost.Listener();
        GreeCore.authorize(activity, l);
        // SearchDialog must be the first dialog shown, before the login dialog replaces it.
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof SearchDialog);
        SdkHost.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals(activity.getString(R.string.greesso_allapp_notavailable_message), ShadowToast.getTextOfLatestToast());
        assertFalse(requested());
    }

    @Test
    public void anAppThatNeverAnswersFallsBackToLogin() throws Exception {
        server.ssoApps.put(OTHER, 3);
        install(3);
        GreeCore.authorize(activity, new SdkHost.Listener());
        SdkHost.await(this::requested);
        // Even with no reply, the flow must end at the login dialog within await's 10-second
        // limit.
        SdkHost.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void anAppFoundIsConfirmed() throws Exception {
        server.ssoApps.put(OTHER, 3);
        install(3);
        SdkHost.Listener l = new SdkHost.Listener();
        GreeCore.authorize(activity, l);
        SdkHost.await(this::requested);
        // A reply that names the same package must bring up the confirmation dialog.
        app.sendBroadcast(new Intent("jp.talveren.android.sdk.sso.TOKEN_REPLY").putExtra("package", OTHER));
        SdkHost.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        WebView view = SignInTest.webView(confirm);
        // The confirmation page is loaded as data and must name the other app's package.
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains(OTHER));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "greeappsso://no"));
        assertFalse(confirm.isShowing());
        SdkHost.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }
}
