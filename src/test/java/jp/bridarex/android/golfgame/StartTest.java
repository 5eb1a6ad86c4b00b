/*
 * Starts the game through GameHost and checks the title screen. It covers defaults on a fresh
 * install and values restored from preferences. It also covers stamina refilling by whole elapsed
 * hours, the BGM toggle and the button sound that follows it, and the reset-tour dialog. The last
 * test checks that the platform SDK core still refuses to load while the game keeps running.
 */
package jp.bridarex.android.golfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.SoundPool;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import jp.bridarex.android.golfgame.define.Define;
import jp.bridarex.android.golfgame.gamelayer.GamePlayLayer;
import jp.bridarex.android.golfgame.titlelayer.TitleLayer;
import jp.bridarex.android.golfgame.util.Util;
import jp.talveren.android.sdk.core.GreeCore;

import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static SharedPreferences prefs() {
        return GameHost.prefs(RuntimeEnvironment.getApplication());
    }

    @Test
    public void freshInstallShowsDefaults() {
        GameHost host = new GameHost();
        List<String> labels = host.labels();
        // A fresh install shows a zero count, a blank "--:--" timer, the tour 0 limit of 80
        // strokes and hole 1.
        assertTrue(labels.toString(), labels.containsAll(List.of("0", "--:--", "クリア条件：80打", "現在 ", "1H ")));
        assertTrue(host.scene().getChildren().get(0) instanceof TitleLayer);
        // Starting the game writes full stamina (10) and a refill start date.
        assertEquals(10, prefs().getInt("keyStamina", -1));
        assertTrue(prefs().contains("keyStartDate"));
        assertTrue(host.dump().contains("toggle 0: menu item titleImage/bgm_on.png"));
    }

    @Test
    public void savedValuesShow() {
        // Tour 2 shows the 60-stroke limit, hole 7 shows as "7H ", and BGM off selects the
        // toggle's second item.
        prefs().edit().putInt("keyCurrentTourID", 2).putInt("keyHoleNo", 7).putInt("keyPrize", 1200)
                .putInt("keyItem3count", 25).putBoolean("keyBgm", false).commit();
        GameHost host = new GameHost();
        List<String> labels = host.labels();
        assertTrue(labels.toString(), labels.containsAll(List.of("1200", "クリア条件：60打", "7H ", "2")));
        assertTrue(host.dump().contains("toggle 1: menu item titleImage/bgm_off.png"));
    }

    @Test
    public void staminaRefillsByWholeHours() {
        // Start 2 h 10 min ago with stamina 2: two whole hours add two points, giving 4.
        Date start = new Date(System.currentTimeMillis() - (2 * 60 + 10) * 60 * 1000L);
        prefs().edit().putInt("keyStamina", 2).putString("keyStartDate", Util.convertDateToString(start)).commit();
        GameHost host = new GameHost();
        host.run(1.5);
        assertEquals(4, prefs().getInt("keyStamina", -1));
        // The start date moves forward by exactly 2 h (7200 s) instead of to now, so the extra 10
        // minutes still count. It is round-tripped through the string form so both sides have the
        // stored precision.
        Date moved = Util.dateByAddingTimeInterval(Util.convertStringToDate(Util.convertDateToString(start)), 2 * 60 * 60);
        assertEquals(Util.convertDateToString(moved), prefs().getString("keyStartDate", null));
        String time = host.labels().stream().filter(s -> s.matches("\\d\\d:\\d\\d")).findFirst().get();
        // 60 − 10 = 50 minutes to the next point, or 49:xx if a second passed during the test.
        assertTrue(time, time.equals("50:00") || time.startsWith("49:"));
        assertTrue(host.findSprite("titleImage/staminabar_red.png").getVisible());
    }

    @Test
    public void bgmToggleFlipsAndButtonSoundsFollow() throws Exception {
        GameHost host = new GameHost();
        // Tapping the "on" image turns BGM off, both in preferences and in Define.isBGMOn.
        host.tapImage("titleImage/bgm_on.png");
        assertFalse(prefs().getBoolean("keyBgm", true));
        assertFalse(Define.isBGMOn);
        SoundPool pool = soundPool();
        // Clears earlier plays so only sounds after this point count.
        shadowOf(pool).clearPlayed();
        host.tapImage("titleImage/resettour_btn.png");
        // With BGM off, the reset-tour button plays no btn sound; turning BGM back on plays it.
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.btn));
        host.tapImage("titleImage/bgm_off.png");
        assertTrue(prefs().getBoolean("keyBgm", false));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.btn));
    }

    private static SoundPool soundPool() throws Exception {
        // SoundEngine keeps its SoundPool in a private field, read by reflection to reach the
        // Robolectric shadow.
        Field f = SoundEngine.class.getDeclaredField("pool");
        f.setAccessible(true);
        return (SoundPool) f.get(SoundEngine.sharedEngine());
    }

    @Test
    public void resetTourAsksAndStartsHoleOne() {
        prefs().edit().putInt("keyHoleNo", 9).putInt("keyShotCount", 3).commit();
        GameHost host = new GameHost();
        host.tapImage("titleImage/resettour_btn.png");
        AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
        // Declining keeps hole 9 and stays on the title.
        no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(0.5);
        assertEquals(9, prefs().getInt("keyHoleNo", -1));
        assertTrue(host.scene().getChildren().get(0) instanceof TitleLayer);

        host.tapImage("titleImage/resettour_btn.png");
        AlertDialog yes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("このツアーを最初からやりなおしますか?", shadowOf(yes).getMessage().toString());
        // Confirming resets the tour to hole 1, sets shot count 1 and starts play.
        yes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(0.5);
        assertEquals(1, prefs().getInt("keyHoleNo", -1));
        assertEquals(1, prefs().getInt("keyShotCount", -1));
        assertTrue(host.scene().getChildren().get(0) instanceof GamePlayLayer);
    }

    @Test
    public void licenceCheckStaysInForce() {
        GameHost host = new GameHost();
        try {
            // The core is not available and throws with this message, yet the title still shows
            // the 80-stroke limit, so the game runs without it.
            GreeCore.getInstance();
            fail("the key store must refuse");
        } catch (RuntimeException expected) {
            assertEquals("Not initialized GREE!", expected.getMessage());
        }
        assertTrue(host.labels().contains("クリア条件：80打"));
    }
}
