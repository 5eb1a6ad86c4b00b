/*
 * Builds the title screen as a cocos2d layer and handles its buttons. On entry it loads stamina,
 * the stamina start time and the BGM setting from shared preferences, then lays out the
 * background, title, status panel, tour panel and button menus, scaled from a 320x480 base layout
 * to the device size. It then schedules a once-per-second stamina refresh, which finds its sprites
 * again through the integer tags assigned during layout. Most buttons play a tap animation and
 * sound, then after a short delay replace the running scene with another layer's scene. Dialogs
 * are posted to the activity's handler instead of being built inside the cocos2d callback.
 */
package jp.bridarex.android.golfgame.titlelayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import jp.bridarex.android.golfgame.HoleInOneGolfActivity;
import jp.bridarex.android.golfgame.R;
import jp.bridarex.android.golfgame.define.Define;
import jp.bridarex.android.golfgame.gachalayer.GachaLayer;
import jp.bridarex.android.golfgame.gamelayer.GamePlayLayer;
import jp.bridarex.android.golfgame.gamelayer.ItemPartsNode;
import jp.bridarex.android.golfgame.helplayer.HelpLayer;
import jp.bridarex.android.golfgame.shoplayer.ShopLayer;
import jp.bridarex.android.golfgame.util.Util;
import jp.talveren.android.sdk.api.ui.InviteDialog;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * タイトル画面Layer
 * 
 */
public class TitleLayer extends CCLayer {

	private static final String TAG_OSUZUKI = "___osuzuki";

	/**
	 * Tags let changeStaminaDisp look up the status panel, bar and timer label by tag instead of
	 * holding fields; the menu tags are also passed as z-order values.
	 */
	private static final int BGM_BUTTONS_MENU_TAG = 105;
	private static final int GACHA_BADGE_TAG = 108;
	private static final int MENU_1_TAG = 101;
	private static final int MENU_2_TAG = 102;
	private static final int MENU_3_TAG = 103;
	private static final int STAMINA_BAR_TAG = 106;
	private static final int STAMINA_TAG = 104;
	private static final int STAMINA_TIME_LABEL_TAG = 107;
	/**
	 * Reset to false in setParts; while true the clear condition shows "--", the tour photo uses
	 * tour index 0, and the start button does nothing after its tap effect.
	 */
	private boolean _isAllClear = false;

	/**
	 * Cast to HoleInOneGolfActivity in several places, so the layer must be built with that
	 * activity as its context.
	 */
	private Context _context = null;
	/**
	 * Null until loadPreference runs in onEnter; setParts, the button handlers and the scheduled
	 * refresh all read it afterwards.
	 */
	private SharedPreferences _pref = null;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	public TitleLayer(Context context) {
		this._context = context;
	}


	/**
	 * static NodeであるSceneインスタンス(自分自身)を返すメソッドが必要である。
	 * ここでインスタンス化したオブジェクトをpushもしくはRunして画面遷移する。
	 * @return CCScene
	 */
	public static CCScene scene(Context context) {
		// Wraps a fresh layer in a scene so the director can run or replace the current scene with
		// it.
		CCScene scene = CCScene.node_2();
		CCLayer layer = new TitleLayer(context);

		// add the layer to the scene
		scene.addChild(layer);
		return scene;
	}

	/**
	 * Layerの準備が終わったタイミングで呼ばれるメソッド
	 */
	@Override
	public void onEnter() {
		super.onEnter();

		//Preference読込み
		this.loadPreference();

		// Must come after loadPreference because layout reads _pref, and before the schedule
		// because changeStaminaDisp looks up children created here.
		this.setParts();

		this.preLoadSound();

		// The scheduler calls changeStaminaDisp by name every second, so renaming that method
		// breaks the refresh silently.
		this.schedule("changeStaminaDisp", 1.0f);
	}


	/**
	 * 各パーツを取得し、Layerへセットする
	 */
	private void setParts() {
		this._isAllClear = false;

		// Vertical layout uses the activity's heightPixels, while widths come from the director's
		// display size.
		HoleInOneGolfActivity act = (HoleInOneGolfActivity)this._context;
		int winSizeHeight = act.heightPixels;

		CGSize winSize = CCDirector.sharedDirector().displaySize();

		//倍率算出
		float zoomInScaleWidth =  winSize.width / 320.0f;
		// Scale factors against the 320x480 base; for example a 720x1280 screen gives 2.25
		// horizontally and about 2.67 vertically.
		float zoomInScaleHeight = winSizeHeight / 480.0f;

		Util.logE(TAG_OSUZUKI, "h:" + winSizeHeight);

		//-------------------------------
		//背景
		//-------------------------------
		//現在のツアーID取得
		int currentTourID = this._pref.getInt(Define.KEY_CURRENT_TOURID, 0);

		// Background image depends on the saved tour ID, defaulting to tour 0.
		CCSprite bg = CCSprite.sprite(Util.getGameBGImagePath(currentTourID, 0));
		// ここは絶対値にしてください
		bg.setPosition(0,0);
		bg.setAnchorPoint(0, 0);
		// The background uses a 420-wide base and only a horizontal scale, so on a 720-wide screen
		// it is stretched by about 1.71 and keeps its height.
		bg.setScaleX(winSize.width / 420.0f);
		this.addChild(bg);

		//-------------------------------
		//タイトル
		//-------------------------------
		CCSprite title = CCSprite.sprite(Util.getTitleImagePath("title.png"));
		// Vertical positions are fractions of the pixel height taken from Define ratios, so
		// elements keep their relative place on any screen height.
		title.setPosition(winSize.width / 2.0f, winSizeHeight * Define.TITLE_HEIGHT_RATIO);
		title.setScaleX(zoomInScaleWidth);
		title.setScaleY(zoomInScaleHeight);
		this.addChild(title);

		//-------------------------------
		//プレイヤーのステータス
		//-------------------------------
		//ステータス文字色
		ccColor3B fontColor = ccColor3B.ccc3(50, 50, 50);

		CCSprite char_panel = CCSprite.sprite(Util.getTitleImagePath("player_panel.png"));
		// Bottom-centre anchor makes the panel rise upward from its ratio line.
		char_panel.setAnchorPoint(0.5f, 0.0f);
		char_panel.setPosition(winSize.width / 2.0f, winSizeHeight * Define.SUTAMINA_HEIGHT_RATIO);
		char_panel.setScaleX(zoomInScaleWidth);
		char_panel.setScaleY(zoomInScaleHeight);
		// Tagged so changeStaminaDisp can fetch the panel, and then its bar and timer label, on
		// every tick.
		this.addChild(char_panel, 0, STAMINA_TAG);

		//プライス
		int prize = this._pref.getInt(Define.KEY_PRIZE, 0);
		CCLabel prize_label = CCLabel.makeLabel(String.valueOf(prize), CGSize.make(80, 40), CCLabel.TextAlignment.LEFT, Define.TOP_FONT_NAME, Define.TOP_FONT_SIZE);
		// Child positions are in the panel's own unscaled coordinates; the panel's scale is
		// applied to them as well.
		prize_label.setPosition(160, 6f);
		prize_label.setAnchorPoint(1f, 0.5f);
		prize_label.setColor(fontColor);
		char_panel.addChild(prize_label);

		//スタミナバーベース
		CCSprite stamina_bar_base_sprite = CCSprite.sprite(Util.getTitleImagePath("staminabar_base.png"));
		stamina_bar_base_sprite.setPosition(163f, 19f);
		stamina_bar_base_sprite.setAnchorPoint(0f, 0.5f);
		char_panel.addChild(stamina_bar_base_sprite);

		//スタミナバーグリーン
		CCSprite stamina_bar_green_sprite = CCSprite.sprite(Util.getTitleImagePath("staminabar.png"));
		// Shares the base's position with a left anchor, so scaling it along X in
		// changeStaminaDisp shortens the bar toward its left edge.
		stamina_bar_green_sprite.setPosition(stamina_bar_base_sprite.getPosition());
		stamina_bar_green_sprite.setAnchorPoint(0f, 0.5f);
		char_panel.addChild(stamina_bar_green_sprite, 0, STAMINA_BAR_TAG);

		//スタミナバーRED
		CCSprite stamina_bar_RED_sprite = CCSprite.sprite(Util.getTitleImagePath("staminabar_red.png"));
		stamina_bar_RED_sprite.setAnchorPoint(0f, 0f);
		// The red overlay is a child of the green bar with tag 2, anchored at its origin, so it
		// shrinks along with the bar; its visibility is switched by stamina level.
		stamina_bar_green_sprite.addChild(stamina_bar_RED_sprite, 0, 2);

		//スタミナバーExact
		CCSprite stamina_bar_YELLOW_sprite = CCSprite.sprite(Util.getTitleImagePath("staminabar_ex.png"));
		stamina_bar_YELLOW_sprite.setAnchorPoint(0f, 0f);
		// The blinking overlay gets tag 1, which changeStaminaDisp uses to stop its animation and
		// hide it.
		stamina_bar_green_sprite.addChild(stamina_bar_YELLOW_sprite, 0, 1);

		CCFadeIn fadeIn = CCFadeIn.action_2(0.8f);
		CCFadeOut fadeOut = CCFadeOut.action_2(0.8f);
		CCSequence fadeINOUT = CCSequence.actions(fadeIn, fadeOut);
		CCRepeatForever repeat = CCRepeatForever.action(fadeINOUT);
		// Fades in and out for 0.8 seconds each, looping until changeStaminaDisp stops it.
		stamina_bar_YELLOW_sprite.runAction(repeat);

		//スタミナバーフレーム
		CCSprite stamina_bar_frame_sprite = CCSprite.sprite(Util.getTitleImagePath("staminabar_frame.png"));
		stamina_bar_frame_sprite.setPosition(stamina_bar_base_sprite.getPosition());
		stamina_bar_frame_sprite.setAnchorPoint(0f, 0.5f);
		// Z-order 1 draws the frame above the bar and its overlays, which sit at 0.
		char_panel.addChild(stamina_bar_frame_sprite, 1);

		//スタミナ回復残り時間
		//00:00という文字列を想定
		CCLabel stamina_recovery_time_label = CCLabel.makeLabel("00:00", CGSize.make(80, 40), CCLabel.TextAlignment.LEFT, Define.TOP_FONT_NAME, Define.TOP_FONT_SIZE);
		// The placeholder text is replaced by the changeStaminaDisp call just below.
		stamina_recovery_time_label.setPosition(302f, 6f);
		stamina_recovery_time_label.setAnchorPoint(0.5f, 0.5f);
		stamina_recovery_time_label.setColor(fontColor);
		char_panel.addChild(stamina_recovery_time_label, 0, STAMINA_TIME_LABEL_TAG);


		// Fills the bar and timer immediately, since the first scheduled tick comes one second
		// later; the dt argument is not used.
		this.changeStaminaDisp(1.0f);


		//-------------------------------
		//ツアー
		//-------------------------------
		CCSprite tour_panel = CCSprite.sprite(Util.getTitleImagePath("tour_panel.png"));
		tour_panel.setPosition(winSize.width / 2.0f, winSizeHeight * Define.TOUR_HEIGHT_RATIO);
		tour_panel.setScaleX(zoomInScaleWidth);
		// The tour panel uses the width factor on both axes, unlike the title and status panel, so
		// its proportions stay fixed.
		tour_panel.setScaleY(zoomInScaleWidth);
		this.addChild(tour_panel);

		//クリア条件
		int target_shot_count = Util.getRequiredClearShotCount(currentTourID);
		String target_shot_label = "クリア条件：" + target_shot_count + "打";

		if (this._isAllClear) {
			target_shot_label = "クリア条件：--"  + "打";
		}

		CCLabel target_shot_count_label = CCLabel.makeLabel(target_shot_label, Define.TOP_FONT_NAME, Define.TOP_FONT_SIZE);
		target_shot_count_label.setColor(fontColor);
		target_shot_count_label.setPosition(36, 110);
		target_shot_count_label.setAnchorPoint(0, 0.5f);
		tour_panel.addChild(target_shot_count_label);

		//現在
		String current = "現在 ";

		CCLabel current_label = CCLabel.makeLabel(current, Define.TOP_FONT_NAME, Define.TOP_FONT_SIZE);
		current_label.setColor(fontColor);
		current_label.setPosition(196, 110);
		current_label.setAnchorPoint(1, 0.5f);
		current_label.setColor(fontColor);
		tour_panel.addChild(current_label);

		//現在　ホールNO
		int holeNo = this._pref.getInt(Define.KEY_HOLE_NO, 1);
		// Current hole number, defaulting to 1 when nothing is saved.
		String your_hole_label = "" + holeNo + "H ";
		CCLabel your_hole_count_label = CCLabel.makeLabel(your_hole_label, Define.TOP_FONT_NAME, Define.TOP_FONT_SIZE);
		your_hole_count_label.setColor(fontColor);
		your_hole_count_label.setPosition(201, 110);
		your_hole_count_label.setAnchorPoint(0, 0.5f);
		your_hole_count_label.setColor(fontColor);
		tour_panel.addChild(your_hole_count_label);

		String pin_image_path;
		if (this._isAllClear) {
			pin_image_path = Util.getTitleTourImagePath(0);
		}else {
			int tourID = this._pref.getInt(Define.KEY_CURRENT_TOURID, 0);
			pin_image_path = Util.getTitleTourImagePath(tourID);
		}


		//ツアー写真
		CCSprite pin = CCSprite.sprite(pin_image_path);
		pin.setPosition(71f, 57);
		tour_panel.addChild(pin);


		//2ボタン
		CCMenuItem restartButton = CCMenuItemImage.item(
				Util.getTitleImagePath("restart_btn.png"),
				Util.getTitleImagePath("restart_btn.png"),
				this, "pushedGameButton");
		restartButton.setPosition(199, 56);

		CCMenuItem resetTourButton = CCMenuItemImage.item(
				Util.getTitleImagePath("resettour_btn.png"),
				Util.getTitleImagePath("resettour_btn.png"),
				this, "pushedResetTourButton");
		resetTourButton.setPosition(281, 56);


		// The menu sits at the panel origin so the button positions above are panel coordinates.
		CCMenu menu = CCMenu.menu(restartButton, resetTourButton);
		menu.setPosition(0,0);

		tour_panel.addChild(menu, MENU_1_TAG, MENU_1_TAG);

		//下ボタンの設置
		CCMenuItem shopButton = CCMenuItemImage.item(
				Util.getTitleImagePath("shop_btn.png"),
				Util.getTitleImagePath("shop_btn.png"),
				this, "pushedShopButton");
		// Bottom buttons are placed at fractions of a 320 width (66, 190, 281) with y 0 inside a
		// menu that is itself raised to the shop ratio line.
		shopButton.setPosition(winSize.width * 66.0f / 320.0f, 0.0f);
		shopButton.setScaleX(zoomInScaleWidth);
		shopButton.setScaleY(zoomInScaleWidth);

		CCMenuItem gachaButton = CCMenuItemImage.item(
				Util.getTitleImagePath("gatya_btn.png"),
				Util.getTitleImagePath("gatya_btn.png"),
				this, "pushedGachaButton");
		gachaButton.setPosition(winSize.width * 190.0f / 320.0f, 0.0f);
		gachaButton.setScaleX(zoomInScaleWidth);
		gachaButton.setScaleY(zoomInScaleWidth);

		CCMenuItemImage helpButton = CCMenuItemImage.item(
				Util.getTitleImagePath("help_btn.png"),
				Util.getTitleImagePath("help_btn.png"),
				this, "pushedHelpButton");
		helpButton.setPosition(winSize.width * 281.0f / 320.0f, 0.0f);
		helpButton.setScaleX(zoomInScaleWidth);
		helpButton.setScaleY(zoomInScaleWidth);

		CCMenu shopButtonsMenu = CCMenu.menu(shopButton, helpButton, gachaButton);
		shopButtonsMenu.setPosition(0.0f, winSizeHeight * Define.SHOP_HEIGHT_RATIO);
		this.addChild(shopButtonsMenu, MENU_3_TAG, MENU_3_TAG);


		//BADGE表示
		ItemPartsNode badge = new ItemPartsNode();
		// Counts the goods saved under item ID 3 in preferences.
		int gachaTicketItemId = 3;
		int numberOfItems = Util.getGoodsCountWithItemID(this._pref, gachaTicketItemId);

		// Integer division, so the badge shows whole tens: 25 items gives 2, and 9 gives 0.
		int count = numberOfItems / 10;
		badge.setBadge(count);
		// X is the 232 base position times the width factor, and Y is fixed at 0.265 of the screen
		// height.
		badge.setPosition(232f * zoomInScaleWidth, winSizeHeight * 0.265f);
		badge.setScaleX(zoomInScaleWidth);
		badge.setScaleY(zoomInScaleWidth);
		// GACHA_BADGE_TAG is passed here as the z-order only, not as a tag.
		this.addChild(badge, GACHA_BADGE_TAG);

		//2BGMボタン
		CCMenuItemImage bgm_on_button = CCMenuItemImage.item(
				Util.getTitleImagePath("bgm_on.png"), Util.getTitleImagePath("bgm_on.png"));

		CCMenuItemImage bgm_off_button = CCMenuItemImage.item(
				Util.getTitleImagePath("bgm_off.png"), Util.getTitleImagePath("bgm_off.png"));

		// The toggle switches between the on and off images and calls pushedBgmButton on each tap.
		CCMenuItemToggle togle = CCMenuItemToggle.item(this, "pushedBgmButton", bgm_on_button, bgm_off_button);
		togle.setPosition(winSize.width * 281.0f / 320.0f, 0.0f);
		togle.setScaleX(zoomInScaleWidth);
		togle.setScaleY(zoomInScaleWidth);

		//BGM設定の読込み
		Define.isBGMOn = this._pref.getBoolean(Define.KEY_BGM, true);

		if (Define.isBGMOn) {

			// Index 0 is the "on" image, so the toggle starts in step with the saved flag.
			togle.setSelectedIndex(0);

		}else {

			togle.setSelectedIndex(1);
		}

		//メイトボタンの設置
		CCMenuItem mateButton = CCMenuItemImage.item(
				Util.getTitleImagePath("friend_btn.png"),
				Util.getTitleImagePath("friend_btn.png"),
				this, "pushedMateButton");
		// Same x as the gacha button, but in the higher BGM row menu.
		mateButton.setPosition(winSize.width * 190.0f / 320.0f, 0.0f);

		mateButton.setScaleX(zoomInScaleWidth);
		mateButton.setScaleY(zoomInScaleWidth);

		CCMenu bgmButtonsMenu = CCMenu.menu(togle, mateButton);
		bgmButtonsMenu.setPosition(0.0f, winSizeHeight * Define.BGM_BUTTONS_HEIGHT_RATIO);
		this.addChild(bgmButtonsMenu, BGM_BUTTONS_MENU_TAG, BGM_BUTTONS_MENU_TAG);
	}

	
	/**
	 * Preferenceの読込み
	 */
	private void loadPreference() {

		// Opens the private preference file that every read and write in this layer uses.
		this._pref = this._context.getSharedPreferences(Define.PREF_NAME, Context.MODE_PRIVATE);
		// Defaults to 10, the value changeStaminaDisp treats as full.
		Define.stamina = this._pref.getInt(Define.KEY_STAMINA, 10);

		String dateStr = this._pref.getString(Define.KEY_START_DATE, "2040.01.01 00:00");
		// The saved start time is parsed by Util and later passed to checkRestTime to compute
		// recovery time.
		Define.startDate = Util.convertStringToDate(dateStr);

		// Writes the values back, so defaults read on first launch are stored for later sessions.
		SharedPreferences.Editor editor = this._pref.edit();
		editor.putInt(Define.KEY_STAMINA, Define.stamina);
		editor.putString(Define.KEY_START_DATE, dateStr);
		editor.commit();
	}
	
	/**
	 * タイトルで鳴らす音声ファイルの事前読み込みを行う
	 */
	private void preLoadSound() {

		// Preloads the tap sound so the first button press plays it without a load delay.
		Util.preloadSoundFile(R.raw.btn);
	}


	//------------------------------------------------------
	//ボタン関係
	//-------------------------------------------------------
	/**
	 * ゲームスタートボタン押下時
	 * 
	 * @param sender 送信元オブジェクト
	 */
	public void pushedGameButton(Object sender) {

		// The sender is cast to an image item, so this handler only works when attached to
		// CCMenuItemImage buttons.
		Util.animationOfButtonTapped((CCMenuItemImage)sender);
		Util.playSound(R.raw.btn);

		// While the tour is all clear, the button plays its effect but does not start the game.
		if (!this._isAllClear) {

			// A 0.12-second delay lets the tap animation and sound start before the scene is
			// replaced.
			CCDelayTime delay = CCDelayTime.action_2(0.12f);
			CCCallFunc judgeAppear = CCCallFunc.action(this, "replaceWithGameLayer");

			CCSequence seq = CCSequence.actions(delay, judgeAppear);

			this.runAction(seq);
		}
	}

	/**
	 * ショップボタン押下時
	 * 
	 * @param sender 送信元オブジェクト
	 */
	public void pushedShopButton(Object sender) {

		Util.animationOfButtonTapped((CCMenuItemImage)sender);
		Util.playSound(R.raw.btn);

		CCDelayTime delay = CCDelayTime.action_2(0.12f);
		CCCallFunc judgeAppear = CCCallFunc.action(this, "replaceWithShopLayer");

		CCSequence seq = CCSequence.actions(delay, judgeAppear);

		this.runAction(seq);
	}

	/**
	 * 対戦ボタン押下時
	 * 
	 * @param sender 送信元オブジェクト
	 */
	public void pushedBattleButton(Object sender) {

		// Only plays the tap effect; no scene change follows.
		Util.animationOfButtonTapped((CCMenuItemImage)sender);
		Util.playSound(R.raw.btn);
	}
	
	/**
	 * Same delayed pattern as the other buttons, ending in replaceWithGachaLayer.
	 */
	public void pushedGachaButton(Object sender) {
		
		Util.animationOfButtonTapped((CCMenuItemImage)sender);
		Util.playSound(R.raw.btn);
		
		CCDelayTime delay = CCDelayTime.action_2(0.12f);
		CCCallFunc judgeAppear = CCCallFunc.action(this, "replaceWithGachaLayer");
		
		CCSequence seq = CCSequence.actions(delay, judgeAppear);
		
		this.runAction(seq);
	}

	/**
	 * BGMボタン押下時
	 * 
	 * @param sender 送信元オブジェクト
	 */
	public void pushedBgmButton(Object sender) {

		// The sender here is the toggle, so the scale pulse is built inline: to 1.2 times its
		// current scale and back, 0.05 seconds each.
		CCMenuItemToggle button = (CCMenuItemToggle)sender;
		float scale = button.getScaleX();
		CCScaleTo animeSmaller = CCScaleTo.action(0.05f, scale * 1.2f);
		CCScaleTo animeSimple = CCScaleTo.action(0.05f, scale * 1.0f);
		CCSequence sequence = CCSequence.actions(animeSmaller, animeSimple);

		button.runAction(sequence);

		// Flips the shared flag; the toggle item has already switched its own image, so both stay
		// in step.
		Define.isBGMOn = !Define.isBGMOn;

		Util.playSound(R.raw.btn);

		//BGM設定を保存
		SharedPreferences.Editor editor = this._pref.edit();
		// Saved immediately so the next title screen starts with the same toggle state.
		editor.putBoolean(Define.KEY_BGM, Define.isBGMOn);
		editor.commit();
	}

	/**
	 * ヘルプボタン押下時
	 * 
	 * @param sender 送信元オブジェクト
	 */
	public void pushedHelpButton(Object sender) {

		Util.animationOfButtonTapped((CCMenuItemImage)sender);
		Util.playSound(R.raw.btn);

		CCDelayTime delay = CCDelayTime.action_2(0.12f);
		CCCallFunc judgeAppear = CCCallFunc.action(this, "replaceWithHelpLayer");

		CCSequence seq = CCSequence.actions(delay, judgeAppear);

		this.runAction(seq);
	}

	public void pushedMateButton(Object sender) {

		Util.animationOfButtonTapped((CCMenuItemImage)sender);
		Util.playSound(R.raw.btn);

		HoleInOneGolfActivity gmContext = (HoleInOneGolfActivity)this._context;

		// The invite dialog is created through the activity's handler rather than inside the
		// cocos2d menu callback.
		gmContext.handler.post(new Runnable() {
			public void run() {

				TitleLayer.this.showInviteDialog();
			}
		});
	}

	private void showInviteDialog() {

		HoleInOneGolfActivity context = (HoleInOneGolfActivity)_context;

		InviteDialog dialog = new InviteDialog(context);
		dialog.setHandler(null);

		dialog.show();
	}

	public void pushedResetTourButton(Object sender) {

		Util.logE(TAG_OSUZUKI, "pushedResetTourButton");

		Util.animationOfButtonTapped((CCMenuItemImage)sender);
		Util.playSound(R.raw.btn);

		// Final reference so the anonymous Runnable and click listeners can reach _pref and
		// _context.
		final TitleLayer titleLayer = this;
		HoleInOneGolfActivity activity = (HoleInOneGolfActivity)this._context;
		// The confirmation dialog is built and shown from the activity's handler.
		activity.handler.post(new Runnable() {
			public void run() {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(titleLayer._context);
				// AlertDialogのタイトル
				alertDialogBuilder.setTitle("確認");
				// AlertDialogのメッセージ
				alertDialogBuilder.setMessage("このツアーを最初からやりなおしますか?");

				// はい ボタン が選択されたときの処理
				alertDialogBuilder.setPositiveButton("はい", 
						new DialogInterface.OnClickListener() {

							// ボタンクリック時の処理
							public void onClick(DialogInterface dialog, int which) {
								Util.logE(TAG_OSUZUKI, "Pos wich:" + which);

								//セーブデータのリセット
								SharedPreferences.Editor editor = titleLayer._pref.edit();
								// "Yes" resets the saved hole number and shot count to 1, leaving
								// the tour ID unchanged, then goes straight to the game scene.
								editor.putInt(Define.KEY_HOLE_NO, 1);
								editor.putInt(Define.KEY_SHOT_COUNT, 1);
								editor.commit();

								// ゲーム画面へ遷移
								CCDirector.sharedDirector().replaceScene(GamePlayLayer.scene(titleLayer._context));
							}
						});

				// いいえ ボタン が選択されたときの処理
				alertDialogBuilder.setNegativeButton("いいえ", 
						new DialogInterface.OnClickListener() {

							// ボタンクリック時の処理
							public void onClick(DialogInterface dialog, int which) {
								// "No" only logs; the title screen stays as it is.
								Util.logE(TAG_OSUZUKI, "Negative wh:" + which);
							}
						});

				// AlertDialogの作成
				AlertDialog alertDialog = alertDialogBuilder.create();
				// AlertDialogの表示
				alertDialog.show();
			}
		});
	}


	/**
	 * スタミナ表示の更新
	 * @param dt
	 */
	public void changeStaminaDisp(float dt) {

		// Depends on the tags set in setParts; the scheduler calls it every second, and setParts
		// calls it once directly.
		CCNode stamina_node = this.getChildByTag(STAMINA_TAG);

		//各ステータスラベルを取得し、更新する
		CCSprite stamina_bar_sprite = (CCSprite)stamina_node.getChildByTag(STAMINA_BAR_TAG);
		//スタミナ回復までの残り時間ラベル
		CCLabel stamina_recovery_time_label = (CCLabel)stamina_node.getChildByTag(STAMINA_TIME_LABEL_TAG);

		//ステータス文字色
		ccColor3B fontColor = ccColor3B.ccc3(50, 50, 50);
		// Seconds left until recovery, computed by Util from the preferences, current stamina and
		// saved start time.
		double restingTime = Util.checkRestTime(this._pref, Define.stamina, Define.startDate);

		//残り時間の表示
		if (Define.stamina >= 10) {

			// Stamina of 10 or more counts as full, so no countdown is shown.
			stamina_recovery_time_label.setString("--:--");

			//スタミナ点滅アニメーション停止
			if (stamina_bar_sprite.getChildByTag(1).numberOfRunningActions() > 0) {

				stamina_bar_sprite.getChildByTag(1).stopAllActions();
				stamina_bar_sprite.getChildByTag(1).setVisible(false);
			}

		} else {

			//スタミナ点滅アニメーション停止
			if (stamina_bar_sprite.getChildByTag(1).numberOfRunningActions() > 0) {

				// In both branches the blinking overlay (tag 1) is stopped and hidden once it has
				// running actions.
				stamina_bar_sprite.getChildByTag(1).stopAllActions();
				stamina_bar_sprite.getChildByTag(1).setVisible(false);
			}

			// Splits the seconds: for example 754 gives hour 0, minute 12, second 34, shown as
			// "12:34"; the label shows only minutes and seconds.
			int hour   = (int)restingTime / 60 / 60;
			int minute = (int)(restingTime - hour * 60 * 60) / 60;
			int second = (int)restingTime % 60;

			//残り時間を更新する
			stamina_recovery_time_label.setColor(fontColor);

			// Pads to two digits, so 5 becomes "05".
			String minuteCh = String.format("%1$02d", minute);
			String secondCh = String.format("%1$02d", second);

			stamina_recovery_time_label.setString(minuteCh + ":" + secondCh);
		}

		//スタミナが少ないときは赤ゲージを表示
		if (Define.stamina <= 5) {

			// Stamina of 5 or less shows the red overlay (tag 2); higher values hide it.
			stamina_bar_sprite.getChildByTag(2).setVisible(true);
		}else {

			stamina_bar_sprite.getChildByTag(2).setVisible(false);
		}

		// Bar width is proportional to stamina over 10: 7 gives a scale of 0.7, and 0 collapses
		// the bar.
		stamina_bar_sprite.setScaleX(Define.stamina / 10.0f);
	}

	/**
	 * ゲームLayerへ遷移する
	 */
	public void replaceWithGameLayer() {

		// Replaces the title scene with a new game scene built with the same context.
		CCDirector.sharedDirector().replaceScene(GamePlayLayer.scene(this._context));
	}

	/**
	 * ショップLayerへ遷移する
	 */
	public void replaceWithShopLayer() {

		// Replaces the title scene with the shop scene.
		CCDirector.sharedDirector().replaceScene(ShopLayer.scene(this._context));
	}

	/**
	 * ヘルプLayerへ遷移する
	 */
	public void replaceWithHelpLayer() {

		// Replaces the title scene with the help scene.
		CCDirector.sharedDirector().replaceScene(HelpLayer.scene(this._context));
	}
	
	/**
	 * ガチャLayerへ遷移する
	 */
	public void replaceWithGachaLayer() {
		
		// Replaces the title scene with the gacha scene.
		CCDirector.sharedDirector().replaceScene(GachaLayer.scene(this._context));
	}
}
