/*
 * Opens the shop from the title screen through GameHost and checks its tabs, item tiles, buy
 * button and purchases. Payment.answerPaid decides whether a purchase succeeds, and it is reset to
 * unpaid after each test. book() skips the UI: it stores a purchase ID and sends a message to the
 * activity's dialogPurchaseHandler, to check how each ID is booked.
 */
package jp.bridarex.android.golfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.List;

import jp.bridarex.android.golfgame.titlelayer.TitleLayer;
import jp.talveren.android.sdk.api.wallet.Payment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private final SharedPreferences pref = GameHost.prefs(RuntimeEnvironment.getApplication());

    @After
    public void unpaid() {
        Payment.answerPaid(false);
    }

    private GameHost openShop() {
        GameHost host = new GameHost();
        host.tapImage("titleImage/shop_btn.png");
        // Lets the scene switch from title to shop before the test looks at it.
        host.run(1);
        return host;
    }

    private void buy(GameHost host) {
        host.tapImage("shopImage/buy_btn.png");
        host.run(0.5);
    }

    @Test
    public void tabsAndTilesShowTheirGoods() {
        // One club 0 and four of ball 2 are owned, so the ball tile's detail can show the stored
        // count.
        pref.edit().putInt("keyClub0count", 1).putInt("keyBall2count", 4).commit();
        GameHost host = openShop();
        assertTrue(host.labelsOnScreen().toString(), host.labelsOnScreen().contains("全回復ドリンク"));
        host.tapImage("shopImage/tab_ball_on.png");
        host.run(1);
        assertTrue(host.labelsOnScreen().toString(), host.labelsOnScreen().contains("無風ボール"));
        // The second panel on the ball tab shows the count from keyBall2count ("4") with that
        // ball's name.
        host.tapNode(host.spritesOnScreen("shopImage/shop_item_panel.png").get(1));
        List<String> ball = host.labelsOnScreen();
        assertTrue(ball.toString(), ball.contains("4") && ball.contains("誘導ミサイルボール"));
        host.tapImage("shopImage/tab_club_on.png");
        host.run(1);
        assertTrue(host.labelsOnScreen().toString(), host.labelsOnScreen().contains("SW カーボン"));
        // In this state, with club 0 already owned, the club tab's buy button is reported
        // disabled.
        assertTrue(host.dump(), host.dump().contains("menu item shopImage/buy_btn.png (disabled)"));
    }

    @Test
    public void unpaidPurchaseChangesNothing() {
        // Even with the repair flag set, an unpaid buy records purchase ID 0 and adds no item 0.
        pref.edit().putBoolean("keyRepairAfterBrokeClubFlg", true).commit();
        GameHost host = openShop();
        buy(host);
        assertEquals("キャンセルしました", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pref.getInt("keyPurchaseID", -1));
        // Default 0 is used here because the key may never have been written.
        assertEquals(0, pref.getInt("keyItem0count", 0));
    }

    @Test
    public void paidPurchasesAddTheirLots() {
        Payment.answerPaid(true);
        GameHost host = openShop();
        buy(host);
        assertEquals("購入完了しました", ShadowToast.getTextOfLatestToast());
        // A paid buy of the first shop tile adds a lot of 10 of item 0.
        assertEquals(10, pref.getInt("keyItem0count", -1));
        host.tapImage("shopImage/tab_club_on.png");
        host.run(1);
        buy(host);
        // The club tab's buy records purchase 18 and adds 10 to club 0, leaving item 0 at 10.
        assertEquals(18, pref.getInt("keyPurchaseID", -1));
        assertEquals(10, pref.getInt("keyClub0count", -1));
        assertEquals(10, pref.getInt("keyItem0count", -1));
    }

    private void book(GameHost host, int purchaseId, int what) {
        pref.edit().putInt("keyPurchaseID", purchaseId).commit();
        // Stores the ID the handler reads, then sends the message code given by the caller.
        host.activity.dialogPurchaseHandler.sendEmptyMessage(what);
        // Lets the looper deliver the posted message before the asserts.
        host.run(0.1);
    }

    @Test
    public void thePurchaseHandlerBooksEachLot() {
        GameHost host = new GameHost();
        // With code 8, purchase 3 adds 100 of item 3, 12 adds 10 of ball 2, and 9 adds one
        // passport.
        book(host, 3, 8);
        assertEquals(100, pref.getInt("keyItem3count", -1));
        book(host, 12, 8);
        assertEquals(10, pref.getInt("keyBall2count", -1));
        book(host, 9, 8);
        assertEquals(1, pref.getInt("keyItem9count", -1));
        pref.edit().putBoolean("keyRepairAfterBrokeClubFlg", true).putInt("keyClubGoodsIDRepaired", 37)
                .putInt("keyItem2count", 2).commit();
        // While a repair is pending for club 37, purchase 2 leaves item 2 at 2; it sets special
        // club 3 to 1 and clears the flag.
        book(host, 2, 8);
        assertEquals(2, pref.getInt("keyItem2count", -1));
        assertEquals(1, pref.getInt("keySpecialClub3count", -1));
        assertFalse(pref.getBoolean("keyRepairAfterBrokeClubFlg", true));
        pref.edit().putBoolean("keyRepairAfterBrokeClubFlg", true).commit();
        // Code 10 also clears the repair flag and leaves item 2 unchanged.
        book(host, 2, 10);
        assertFalse(pref.getBoolean("keyRepairAfterBrokeClubFlg", true));
        assertEquals(2, pref.getInt("keyItem2count", -1));
    }

    @Test
    public void backReturnsToTheTitle() {
        GameHost host = openShop();
        host.tapImage("shopImage/back_btn.png");
        host.run(1);
        assertTrue(host.scene().getChildren().get(0) instanceof TitleLayer);
    }
}
