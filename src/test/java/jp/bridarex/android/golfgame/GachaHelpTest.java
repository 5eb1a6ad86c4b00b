/*
 * Exercises the prize-draw screen and the help screen reached from the title: spending tickets,
 * storing the drawn prize, the short-of-tickets alert, the way back to the title and the help
 * page's labels. open builds a fresh activity, taps a title button and waits a second for the
 * scene change. goodsTotal sums the stored counts of a fixed set of item ids through Util, so a
 * draw can be checked without knowing which prize came out.
 */
package jp.bridarex.android.golfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import jp.bridarex.android.golfgame.gachalayer.GachaLayer;
import jp.bridarex.android.golfgame.helplayer.HelpLayer;
import jp.bridarex.android.golfgame.titlelayer.TitleLayer;
import jp.bridarex.android.golfgame.util.Util;

import org.cocos2d.layers.CCScene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GachaHelpTest {
    private final SharedPreferences pref = GameHost.prefs(RuntimeEnvironment.getApplication());

    private GameHost open(String button) {
        GameHost host = new GameHost();
        host.tapImage(button);
        host.run(1);
        return host;
    }

    /**
     * Counts ids 0–2, 9, 11–15 and 34–49. A prize stored under any other id would not show in this
     * sum.
     */
    private int goodsTotal() {
        int sum = 0;
        for (int id : new int[] {0, 1, 2, 9, 11, 12, 13, 14, 15}) {
            sum += Util.getGoodsCountWithItemID(pref, id);
        }
        for (int id = 34; id <= 49; id++) {
            sum += Util.getGoodsCountWithItemID(pref, id);
        }
        return sum;
    }

    @Test
    public void aDrawSpendsTenAndBooksOnePrize() {
        pref.edit().putInt("keyItem3count", 25).commit();
        GameHost host = open("titleImage/gatya_btn.png");
        assertTrue(host.scene().getChildren().get(0) instanceof GachaLayer);
        // The first press spends ten tickets, 25 → 15. Over the next two presses only ten more are
        // spent, 15 → 5, and exactly one prize is stored once the bonus panel shows.
        host.tapImage("gachaImage/gatya_push_btn.png");
        assertEquals(15, pref.getInt("keyItem3count", -1));
        host.run(1);
        host.tapImage("gachaImage/gatya_push_btn.png");
        host.run(1.2);
        assertNotNull(host.findSprite("gameImage/judge/bonus_panel.png"));
        assertEquals(1, goodsTotal());
        host.run(2);
        host.tapImage("gachaImage/gatya_push_btn.png");
        assertEquals(5, pref.getInt("keyItem3count", -1));
    }

    @Test
    public void withEverySpecialClubOwnedTheBoardStillFills() throws Exception {
        SharedPreferences.Editor e = pref.edit();
        // Marks all sixteen special clubs 0–15 as owned, so the board has to fill with none of
        // them left to draw.
        for (int c = 0; c < 16; c++) {
            e.putInt("keySpecialClub" + c + "count", 1);
        }
        e.commit();
        GameHost host = new GameHost();
        // Built on another thread, so an endless draw fails the test instead of hanging it.
        FutureTask<CCScene> gacha = new FutureTask<CCScene>(() -> GachaLayer.scene(host.activity));
        Thread builder = new Thread(gacha);
        // Daemon, so a draw that never ends does not keep the JVM alive after the timeout.
        builder.setDaemon(true);
        builder.start();
        // get throws TimeoutException after 30 seconds, which fails the test.
        assertTrue(gacha.get(30, TimeUnit.SECONDS).getChildren().get(0) instanceof GachaLayer);
    }

    @Test
    public void tooFewTicketsSpendNothing() {
        // Nine tickets is one short of a draw's ten: the alert shows and the count stays at 9.
        pref.edit().putInt("keyItem3count", 9).commit();
        GameHost host = open("titleImage/gatya_btn.png");
        host.tapImage("gachaImage/gatya_push_btn.png");
        assertEquals("ガチャ券が足りません", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(9, pref.getInt("keyItem3count", -1));
    }

    @Test
    public void backFromGachaShowsTheTicketsLeft() {
        pref.edit().putInt("keyItem3count", 40).commit();
        GameHost host = open("titleImage/gatya_btn.png");
        host.tapImage("gachaImage/gatya_push_btn.png");
        host.tapImage("gachaImage/gatya_back_btn.png");
        host.run(1);
        assertTrue(host.scene().getChildren().get(0) instanceof TitleLayer);
        // The label list is the assertion message, so a failure shows what the title did display.
        assertTrue(host.labels().toString(), host.labels().contains("3"));
    }

    @Test
    public void helpShowsItsAnswersAndGoesBack() {
        GameHost host = open("titleImage/help_btn.png");
        assertTrue(host.scene().getChildren().get(0) instanceof HelpLayer);
        assertTrue(host.labels().toString(), host.labels().size() > 10);
        // The lists are equal only if every label on the help page is shown and inside the window.
        assertEquals(host.labels(), host.labelsOnScreen());
        host.tapImage("shopImage/back_btn.png");
        host.run(1);
        assertTrue(host.scene().getChildren().get(0) instanceof TitleLayer);
    }
}
