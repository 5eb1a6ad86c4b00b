/*
 * Plays holes with the same touches a player makes, and checks the stroke count, prize, stamina,
 * hole number and scene changes the game stores. The static helpers here are shared with the other
 * test classes: startHole enters play from the title, field reads GamePlayLayer's private members
 * by reflection, and shoot does the press, pull, hold and release. Most tests set keyFirstAct
 * false first so the first-hole tutorial does not open.
 */
package jp.bridarex.android.golfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.List;

import jp.bridarex.android.golfgame.define.GameDefine;
import jp.bridarex.android.golfgame.gamelayer.Ball;
import jp.bridarex.android.golfgame.gamelayer.GamePlayLayer;
import jp.bridarex.android.golfgame.gamelayer.InformationLayer;
import jp.bridarex.android.golfgame.titlelayer.TitleLayer;
import jp.bridarex.android.golfgame.tutoriallayer.TutorialLayer;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HoleTest {
    static SharedPreferences prefs() {
        return GameHost.prefs(RuntimeEnvironment.getApplication());
    }

    /** The title's restart button, as a player starts a hole. */
    static GamePlayLayer startHole(GameHost host) {
        host.tapImage("titleImage/restart_btn.png");
        host.run(1);
        // After the one-second wait, the play layer is the scene's first child.
        return (GamePlayLayer) host.scene().getChildren().get(0);
    }

    /**
     * Looks the name up on GamePlayLayer alone, so it reaches only that class's own fields, and o
     * must be a GamePlayLayer.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = GamePlayLayer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static CGPoint ballOnScreen(GamePlayLayer game) throws Exception {
        CCSprite bg = (CCSprite) field(game, "_bgSprite");
        Ball ball = (Ball) field(game, "_ball");
        // The ball's position is in the background sprite's space. Converting through bg gives
        // director coordinates, which is what touch takes.
        CGPoint p = ball._ballSprite.getPosition();
        return bg.convertToWorldSpace(p.x, p.y);
    }

    /** Press on the ball, pull back by the given vector, hold, release low on the screen. */
    static void shoot(GameHost host, GamePlayLayer game, CGPoint pull) throws Exception {
        CGPoint ball = ballOnScreen(game);
        host.touch(MotionEvent.ACTION_DOWN, ball);
        CGPoint s = GameDefine.START_BALL_POSITION;
        // The pull is measured from START_BALL_POSITION, not from the ball's screen point: a pull
        // of (5, 40) moves the touch 5 left of the start and 40 below it.
        host.touch(MotionEvent.ACTION_MOVE, CGPoint.ccp(s.x - pull.x, s.y - pull.y));
        // The looper clock gets 0.7 s of game time for the hold.
        host.run(0.7);
        // The game times the hold with the wall clock.
        Thread.sleep(650);
        // The release is at y 5, near the bottom. A release high on the screen cancels the shot
        // (see shortPressOrHighReleaseCancels).
        host.touch(MotionEvent.ACTION_UP, CGPoint.ccp(s.x, 5));
    }

    @Test
    public void holeStartsWithItsDataAndTheFirstTutorial() throws Exception {
        GameHost host = new GameHost();
        GamePlayLayer game = startHole(host);
        // The hole-number label reads 1. Tag 1109 holds the tutorial, and the first shot removes
        // it.
        assertTrue(host.labels().toString(), host.labels().contains("1"));
        assertNotNull(game.getChildByTag(1109));
        assertTrue(game.getChildByTag(1109) instanceof TutorialLayer);
        shoot(host, game, CGPoint.ccp(0, 60));
        host.run(1);
        assertNull(game.getChildByTag(1109));
    }

    @Test
    public void aShotFliesAndCountsOne() throws Exception {
        prefs().edit().putBoolean("keyFirstAct", false).commit();
        GameHost host = new GameHost();
        GamePlayLayer game = startHole(host);
        shoot(host, game, CGPoint.ccp(5, 40));
        host.run(15);
        // The shot count holds the stroke about to be played, so one shot takes it from 1 to 2.
        assertEquals(2, prefs().getInt("keyShotCount", -1));
        assertTrue(host.labels().contains("2"));
    }

    static GamePlayLayer chipIn(GameHost host) throws Exception {
        GamePlayLayer game = startHole(host);
        // Uses the cup point as the pull vector. The test relies on this pull sinking the ball on
        // the opening hole, and 20 seconds covers the flight and the result screen.
        shoot(host, game, (CGPoint) field(game, "_cupPoint"));
        host.run(20);
        return game;
    }

    @Test
    public void chipInPaysAndNextGoesOn() throws Exception {
        prefs().edit().putBoolean("keyFirstAct", false).putInt("keyItem3count", 998).commit();
        GameHost host = new GameHost();
        chipIn(host);
        // A chip-in pays 10000, adds one ticket (998 → 999), stores 1 stroke under hole "1" and
        // leaves stamina at 9. The dump is the assertion message.
        assertEquals(10000, prefs().getInt("keyPrize", -1));
        assertEquals(999, prefs().getInt("keyItem3count", -1));
        assertEquals(1, prefs().getInt("1", -1));
        assertEquals(9, prefs().getInt("keyStamina", -1));
        assertTrue(host.dump(), host.dump().contains("atlas gameImage/judge/score_numbers.png \"10000\""));

        host.tapImage("gameImage/button/result_next_btn.png");
        host.run(1);
        // Next moves to hole 2, resets the shot count to 1 and shows a 2H label.
        assertEquals(2, prefs().getInt("keyHoleNo", -1));
        assertEquals(1, prefs().getInt("keyShotCount", -1));
        assertTrue(host.labels().contains("2H"));
    }

    @Test
    public void theNoWindBallChipsInOnAWindyTour() throws Exception {
        // Tour 2 with ball 1 seeded: the same pull still chips in, and one ball is spent, 5 → 4.
        prefs().edit().putBoolean("keyFirstAct", false).putInt("keyCurrentTourID", 2)
                .putInt("keyCurrentBallId", 1).putInt("keyBall1count", 5).commit();
        GameHost host = new GameHost();
        chipIn(host);
        assertEquals(1, prefs().getInt("1", -1));
        assertEquals(4, prefs().getInt("keyBall1count", -1));
    }

    @Test
    public void retryReplaysTheHole() throws Exception {
        prefs().edit().putBoolean("keyFirstAct", false).putInt("keyHoleNo", 5).commit();
        GameHost host = new GameHost();
        chipIn(host);
        // Retry keeps hole 5 and counts one retry.
        host.tapImage("gameImage/button/result_retry_btn.png");
        host.run(1);
        assertEquals(5, prefs().getInt("keyHoleNo", -1));
        assertEquals(1, prefs().getInt("keyRetryCount", -1));
        assertTrue(host.labels().contains("5H"));
    }

    @Test
    public void shortPressOrHighReleaseCancels() throws Exception {
        prefs().edit().putBoolean("keyFirstAct", false).commit();
        GameHost host = new GameHost();
        GamePlayLayer game = startHole(host);
        CGPoint ball = ballOnScreen(game);
        host.touch(MotionEvent.ACTION_DOWN, ball);
        host.touch(MotionEvent.ACTION_MOVE, CGPoint.ccp(ball.x, ball.y - 30));
        // The release comes with no hold time, so no shot is taken and keyShotCount is never
        // written, which leaves the default -1 to be read.
        host.touch(MotionEvent.ACTION_UP, CGPoint.ccp(ball.x, 5));
        host.run(10);
        assertEquals(-1, prefs().getInt("keyShotCount", -1));
        host.touch(MotionEvent.ACTION_DOWN, ball);
        host.touch(MotionEvent.ACTION_MOVE, CGPoint.ccp(ball.x, ball.y - 30));
        // This time the hold is long enough, but the release at y 400, high on the screen, also
        // cancels.
        Thread.sleep(650);
        host.touch(MotionEvent.ACTION_UP, CGPoint.ccp(ball.x, 400));
        host.run(10);
        assertEquals(-1, prefs().getInt("keyShotCount", -1));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void onATallScreenAReleaseAboveTheBallCancels() throws Exception {
        prefs().edit().putBoolean("keyFirstAct", false).commit();
        GameHost host = new GameHost();
        GamePlayLayer game = startHole(host);
        // On an 800dp-tall screen, the touch pulls 40 below the start, moves 30 above it and is
        // released there after the hold, and no shot is taken.
        CGPoint s = GameDefine.START_BALL_POSITION;
        host.touch(MotionEvent.ACTION_DOWN, ballOnScreen(game));
        host.touch(MotionEvent.ACTION_MOVE, CGPoint.ccp(s.x, s.y - 40));
        host.touch(MotionEvent.ACTION_MOVE, CGPoint.ccp(s.x, s.y + 30));
        Thread.sleep(650);
        host.touch(MotionEvent.ACTION_UP, CGPoint.ccp(s.x, s.y + 30));
        host.run(10);
        assertEquals(-1, prefs().getInt("keyShotCount", -1));
    }

    @Test
    public void windStraightDownPointsTheArrowDown() throws Exception {
        GameHost host = new GameHost();
        InformationLayer info = (InformationLayer) field(startHole(host), "_infomationLayer");
        // The wind (0, -2) points straight down. The last on-screen arrow in tree order is
        // expected at 90 degrees.
        info.setStageData(0f, -2f);
        List<CCNode> arrows = host.spritesOnScreen("windArrow.png");
        assertEquals(90f, arrows.get(arrows.size() - 1).getRotation(), 1e-3f);
    }

    @Test
    public void aWideShotIsOutOfBounds() throws Exception {
        prefs().edit().putBoolean("keyFirstAct", false).commit();
        GameHost host = new GameHost();
        GamePlayLayer game = startHole(host);
        // A sideways pull of 150 goes out of bounds: the OB sprite is up at 3 s, and the stroke
        // still counts, giving 2.
        shoot(host, game, CGPoint.ccp(150, 40));
        host.run(3);
        assertNotNull(host.findSprite("gameImage/judge/ob.png"));
        host.run(10);
        assertEquals(2, prefs().getInt("keyShotCount", -1));
    }

    @Test
    public void pauseReturnsToTitleAndRestartResumes() throws Exception {
        prefs().edit().putBoolean("keyFirstAct", false).putInt("keyHoleNo", 3).commit();
        GameHost host = new GameHost();
        startHole(host);
        // Pause returns to the title, and starting again resumes the stored hole 3.
        host.tapImage("gameImage/button/pause_btn.png");
        host.run(1);
        assertTrue(host.scene().getChildren().get(0) instanceof TitleLayer);
        startHole(host);
        assertTrue(host.labels().contains("3H"));
    }
}
