/*
 * Drives the equipment, item and repair flows of a running hole through real taps, and checks the
 * results in the shared preferences the game writes. Each test seeds counts in preferences first
 * and then calls start, which opens a hole from the title, so the game reads the seeded values.
 * Dialogs are read and answered through Robolectric's latest-alert shadow. Purchases are checked
 * by the purchase id left in preferences and by the text of the latest toast.
 */
package jp.bridarex.android.golfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import jp.bridarex.android.golfgame.gamelayer.EquipmentLayer;
import jp.bridarex.android.golfgame.gamelayer.GamePlayLayer;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EquipmentTest {
    /**
     * The same named store the game uses (see GameHost.prefs), so values committed here before
     * start are what the game reads.
     */
    private final SharedPreferences pref = GameHost.prefs(RuntimeEnvironment.getApplication());

    private GameHost host;
    private GamePlayLayer game;

    /**
     * Call this only after the test's own preference writes. keyFirstAct false keeps the
     * first-hole tutorial (the layer tagged 1109 in HoleTest) from opening.
     */
    private void start() {
        // commit writes synchronously, so the flag is stored before the activity is built.
        pref.edit().putBoolean("keyFirstAct", false).commit();
        host = new GameHost();
        game = HoleTest.startHole(host);
    }

    /**
     * This reads whichever alert was shown last, so call it right after the step that should open
     * one.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * The extra second of looper time lets the game's reaction to the button, such as a scene
     * change or a purchase start, run before the test asserts.
     */
    private void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        host.run(1);
    }

    @Test
    public void ballIsChosenSpentAndBought() throws Exception {
        // Three of ball 1: the ball icon opens the picker, one step right reaches ball 1 and
        // decide stores it. One shot then spends one ball, 3 → 2.
        pref.edit().putInt("keyBall1count", 3).commit();
        start();
        host.tapImage("ball_Images/ball_im0.png");
        host.tapImage("gameImage/equipment/ball/ball_right_btn.png");
        host.tapImage("gameImage/equipment/item/decide_btn.png");
        assertEquals(1, pref.getInt("keyCurrentBallId", -1));
        HoleTest.shoot(host, game, CGPoint.ccp(5, 40));
        host.run(15);
        assertEquals(2, pref.getInt("keyBall1count", -1));

        // The icon now shows ball 1. The next ball to the right has no stock, so decide raises the
        // alert and the current ball stays 1.
        host.tapImage("ball_Images/ball_im1.png");
        host.tapImage("gameImage/equipment/ball/ball_right_btn.png");
        host.tapImage("gameImage/equipment/item/decide_btn.png");
        assertEquals("ボールがありません", dialogMessage());
        assertEquals(1, pref.getInt("keyCurrentBallId", -1));
        // The buy button starts a purchase that records id 12, and the latest toast is then
        // checked.
        host.tapImage("gameImage/equipment/ball/ball_buy_btn.png");
        assertEquals(12, pref.getInt("keyPurchaseID", -1));
        assertEquals("キャンセルしました", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clubIsChosenAtItsBestGradeAndUpgradeBuys() {
        // Only keyClub4count is seeded. The test expects the picker opened from the club-3 icon to
        // store slot 1 with equipped id 20.
        pref.edit().putInt("keyClub4count", 1).commit();
        start();
        host.tapImage("clubImages/disp_icon_club3.png");
        host.tapImage("gameImage/equipment/club/club_right_btn.png");
        host.tapImage("gameImage/equipment/item/decide_btn.png");
        assertEquals(1, pref.getInt("keyCurrentClubNO", -1));
        assertEquals(20, pref.getInt("keyEquipClubNum", -1));
        host.tapImage("clubImages/disp_icon_club4.png");
        host.tapImage("gameImage/equipment/club/club_right_btn.png");
        // The upgrade button records purchase id 23.
        host.tapImage("gameImage/equipment/club/club_upgrade_btn.png");
        assertEquals(23, pref.getInt("keyPurchaseID", -1));
        assertEquals("キャンセルしました", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewClubListStartsAtTheFirstSlotWithItsArrows() throws Exception {
        start();
        host.tapImage("clubImages/disp_icon_club3.png");
        host.tapImage("gameImage/equipment/club/club_right_btn.png");
        // After two right steps the right arrow is gone; findImage skips invisible items, so it
        // returns null.
        host.tapImage("gameImage/equipment/club/club_right_btn.png");
        assertNull(GameHost.findImage(host.scene(), "gameImage/equipment/club/club_right_btn.png"));
        ((EquipmentLayer) HoleTest.field(game, "_equipmentLayer")).setClubList();
        // After setClubList rebuilds the list, the list is back at its first slot: the right arrow
        // is back and the left arrow is hidden.
        assertNotNull(GameHost.findImage(host.scene(), "gameImage/equipment/club/club_right_btn.png"));
        assertNull(GameHost.findImage(host.scene(), "gameImage/equipment/club/club_left_btn.png"));
    }

    @Test
    public void lessonProShowsTheLineOrOffersToBuy() {
        // Two lesson pros: the miracle button spends one, 2 → 1, and makes the guide-line sprite
        // visible.
        pref.edit().putInt("keyItem1count", 2).commit();
        start();
        host.tapImage("gameImage/button/miracle_btn_off.png");
        assertEquals(1, pref.getInt("keyItem1count", -1));
        assertTrue(host.findSprite("gameImage/ichipiku.png").getVisible());

        // A second start builds a fresh activity on the same preferences. With none left, the
        // button asks to buy, and yes records purchase id 1.
        pref.edit().putInt("keyItem1count", 0).commit();
        start();
        host.tapImage("gameImage/button/miracle_btn_off.png");
        assertEquals("レッスンプロがありません。レッスンプロを購入しますか？", dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, pref.getInt("keyPurchaseID", -1));
        assertEquals("キャンセルしました", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recoveryDrinkRefillsStamina() throws Exception {
        // Stamina 5 and one drink: the stamina button shows, and after two seconds the game layer
        // has moved away from the origin.
        pref.edit().putInt("keyStamina", 5).putInt("keyItem0count", 1).commit();
        start();
        assertNotNull(GameHost.findImage(host.scene(), "gameImage/button/stamina_btn.png"));
        host.run(2);
        CGPoint sway = ((CCNode) HoleTest.field(game, "_gameLayer")).getPosition();
        assertTrue(sway.x != 0 || sway.y != 0);
        // Using the drink sets stamina to 10 and spends the drink, 1 → 0.
        host.tapImage("gameImage/equipment/item/item_use_btn.png");
        assertEquals(10, pref.getInt("keyStamina", -1));
        assertEquals(0, pref.getInt("keyItem0count", -1));
    }

    @Test
    public void withoutDrinksUseOpensThePurchase() {
        // No drink is owned, so use starts purchase id 0 and stamina stays at 5.
        pref.edit().putInt("keyStamina", 5).commit();
        start();
        host.tapImage("gameImage/equipment/item/item_use_btn.png");
        assertEquals(0, pref.getInt("keyPurchaseID", -1));
        assertEquals("キャンセルしました", ShadowToast.getTextOfLatestToast());
        assertEquals(5, pref.getInt("keyStamina", -1));
    }

    /** A special club for hole 1's first slot (club 3), which breaks during the shot. */
    private void breakTheSpecialClub(int repairCards) throws Exception {
        // Equipped id 35 confirms the special club is in use at start.
        pref.edit().putInt("keySpecialClub3count", 1).putInt("keyItem2count", repairCards).commit();
        start();
        assertEquals(35, pref.getInt("keyEquipClubNum", -1));
        // The test relies on the count being zero at shot time, so that the shot ends in the
        // broken-club alert checked after half a second.
        pref.edit().putInt("keySpecialClub3count", 0).commit();
        HoleTest.shoot(host, game, CGPoint.ccp(5, 40));
        host.run(0.5);
        assertNotNull(host.findSprite("gameImage/brokeAlert.png"));
        // Fifteen seconds lets the shot finish, so the repair question is the latest alert.
        host.run(15);
    }

    @Test
    public void aRepairCardRestoresTheBrokenClub() throws Exception {
        // With one card, yes brings the special club count back to 1 and uses the card, 1 → 0.
        breakTheSpecialClub(1);
        assertEquals("クラブが壊れました。リペアカードを使いますか？", dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, pref.getInt("keySpecialClub3count", -1));
        assertEquals(0, pref.getInt("keyItem2count", -1));
    }

    @Test
    public void withoutACardRepairIsBoughtOrTheClubFallsBack() throws Exception {
        breakTheSpecialClub(0);
        assertEquals("クラブが壊れました。リペアカードを購入しますか？", dialogMessage());
        // The reference is held so that this same dialog's no button can still be pressed after
        // yes has been answered.
        AlertDialog repair = ShadowAlertDialog.getLatestAlertDialog();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Yes records purchase id 2, remembers goods id 37 as the club to repair and leaves
        // keyRepairAfterBrokeClubFlg false.
        assertEquals(2, pref.getInt("keyPurchaseID", -1));
        assertEquals(37, pref.getInt("keyClubGoodsIDRepaired", -1));
        assertFalse(pref.getBoolean("keyRepairAfterBrokeClubFlg", true));
        // No then falls back to equipped id 3.
        repair.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(1);
        assertEquals(3, pref.getInt("keyEquipClubNum", -1));
    }

    @Test
    public void outOfBallsFallsBackToTheDefaultBall() {
        // Ball 3 is current with none left. The alert is already up at start, and the current ball
        // has been reset to 0 before any answer; confirming leaves the play layer running.
        pref.edit().putInt("keyCurrentBallId", 3).putInt("keyBall3count", 0).commit();
        start();
        assertEquals("ボールがなくなりました\nノーマルボールを使用します", dialogMessage());
        assertEquals(0, pref.getInt("keyCurrentBallId", -1));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.scene().getChildren().get(0) instanceof GamePlayLayer);
    }
}
