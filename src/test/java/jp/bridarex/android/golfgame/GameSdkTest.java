/*
 * Checks the platform calls the game makes at hole and tour ends and from the title, against a
 * local PlatformServer that records posted scores and unlocked achievements. signedInGame starts
 * the server before the activity, then builds the SDK core and signs in, so calls made during play
 * reach the server. tearDown stops the server and resets the SDK so the next test starts
 * uninitialized. The last test skips that setup and checks that each call fails or shows an error
 * while play and prize payment go on.
 */
package jp.bridarex.android.golfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicReference;

import jp.bridarex.android.golfgame.util.Util;
import jp.talveren.android.sdk.R;
import jp.talveren.android.sdk.SdkHost;
import jp.talveren.android.sdk.SignInTest;
import jp.talveren.android.sdk.api.OnResponseListener;
import jp.talveren.android.sdk.api.resource.Score;
import jp.talveren.android.sdk.api.ui.InviteDialog;
import jp.talveren.android.sdk.api.ui.MoodDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformServer;

/** The platform calls the game makes: behind the licence check, and in the program. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
    private final SharedPreferences pref = GameHost.prefs(RuntimeEnvironment.getApplication());
    private PlatformServer server;

    @After
    public void tearDown() throws Exception {
        // server stays null in the test that never starts one.
        if (server != null) {
            server.stop();
        }
        // The reset runs even when no server ran, so SDK state cannot carry into the next test.
        SdkHost.reset();
    }

    /** The game, with the SDK built as a passed initialize would, and signed in. */
    private GameHost signedInGame() throws Exception {
        // The server comes first so the core built next talks to it.
        server = SdkHost.startServer();
        GameHost host = new GameHost();
        SdkHost.buildCore(host.activity);
        SignInTest.signIn(host.activity);
        return host;
    }


    @Test
    public void aHoleResultPostsTheScoreAndTheMood() throws Exception {
        pref.edit().putBoolean("keyFirstAct", false).putInt("keyPrize", 500).commit();
        GameHost host = signedInGame();
        HoleTest.chipIn(host);
        // Posting runs asynchronously, so the test waits until the server holds a score for id 249
        // before reading it.
        SdkHost.await(() -> server.scores.containsKey("249"));
        // The seeded prize of 500 plus the 10000 that a chip-in pays (see HoleTest) gives the
        // posted 10500.
        assertEquals(Long.valueOf(10500), server.scores.get("249"));
        Dialog mood = ShadowDialog.getLatestDialog();
        assertTrue(mood instanceof MoodDialog && mood.isShowing());
        WebView page = (WebView) SdkHost.find(mood.getWindow().getDecorView(), WebView.class);
        // The mood message carries the hole's 10000 points, not the running total of 10500.
        assertEquals("Hole in One Golfで10000P",
                Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("message"));
        ImageView icon = (ImageView) SdkHost.find(mood.getWindow().getDecorView(), ImageView.class);
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void aClearedTourUnlocksItsAchievement() throws Exception {
        // Tour 1 at hole 18 with ball 1. Holes 1–17 already store 2 strokes each under their
        // number, so finishing this hole ends the tour.
        SharedPreferences.Editor e = pref.edit().putBoolean("keyFirstAct", false).putInt("keyCurrentTourID", 1)
                .putInt("keyHoleNo", 18).putInt("keyCurrentBallId", 1).putInt("keyBall1count", 5);
        for (int h = 1; h <= 17; h++) {
            e.putInt(String.valueOf(h), 2);
        }
        e.commit();
        GameHost host = signedInGame();
        HoleTest.chipIn(host);
        host.tapImage("gameImage/button/result_next_btn.png");
        // Fifteen seconds lets the step after the result screen run the tour-end path.
        host.run(15);
        SdkHost.await(() -> server.unlocked.contains("tour1"));
        // The tour's achievement is the only unlock.
        assertEquals(1, server.unlocked.size());
    }

    @Test
    public void theFriendButtonOpensTheInvitePage() throws Exception {
        GameHost host = signedInGame();
        host.tapImage("titleImage/friend_btn.png");
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof InviteDialog && invite.isShowing());
        WebView page = (WebView) SdkHost.find(invite.getWindow().getDecorView(), WebView.class);
        assertEquals("http://localhost:18080/api/ui/invite", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void withoutTheSdkTheCallsFailAndTheGameGoesOn() throws Exception {
        // No server is started and no core is built, so the SDK stays uninitialized.
        GameHost host = new GameHost();
        AtomicReference<String> failure = new AtomicReference<String>();
        Score.submit("249", 10, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void response) {
            }

            @Override
            public void onFailure(String response) {
                failure.set(response);
            }
        });
        // The failure is read straight after submit, so the test relies on the listener being
        // called before submit returns.
        assertEquals("Not initialized GREE!", failure.get());
        // It passes as long as the call returns without throwing.
        Util.achivementForGree(0);
        host.tapImage("titleImage/friend_btn.png");
        // The friend button shows the SDK's error alert instead of opening the invite page.
        assertEquals(host.activity.getString(R.string.error_oauth_comm_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pref.edit().putBoolean("keyFirstAct", false).commit();
        HoleTest.chipIn(host);
        // The hole still pays its 10000 prize without the SDK.
        assertEquals(10000, pref.getInt("keyPrize", -1));
    }
}
