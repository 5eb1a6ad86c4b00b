/*
 * Drives the end-of-tour result screen through GameHost. finishTour seeds the shared preferences
 * as if 17 holes were played at a fixed score each. It then sinks hole 18 with HoleTest.chipIn and
 * steps forward to the ResultLayer. Each test taps a result button and checks the scene and the
 * saved tour state. Values must be committed before a GameHost is built, because it reads the same
 * preferences. Payment.answerPaid decides whether a purchase goes through, and it is put back to
 * false after every test.
 */
package jp.bridarex.android.golfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import jp.bridarex.android.golfgame.gamelayer.GamePlayLayer;
import jp.bridarex.android.golfgame.resultlayer.ResultLayer;
import jp.talveren.android.sdk.api.wallet.Payment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    /**
     * Same preferences object GameHost uses, so writes here are what the game sees when it starts.
     */
    private final SharedPreferences pref = GameHost.prefs(RuntimeEnvironment.getApplication());

    @After
    public void unpaid() {
        // Runs after each test so a paid answer set by one test cannot carry into the next.
        Payment.answerPaid(false);
    }

    /** Hole 18 of the tour with 17 saved scores, chipped in with the no-wind ball, then Next. */
    private GameHost finishTour(int tour, int perHole) throws Exception {
        // Hole 18 is the last hole, so finishing it ends the tour; ball 1 with a count of 5 is the
        // ball the Javadoc calls the no-wind ball.
        SharedPreferences.Editor e = pref.edit().putBoolean("keyFirstAct", false).putInt("keyCurrentTourID", tour)
                .putInt("keyHoleNo", 18).putInt("keyCurrentBallId", 1).putInt("keyBall1count", 5);
        for (int h = 1; h <= 17; h++) {
            // Per-hole scores live under the hole number as a string key, "1" to "17".
            e.putInt(String.valueOf(h), perHole);
        }
        // commit() rather than apply(), so the values are on disk before GameHost is constructed
        // and reads them.
        e.commit();
        GameHost host = new GameHost();
        HoleTest.chipIn(host);
        host.tapImage("gameImage/button/result_next_btn.png");
        // Gives the move from the hole result to the tour result time to finish before the scene
        // is checked.
        host.run(15);
        assertTrue(host.scene().getChildren().get(0) instanceof ResultLayer);
        return host;
    }

    private void assertNextTourStarts(GameHost host, int tour) {
        host.tapImage("resultImage/result_next_btn0.png");
        host.run(1);
        assertTrue(host.scene().getChildren().get(0) instanceof GamePlayLayer);
        assertEquals(tour, pref.getInt("keyCurrentTourID", -1));
        assertEquals(1, pref.getInt("keyHoleNo", -1));
        // Hole 5's score reading 0 shows the new tour starts with its per-hole scores cleared.
        assertEquals(0, pref.getInt("5", -1));
    }

    @Test
    public void successCountsUpAndStartsTheNextTour() throws Exception {
        // 17 holes at 3 give 51 saved strokes, and the expected total label of 52 means the
        // chip-in adds one more; tour 0 allows 80, so this is a clear.
        GameHost host = finishTour(0, 3);
        assertTrue(host.labels().toString(), host.labels().contains("52"));
        assertNotNull(host.findSprite("resultImage/clear_stamp0.png"));
        assertNotNull(host.findSprite("resultImage/success.png"));
        assertEquals(470f / 480f, host.findSprite("resultImage/success.png").getScaleY(), 1e-4f);
        assertNextTourStarts(host, 1);
    }

    @Test
    public void failureRetriesTheSameTour() throws Exception {
        // Tour 3 allows 50 strokes, but 17 × 4 + 1 = 69, so the result is a failure with the lock
        // sprite.
        GameHost host = finishTour(3, 4);
        assertNotNull(host.findSprite("resultImage/fail.png"));
        assertNotNull(host.findSprite("resultImage/lock.png"));
        host.tapImage("resultImage/result_retry_btn0.png");
        host.run(1);
        assertTrue(host.scene().getChildren().get(0) instanceof GamePlayLayer);
        // Retrying keeps the same tour and sends play back to hole 1.
        assertEquals(3, pref.getInt("keyCurrentTourID", -1));
        assertEquals(1, pref.getInt("keyHoleNo", -1));
    }

    @Test
    public void aPassportTurnsFailureIntoSuccess() throws Exception {
        // One passport is stored before finishTour's own edit; both edits go to the same
        // preferences.
        pref.edit().putInt("keyItem9count", 1).commit();
        // Tour 2 allows 60 strokes, but 69 are taken, so the buy button is offered on a failed
        // result.
        GameHost host = finishTour(2, 4);
        host.tapImage("resultImage/result_buy_btn.png");
        host.run(2);
        // Using the passport spends it, and the screen switches to the success sprite, so the next
        // tour (3) can start.
        assertEquals(0, pref.getInt("keyItem9count", -1));
        assertEquals(470f / 480f, host.findSprite("resultImage/success.png").getScaleY(), 1e-4f);
        assertNextTourStarts(host, 3);
    }

    @Test
    public void withoutAPassportBuyOpensThePurchase() throws Exception {
        GameHost host = finishTour(2, 4);
        host.tapImage("resultImage/result_buy_btn.png");
        // With no passport, buy records purchase ID 9; the unpaid answer then shows the cancel
        // toast.
        assertEquals(9, pref.getInt("keyPurchaseID", -1));
        assertEquals("キャンセルしました", ShadowToast.getTextOfLatestToast());
        Payment.answerPaid(true);
        // Once paid, the first tap books one passport, and the next tap spends it as in the test
        // above.
        host.tapImage("resultImage/result_buy_btn.png");
        assertEquals(1, pref.getInt("keyItem9count", -1));
        host.tapImage("resultImage/result_buy_btn.png");
        host.run(2);
        assertNotNull(host.findSprite("resultImage/success.png"));
    }
}
