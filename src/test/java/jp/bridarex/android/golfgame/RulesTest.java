/*
 * Exercises Util's bookkeeping and CalcUtil's aiming directly against the game's
 * SharedPreferences, with no GameHost. The areas covered are goods counts, gacha booking, hole and
 * tour progression, best scores, the ticket cap, stamina and its refill clock, ball use, club
 * grade choice, and the no-wind ball. Most tests write through Util and then read the raw keys
 * back. This pins both Util's results and the key names other code reads.
 */
package jp.bridarex.android.golfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.Date;

import jp.bridarex.android.golfgame.define.Define;
import jp.bridarex.android.golfgame.define.GameDefine;
import jp.bridarex.android.golfgame.gamelayer.Ball;
import jp.bridarex.android.golfgame.parameter.ClubParameter;
import jp.bridarex.android.golfgame.parameter.Parameter3d;
import jp.bridarex.android.golfgame.parameter.ParameterContainer;
import jp.bridarex.android.golfgame.util.CalcUtil;
import jp.bridarex.android.golfgame.util.Util;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on, on the game's SharedPreferences. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final SharedPreferences pref = GameHost.prefs(RuntimeEnvironment.getApplication());

    @Test
    public void everyGoodsCountIsReadWhereItIsWritten() {
        // Each ID gets its own value (40 + id), so a count read back from the wrong key would fail
        // the assert.
        int[] ids = {0, 1, 2, 3, 9, 10, 11, 12, 13, 14, 15};
        for (int id : ids) {
            Util.updateGoodsCount(pref, id, 40 + id);
            assertEquals("goods " + id, 40 + id, Util.getGoodsCountWithItemID(pref, id));
        }
        // Values 118 to 149 here cannot collide with the 40 to 55 written for the first group.
        for (int id = 18; id <= 49; id++) {
            Util.updateGoodsCount(pref, id, 100 + id);
            assertEquals("goods " + id, 100 + id, Util.getGoodsCountWithItemID(pref, id));
        }
        // Goods 0 is stored under keyItem0count.
        assertEquals(40, pref.getInt("keyItem0count", -1));
    }

    @Test
    public void gachaBookingAddsOneOrSetsTheSpecialClub() {
        // Gacha booking adds one per call: goods 1 ends at 1, and two bookings of goods 2 give 2
        // in keyBall2count.
        Util.updateGoodsCountByGacha(pref, 1, 1000);
        Util.updateGoodsCountByGacha(pref, 2, 2000);
        Util.updateGoodsCountByGacha(pref, 2, 2000);
        // Goods 37 is set to 5 first, yet booking 35 by gacha leaves keySpecialClub3count at 1,
        // not 6, so this booking sets the count instead of adding to it.
        Util.updateGoodsCount(pref, 37, 5);
        Util.updateGoodsCountByGacha(pref, 35, 3000);
        assertEquals(1, pref.getInt("keyItem1count", -1));
        assertEquals(2, pref.getInt("keyBall2count", -1));
        assertEquals(1, pref.getInt("keySpecialClub3count", -1));
    }

    @Test
    public void holesWrapAndRetriesCount() {
        // After hole 18, nextGame wraps to hole 1, resets the shot count to 1 and the retry count
        // to 0.
        pref.edit().putInt("keyHoleNo", 18).putInt("keyShotCount", 4).putInt("keyRetryCount", 2).commit();
        Util.nextGame(pref);
        assertEquals(1, pref.getInt("keyHoleNo", -1));
        assertEquals(1, pref.getInt("keyShotCount", -1));
        assertEquals(0, pref.getInt("keyRetryCount", -1));
        // Each retry adds one to the retry count and leaves the hole as it is.
        Util.retryGame(pref);
        Util.retryGame(pref);
        assertEquals(2, pref.getInt("keyRetryCount", -1));
        assertEquals(1, pref.getInt("keyHoleNo", -1));
    }

    @Test
    public void toursWrapAndResetTheirScores() {
        pref.edit().putInt("5", 3).putInt("keyHoleNo", 18).commit();
        // Moving on from tour 3 wraps to tour 0 at hole 1, and the saved hole scores sum to zero
        // again.
        Util.nextTourReady(pref, 3);
        assertEquals(0, pref.getInt("keyCurrentTourID", -1));
        assertEquals(1, pref.getInt("keyHoleNo", -1));
        assertEquals(0, pref.getInt("5", -1));
        assertEquals(0, Util.getSumShotCount(pref));
        // Clear limits tighten by tour: 80 strokes for tour 0, 50 for tour 3.
        assertEquals(80, Util.getRequiredClearShotCount(0));
        assertEquals(50, Util.getRequiredClearShotCount(3));
    }

    @Test
    public void bestScoreKeepsTheLowest() {
        // 5 then 7 keeps 5; 2 then replaces it because it is lower.
        Util.setScore(pref, 4, 5);
        Util.setScore(pref, 4, 7);
        assertEquals(5, Util.getBestScore(pref, 4));
        Util.setScore(pref, 4, 2);
        assertEquals(2, Util.getBestScore(pref, 4));
    }

    @Test
    public void ticketsStopAt999() {
        // 995 + 10 would be 1005, but the ticket count (goods 3) is held at 999.
        Util.updateGoodsCount(pref, 3, 995);
        Util.updateGachaTickets(pref, 10);
        assertEquals(999, Util.getGoodsCountWithItemID(pref, 3));
    }

    @Test
    public void staminaStartsItsClockWhenItFirstDrops() {
        // Spending from 10 leaves 9 and writes keyStartDate so the refill clock starts.
        Util.wasteStamina(pref, 10, new Date());
        assertEquals(9, pref.getInt("keyStamina", -1));
        assertTrue(pref.contains("keyStartDate"));
        pref.edit().remove("keyStartDate").commit();
        // With stamina already at 0 nothing is spent; the stored value and Define.stamina both
        // stay 0, and no start date is written.
        Util.wasteStamina(pref, 0, new Date());
        assertEquals(0, pref.getInt("keyStamina", -1));
        assertEquals(0, Define.stamina);
        assertFalse(pref.contains("keyStartDate"));
    }

    @Test
    public void restTimeRefillsAtMostToTen() {
        // Twenty hours have passed since the start with stamina at 3; the refill stops at 10
        // rather than reaching 23.
        Date start = new Date(System.currentTimeMillis() - 20L * 3600 * 1000);
        Util.checkRestTime(pref, 3, start);
        assertEquals(10, pref.getInt("keyStamina", -1));
    }

    @Test
    public void aShotSpendsABallExceptTheDefaultOne() {
        // Goods 12 is stored as keyBall2count, so ball 2 starts at 3 and one shot leaves 2.
        Util.updateGoodsCount(pref, 12, 3);
        Util.ballShot(pref, 2, 0);
        // Ball 0 is never spent: its key is not written, and its count reads as 1.
        Util.ballShot(pref, 0, 0);
        assertEquals(2, pref.getInt("keyBall2count", -1));
        assertFalse(pref.contains("keyBall0count"));
        assertEquals(1, Util.getBallCountWithBallID(pref, 0));
    }

    @Test
    public void theBestGradeOwnedIsPlayed() {
        // With nothing owned, club 5 is returned; owning goods 23 makes it 21, and owning goods 39
        // makes it 37, the higher grade.
        assertEquals(5, Util.getMostSupremeClub(pref, 5));
        Util.updateGoodsCount(pref, 23, 1);
        assertEquals(21, Util.getMostSupremeClub(pref, 5));
        Util.updateGoodsCount(pref, 39, 1);
        assertEquals(37, Util.getMostSupremeClub(pref, 5));
    }

    @Test
    public void theNoWindBallAimsWithoutWind() {
        // The static club parameters and the shot and start positions are set before building the
        // Ball; both positions are the same point.
        ParameterContainer.clubParameter = new ClubParameter(3, RuntimeEnvironment.getApplication());
        GameDefine.SHOT_POSITION = CGPoint.ccp(160, 80);
        GameDefine.START_BALL_POSITION = CGPoint.ccp(160, 80);
        Ball ball = new Ball();
        ball.setBallType(Ball.NOWIND_BALL);
        Parameter3d cup = new Parameter3d(5f, 120f, 0f);
        CGPoint still = CalcUtil.calcCupPoint(ball, cup, 0f, 0f);
        CGPoint windy = CalcUtil.calcCupPoint(ball, cup, 30f, 20f);
        // For the no-wind ball, wind of (30, 20) gives the same cup point as no wind; a normal
        // ball moves in x.
        assertEquals(still.x, windy.x, 1e-4);
        assertEquals(still.y, windy.y, 1e-4);
        ball.setBallType(Ball.NOMAL_BALL);
        assertNotEquals(still.x, CalcUtil.calcCupPoint(ball, cup, 30f, 20f).x, 1e-4);
    }
}
