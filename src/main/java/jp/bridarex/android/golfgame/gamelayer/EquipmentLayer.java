/*
 * Runs the in-round equipment overlay of a cocos2d golf game: a column of buttons at the right
 * edge that opens a ball picker, a club picker and a stamina-recovery panel, plus a one-use lesson
 * item. The constructor loads preferences. setParts must run next; it builds three hidden child
 * nodes laid out in a 320x480 design space and scaled to the screen, and it keeps the
 * GamePlayLayer that later calls go to. The left and right arrows slide the current panel out,
 * build a new one under the next tag from a rotating counter, and remove the old panel from an
 * action callback. Decide buttons write the choice to SharedPreferences and ask the game layer to
 * refresh, while purchases are posted to the activity's handler and handed to BuyHandler.
 */
package jp.bridarex.android.golfgame.gamelayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import jp.bridarex.android.golfgame.HoleInOneGolfActivity;
import jp.bridarex.android.golfgame.R;
import jp.bridarex.android.golfgame.define.Define;
import jp.bridarex.android.golfgame.define.GameDefine;
import jp.bridarex.android.golfgame.purchase.BuyHandler;
import jp.bridarex.android.golfgame.tutoriallayer.TutorialLayer;
import jp.bridarex.android.golfgame.util.Util;

import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Nearly every public method here uses nodes, menus or the game layer that setParts creates, so
 * setParts must run once before them.
 */
public class EquipmentLayer extends CCLayer
{
	/**
	 * Always the hosting HoleInOneGolfActivity; the constructor and the dialog and purchase paths
	 * cast it to that type to reach its screen height and its handler.
	 */
	private Context	_context = null;
	/**
	 * Set only by setParts; the open, close and decide paths call back into it to block or restore
	 * game touches and to refresh equipment images.
	 */
	private GamePlayLayer	_gameLayer = null;

	/**
	 * Lesson item button; once an item is spent it is disabled, and nothing in this class enables
	 * it again.
	 */
	private CCMenuItem		_lessonButton = null;
	/**
	 * Hidden and disabled until appearRecoverButton; when tapped it opens the item node.
	 */
	private CCMenuItem		_staminaButton = null;
	private CCMenu			_mainButtonsMenu = null;

	/**
	 * Three overlays, each a CCNode scaled from 320x480 design units and added at z 1, so corner
	 * buttons at z 2 or above draw over them and those moved to z 0 draw beneath.
	 */
	private CCNode			_itemNode = null;
	private CCNode			_ballNode = null;
	private CCNode			_clubNode = null;
	/**
	 * Kept as fields because slot changes toggle their visibility: left is hidden on slot 0 and
	 * right on slot 2.
	 */
	private CCMenuItem		_rightClubButton = null;
	private CCMenuItem		_leftClubButton = null;

	/**
	 * Width comes from CCDirector's display size and height from the activity's heightPixels;
	 * every scale factor divides them by 320 and 480.
	 */
	private CGSize			_winSize;
	private float			_winSizeHeight = 0;

	private SharedPreferences 	_pref;
	/**
	 * Overwritten in loadPreference (0 when nothing was saved) before setParts draws the bar, so
	 * this 10 is never drawn.
	 */
	private int 			_stamina = 10;
	/**
	 * Counters cycle 1 to 6 for balls and 1 to 3 for clubs. Adding TAG_PANEL_EQP or TAG_PANEL_MENU
	 * gives each new panel a tag that differs from the one still sliding out, so lookups by tag
	 * find the new panel.
	 */
	private int				_ballPanelCounter = 0;
	private int				_clubPanelCounter = 0;

	/**
	 * Item that the use button spends or buys; setParts sets it to 0.
	 */
	private int				_selectedItemID = 0;
	/**
	 * Panel number currently in front. For clubs it stays 0 until appearClubNode or setClubList
	 * first calls setClubPanel.
	 */
	private int				_ballPanelNum = 0;
	private int				_clubPanelNum = 0;
	/**
	 * Holds TAG_ITEM_IMAGE after setParts; it is the tag of the drink sprite inside the item
	 * panel.
	 */
	private int				_itemImageNum = 0;
	/**
	 * TAG_BALL_BUTTON while the ball picker is open, TAG_CLUB_BUTTON while the club picker is
	 * open, and -1 after either closes; pushedBallButton uses it to ignore taps on an already open
	 * ball picker.
	 */
	private int				_selectedTagNo = 0;

	/**
	 * Ball type index into Define.BALL_NAME and BALL_INFO, wrapped within 0 to BALL_TYPE_COUNT -
	 * 1; type 0 is drawn with no count and no buy or add button.
	 */
	private int _currentBallID = 0;
	/**
	 * Club slot 0 to 2 within the current hole's list. The club ID is this slot plus the list's
	 * first entry, so slot 1 with a first entry of 4 gives ID 5.
	 */
	private int _currentClubNO = 0;

	/**
	 * Seconds taken by every slide in and out.
	 */
	private final float _moveTime = 0.2f;

	private final String TAG_LOG = "EquipmentLayer";
	private final String TAG_DEV = "___tkimura";
	/**
	 * Tags for children found with getChildByTag; a tag only has to be unique among children of
	 * the same parent.
	 */
	private final static int TAG_NAME = 1000;// CCLabel
	private final static int TAG_INFO = 1100;// CCLabel
	private final static int TAG_CLUB_POWER = 1200; // CCLabel
	private final static int TAG_CLUBTHUMB_IMAGE = 1201; // CCSprite
	private final static int TAG_MENU = 1301;// CCMenu
	private final static int TAG_PANEL_EQP = 1350;// CCSprite
	private final static int TAG_PANEL_MENU = 1400;// CCMenu
	private final static int TAG_ITEM_BG = 1500;// CCSprite
	private final static int TAG_ITEM_IMAGE = 203;// CCSprite
	private final static int TAG_BALL_COUNT = 1300;// CCLabel
	private final static int TAG_PANELCHILD_ITEM = 1502;// CCSprite
	private final static int TAG_PANELCHILD_LABEL = 1503;// CCLabel
	private final static int TAG_PANELCHILD_BAR = 1504;// CCSprite
	private final static int TAG_PANELCHILD_FRAME = 1505;// CCSprite
	/**
	 * Same value as TAG_PANELCHILD_FRAME, with no clash: that one is a child of the item panel and
	 * this one a child of _ballNode.
	 */
	private final static int TAG_BALL_BG = 1505;// CCSprite
	private final static int TAG_BALL_IN_PANEL = 1506;// CCSprite
	/**
	 * Also stored in _selectedTagNo to mark which picker is open.
	 */
	private final static int TAG_BALL_BUTTON = 200;// CCMenu
	private final static int TAG_CLUB_BUTTON = 201;// CCMenu
	private final static int TAG_CLUB_BG = 1600;// CCSprite
	private final static int TAG_CLUB_IMAGE = 1601;// CCSprite
	private final static int TAG_CLUB_NAME_1 = 1602;// CCLabel
	private final static int TAG_CLUB_INFO_1 = 1603;// CCLabel

	public EquipmentLayer(Context context)
	{
		_context = context;
		// Scale example: on a screen 720 wide and 1280 tall, nodes use 720/320 = 2.25 across and
		// 1280/480 ≈ 2.67 down.
		_winSize = CCDirector.sharedDirector().displaySize();

		HoleInOneGolfActivity act = (HoleInOneGolfActivity) _context;
		_winSizeHeight = act.heightPixels;

		// Preferences must be loaded here because setParts reads _pref, _stamina and
		// _currentBallID.
		preLoadSound();
		loadPreference();
	}

	/**
	 * Returns a fresh CCScene that holds a new TutorialLayer; no EquipmentLayer is created in it.
	 */
	public static CCScene scene(Context context)
	{
		CCScene scene = CCScene.node();
		CCLayer layer = new TutorialLayer(context);
		scene.addChild(layer);

		return scene;
	}

	/**
	 * Builds every node and stores the game layer. Call it once, before the other public methods.
	 * It leaves the whole layer hidden and untouchable until appear is called.
	 */
	public void setParts(GamePlayLayer gameLayer)
	{
		_gameLayer = gameLayer;

		//ボール関連
		_ballNode = CCNode.node();
		_ballNode.setPosition(0,0);
		// This node and its children are scaled once here, so positions inside it stay in 320x480
		// design units.
		_ballNode.setScaleX(_winSize.width / 320f);
		_ballNode.setScaleY(_winSizeHeight / 480f);
		addChild(_ballNode,1);

		ccColor3B fontColorForBall = ccColor3B.ccc3(0,0,0);

		// Full-screen dimming backdrop centred at (160, 240), the middle of the design space.
		CCSprite bgBallSprite = CCSprite.sprite(Util.getGameOtherImagePath("blackout.png"));
		bgBallSprite.setPosition(160, 240);
		bgBallSprite.setScaleX(_winSize.width / 320f);
		bgBallSprite.setScaleY(_winSizeHeight / 480f);
		_ballNode.addChild(bgBallSprite,0,TAG_BALL_BG);

		// Builds the first ball panel for _currentBallID; the counter goes from 0 to 1, so its tag
		// is 1351.
		setBallPanel();

		_ballNode.setVisible(false);

		CCMenuItem rightBallButton = CCMenuItemImage.item(Util.getGameEQBallImagePath("ball_right_btn.png"),
				Util.getGameEQBallImagePath("ball_right_btn.png"), this,
				"pushedBallRightButton");

		// Offsets are relative to the menu at (160, 200), so the arrows land at design x 20 and
		// 300 and the decide button at y 60.
		rightBallButton.setPosition(140, 0);

		CCMenuItem leftBallButton = CCMenuItemImage.item(Util.getGameEQBallImagePath("ball_left_btn.png"),
				Util.getGameEQBallImagePath("ball_left_btn.png"), this,
				"pushedBallLeftButton");

		leftBallButton.setPosition(-140, 0);

		CCMenuItem decideballButton = CCMenuItemImage.item(Util.getGameEQItemImagePath("decide_btn.png"),
				Util.getGameEQItemImagePath("decide_btn.png"), this,
				"pushedBallDecideButton");

		decideballButton.setPosition(0, -140);

		CCMenu buttonsBallMenu = CCMenu.menu(rightBallButton,leftBallButton,decideballButton);
		buttonsBallMenu.setPosition(160,200);

		_ballNode.addChild(buttonsBallMenu,2,TAG_MENU);
		// The picker buttons stay untouchable until appearBallNode enables them.
		buttonsBallMenu.setIsTouchEnabled(false);


		int ballCount = Util.getBallCountWithBallID(_pref, _currentBallID);
		String str = String.valueOf(ballCount);
		CCLabel ballCountLabel = CCLabel.makeLabel(str, "HiraKakuProN-W6", 12);
		// This label belongs to the layer itself, not to a scaled node, so its design coordinates
		// are multiplied by the scale here; on a 640-wide screen x becomes 290 × 2 = 580.
		ballCountLabel.setPosition(290*_winSize.width / 320f, 27*_winSizeHeight / 480f);
		ballCountLabel.setColor(fontColorForBall);
		ballCountLabel.setAnchorPoint(0.5f, 0.5f);
		ballCountLabel.setScaleX(_winSize.width / 320f);
		ballCountLabel.setScaleY(_winSizeHeight / 480f);
		addChild(ballCountLabel,3,TAG_BALL_COUNT);

		// Ball 0 shows a blank count instead of a number.
		if(_currentBallID == 0){
			ballCountLabel.setString(" ");
		}

		// Finds the panel setBallPanel just built through its counter tag; it stays transparent
		// until appearBallNode fades it in.
		CCSprite ballPanelSprite = (CCSprite) _ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_EQP);
		ballPanelSprite.setOpacity(0);

		CCMenuItem ballButton = CCMenuItemImage.item(Util.getGameBallImagePath(_currentBallID),
				Util.getGameBallImagePath(_currentBallID), this,
				"pushedBallButton");
		ballButton.setScaleX(_winSize.width / 320f);
		ballButton.setScaleY(_winSizeHeight / 480f);
		CCMenu ballButtonMenu = CCMenu.menu(ballButton);
		ballButtonMenu.setPosition(290*_winSize.width / 320f, 30*_winSizeHeight / 480f);

		// The corner ball button starts at z 2; setBall later replaces it at z 3.
		addChild(ballButtonMenu,2,TAG_BALL_BUTTON);

		//クラブ関連
		_clubNode = CCNode.node();
		_clubNode.setPosition(0,0);
		_clubNode.setScaleX(_winSize.width / 320f);
		_clubNode.setScaleY(_winSizeHeight / 480f);
		addChild(_clubNode,1);

		CCSprite bgClubSprite = CCSprite.sprite(Util.getGameOtherImagePath("blackout.png"));
		bgClubSprite.setPosition(160, 240);
		bgClubSprite.setScaleX(_winSize.width / 320f);
		bgClubSprite.setScaleY(_winSizeHeight / 480f);

		_clubNode.addChild(bgClubSprite,0,TAG_CLUB_BG);

		_rightClubButton = CCMenuItemImage.item(Util.getGameEQClubImagePath("club_right_btn.png"),
				Util.getGameEQClubImagePath("club_right_btn.png"), this,
				"pushedClubRightButton");

		_rightClubButton.setPosition(140, 0);

		_leftClubButton = CCMenuItemImage.item(Util.getGameEQClubImagePath("club_left_btn.png"),
				Util.getGameEQClubImagePath("club_left_btn.png"), this,
				"pushedClubLeftButton");

		_leftClubButton.setPosition(-140, 0);

		CCMenuItem decideClubButton = CCMenuItemImage.item(Util.getGameEQItemImagePath("decide_btn.png"),
				Util.getGameEQItemImagePath("decide_btn.png"), this,
				"pushedClubDecideButton");

		decideClubButton.setPosition(0, -140);

		CCMenu buttonsClubMenu = CCMenu.menu(_rightClubButton,_leftClubButton,decideClubButton);
		buttonsClubMenu.setPosition(160,200);

		_clubNode.addChild(buttonsClubMenu,2,TAG_MENU);
		buttonsClubMenu.setIsTouchEnabled(false);
		// loadPreference always sets the slot to 0, so the left arrow starts hidden here.
		if(_currentClubNO == 0){
			_leftClubButton.setVisible(false);
		}else{
			_leftClubButton.setVisible(true);
		}
		// No club panel is built here, so _clubPanelNum stays 0 until appearClubNode or
		// setClubList calls setClubPanel.
		_clubNode.setVisible(false);
//指定ホールの選択クラブを取得
		int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		int[] clubIDList = Util.getClubIDList(holeNO);
		int clubID = _currentClubNO + clubIDList[0];
		Util.logE(TAG_LOG,"setParts clubID:"+clubID);
		String clubFileName = "disp_icon_club"+clubID+".png";

		CCMenuItem clubButton = CCMenuItemImage.item(Util.getGameEQClubPlusImagePath(clubFileName),
				Util.getGameEQClubPlusImagePath(clubFileName), this,
				"pushedClubButton");
		clubButton.setScaleX(_winSize.width / 320f);
		clubButton.setScaleY(_winSizeHeight / 480f);
		CCMenu clubButtonMenu = CCMenu.menu(clubButton);
		clubButtonMenu.setPosition(290*_winSize.width / 320f, 70*_winSizeHeight / 480f);

		addChild(clubButtonMenu,2,TAG_CLUB_BUTTON);

	//アイテム関連
		ccColor3B fontColor = ccColor3B.ccc3(50, 50, 50);

		_itemNode = CCNode.node();
		_itemNode.setPosition(0,0);
		_itemNode.setScaleX(_winSize.width / 320f);
		_itemNode.setScaleY(_winSizeHeight / 480f);
		addChild(_itemNode,1);

		CCSprite bgItemSprite = CCSprite.sprite(Util.getGameOtherImagePath("blackout.png"));
		bgItemSprite.setPosition(160, 240);
		bgItemSprite.setScaleY(_winSizeHeight / 480f);

		_itemNode.addChild(bgItemSprite,0,TAG_ITEM_BG);

		CCSprite itemPanel = CCSprite.sprite(Util.getGameEQItemImagePath("item_panel.png"));
		itemPanel.setPosition(160, 250);

		// The item panel uses TAG_PANEL_EQP without a counter because it is never replaced.
		_itemNode.addChild(itemPanel,0,TAG_PANEL_EQP);

		_itemImageNum = TAG_ITEM_IMAGE;

		// Item image 0 goes with _selectedItemID 0, the item that pushedUseRecoverButton spends.
		CCSprite recoverDrinkSprite = CCSprite.sprite(Util.getItemImagePath(0));
		recoverDrinkSprite.setPosition(150, 90);
		itemPanel.addChild(recoverDrinkSprite,0,_itemImageNum);

		//回復ドリンクの設定
		_selectedItemID = 0;


		// The label and bar are drawn once here from the loaded stamina, out of 10.
		String staminaStr = "スタミナ:" + _stamina+"/10";
		CCLabel staminaLabel = CCLabel.makeLabel(staminaStr, "HiraKakuProN-W6", 11);
		staminaLabel.setPosition(25,138);
		staminaLabel.setAnchorPoint(0,0.5f);
		staminaLabel.setColor(fontColor);
		itemPanel.addChild(staminaLabel,0,TAG_PANELCHILD_LABEL);

		CCSprite staminaBarFrame = CCSprite.sprite(Util.getGameEQItemImagePath("item_staminabar_frame.png"));
		staminaBarFrame.setPosition(110,141);
		staminaBarFrame.setAnchorPoint(0,0.5f);
		itemPanel.addChild(staminaBarFrame,0,TAG_PANELCHILD_FRAME);

		CCSprite staminaBar;
		// Stamina of 5 or less uses the red bar.
		if (_stamina <= 5) {
			staminaBar = CCSprite.sprite(Util
					.getGameEQItemImagePath("item_staminabar_red.png"));
		} else {
			staminaBar = CCSprite.sprite(Util
					.getGameEQItemImagePath("item_staminabar.png"));
		}
		staminaBar.setPosition(111,141);
		staminaBar.setAnchorPoint(0,0.5f);
		itemPanel.addChild(staminaBar,0,TAG_PANELCHILD_BAR);

		// With its left anchor, the bar grows from x 111 in proportion to stamina out of 10;
		// stamina 4 draws it at 0.4 of its full width.
		staminaBar.setScaleX(_stamina/10f);

		CCMenuItem useButton = CCMenuItemImage.item(Util.getGameEQItemImagePath("item_use_btn.png"),
				Util.getGameEQItemImagePath("item_use_btn.png"), this,
				"pushedUseRecoverButton");

		useButton.setPosition(-57, -19);

		CCMenuItem cancelButton = CCMenuItemImage.item(Util.getGameEQItemImagePath("item_cancel_btn.png"),
				Util.getGameEQItemImagePath("item_cancel_btn.png"), this,
				"pushedItemCancelButton");

		cancelButton.setPosition(92, -20);

		CCMenu buttonsMenu = CCMenu.menu(useButton,cancelButton);
		buttonsMenu.setPosition(160,210);

		_itemNode.addChild(buttonsMenu,2,TAG_MENU);
		// Use and cancel stay untouchable until appearItemNode.
		buttonsMenu.setIsTouchEnabled(false);

		// Hidden until the stamina button opens it; closing later fades its parts to opacity 0 and
		// leaves the node visible.
		_itemNode.setVisible(false);

		//奇跡の石
		_lessonButton = CCMenuItemImage.item(Util.getGameButtonImagePath("miracle_btn_off.png"),
				Util.getGameButtonImagePath("miracle_btn_off.png"), this,
				"pushedLessonButton");

		// The lesson and stamina buttons share one menu at design (290, 373), placed 18 units
		// above and 18 below its centre.
		_lessonButton.setPosition(0,18);
		_lessonButton.setScaleX(_winSizeHeight / 480f);
		_lessonButton.setScaleY(_winSizeHeight / 480f);

		_staminaButton = CCMenuItemImage.item(Util.getGameButtonImagePath("stamina_btn.png"),
				Util.getGameButtonImagePath("stamina_btn.png"), this,
				"pushedStaminaButton");

		_staminaButton.setPosition(0,-18);
		_staminaButton.setScaleX(_winSize.width / 320f);
		_staminaButton.setScaleY(_winSizeHeight / 480f);

		_mainButtonsMenu = CCMenu.menu(_lessonButton, _staminaButton);


		_mainButtonsMenu.setPosition(290*_winSize.width / 320f, 373*_winSizeHeight / 480f);

		addChild(_mainButtonsMenu, 0);

		// Badge showing how many lesson items remain; tag 100 lets pushedLessonButton hide it once
		// one is spent.
		int lessonProCount = Util.getGoodsCountWithItemID(_pref,Define.ITEMID_LESSONPRO);
		ItemPartsNode lessonProCountNode = new ItemPartsNode();
		lessonProCountNode.setBadgeMiracle(lessonProCount);

		lessonProCountNode.setPosition(289*_winSize.width / 320f, 385*_winSizeHeight / 480f);
		lessonProCountNode.setScaleX(_winSize.width / 320f);
		lessonProCountNode.setScaleY(_winSizeHeight / 480f);

		addChild(lessonProCountNode,0,100);

		// The stamina button stays off until appearRecoverButton.
		_staminaButton.setVisible(false);
		_staminaButton.setIsEnabled(false);

		// Only appear makes the layer itself visible and touchable again.
		this.setIsTouchEnabled(false);
		this.setVisible(false);
	}

	/**
	 * Offers the recovery item; disappearRecoverButton hides it again after a successful use.
	 */
	public void appearRecoverButton(){
		_staminaButton.setVisible(true);
		_staminaButton.setIsEnabled(true);

	}

	/**
	 * Shows the layer and enables the corner ball and club menus, the main menu and layer touches.
	 * While the layer is already visible the call does nothing, so it cannot undo the touch locks
	 * an open picker set.
	 */
	public void appear(){

		// 非表示のときだけ表示処理を行う
		if(getVisible() == false){
			this.setVisible(true);

			_mainButtonsMenu.setVisible(true);
			CCNode ballButtonNode = this.getChildByTag(TAG_BALL_BUTTON);
			CCNode clubButtonNode = this.getChildByTag(TAG_CLUB_BUTTON);
			if(ballButtonNode != null){
				CCMenu ballButtonMenu = (CCMenu)ballButtonNode;
				ballButtonMenu.setIsTouchEnabled(true);
			}
			if(clubButtonNode != null){
				CCMenu clubButtonMenu = (CCMenu)clubButtonNode;
				clubButtonMenu.setIsTouchEnabled(true);
			}

			this.setIsTouchEnabled(true);
			_mainButtonsMenu.setIsTouchEnabled(true);
		}

	}

	/**
	 * Runs without any check. It hides and disables only the corner controls and the layer, and
	 * leaves the picker nodes' own state as it was.
	 */
	public void disappear(){

		_mainButtonsMenu.setVisible(false);
		this.setVisible(false);
		CCNode ballButtonNode = this.getChildByTag(TAG_BALL_BUTTON);
		CCNode clubButtonNode = this.getChildByTag(TAG_CLUB_BUTTON);
		if(ballButtonNode != null){
			CCMenu ballButtonMenu = (CCMenu)ballButtonNode;
			ballButtonMenu.setIsTouchEnabled(false);
		}
		if(clubButtonNode != null){
			CCMenu clubButtonMenu = (CCMenu)clubButtonNode;
			clubButtonMenu.setIsTouchEnabled(false);
		}

		this.setIsTouchEnabled(false);
		_mainButtonsMenu.setIsTouchEnabled(false);
	}

	/**
	 * Opens the stamina panel. It blocks game-layer touches and brings every panel part back to
	 * full opacity, because disappearItemNode closes the panel by fading it rather than hiding
	 * _itemNode. The sender is not read.
	 */
	public void appearItemNode(CCMenuItemImage sender)
	{
		_itemNode.setVisible(true);
		_gameLayer.layerTouch(false);

		CCSprite itemPanelSprite = (CCSprite) _itemNode.getChildByTag(TAG_PANEL_EQP);
		CCSprite bgSprite = (CCSprite) _itemNode.getChildByTag(TAG_ITEM_BG);
		CCMenu menu = (CCMenu) _itemNode.getChildByTag(TAG_MENU);

		itemPanelSprite.setOpacity(255);
		bgSprite.setOpacity(255);
		menu.setOpacity(255);
		menu.setIsTouchEnabled(true);


		CCSprite itemSprite = (CCSprite) itemPanelSprite.getChildByTag(_itemImageNum);
		CCLabel itemLabel = (CCLabel) itemPanelSprite.getChildByTag(TAG_PANELCHILD_LABEL);
		CCSprite barSprite = (CCSprite) itemPanelSprite.getChildByTag(TAG_PANELCHILD_BAR);
		CCSprite barFrameSprite = (CCSprite) itemPanelSprite.getChildByTag(TAG_PANELCHILD_FRAME);

		itemSprite.setOpacity(255);
		itemLabel.setOpacity(255);
		barSprite.setOpacity(255);
		barFrameSprite.setOpacity(255);

		// The main buttons stay locked while the panel is open; disappearItemNode unlocks them.
		_mainButtonsMenu.setIsTouchEnabled(false);

	}

	/**
	 * isRepair is only logged. Both steps run either way: the game layer changes club, then the
	 * club picker closes and the game layer refreshes.
	 */
	public void repairPerform(boolean isRepair){
		Util.logE(TAG_LOG, "repairPerform isRepair:"+isRepair);
			_gameLayer.changeClub();
			this.performAfterBreakClub();
	}

	private void preLoadSound()
	{
		Util.preloadSoundFile(R.raw.itemselect);
		Util.preloadSoundFile(R.raw.btn);
	}

	/**
	 * Reads the saved stamina and ball type, each 0 by default. The club slot always starts at 0,
	 * not at the value saved under KEY_CURRENT_CLUB_NO.
	 */
	private void loadPreference()
	{
		_pref = _context.getSharedPreferences(Define.PREF_NAME, Context.MODE_PRIVATE);
		_stamina = _pref.getInt(Define.KEY_STAMINA, 0);
		_currentBallID = _pref.getInt(Define.KEY_CURRENT_BALL_ID, 0);
		_currentClubNO = 0;
	}

	/**
	 * Reverse of appearItemNode: restores game and main-menu touches and fades every item-panel
	 * part to 0, while _itemNode itself stays visible.
	 */
	private void disappearItemNode()
	{
		_gameLayer.layerTouch(true);

		CCSprite itemPanelSprite = (CCSprite) _itemNode.getChildByTag(TAG_PANEL_EQP);
		CCSprite bgSprite = (CCSprite) _itemNode.getChildByTag(TAG_ITEM_BG);
		CCMenu menu = (CCMenu) _itemNode.getChildByTag(TAG_MENU);

		itemPanelSprite.setOpacity(0);
		bgSprite.setOpacity(0);
		menu.setOpacity(0);
		menu.setIsTouchEnabled(false);


		CCSprite itemSprite = (CCSprite) itemPanelSprite.getChildByTag(_itemImageNum);
		CCLabel itemLabel = (CCLabel) itemPanelSprite.getChildByTag(TAG_PANELCHILD_LABEL);
		CCSprite barSprite = (CCSprite) itemPanelSprite.getChildByTag(TAG_PANELCHILD_BAR);
		CCSprite barFrameSprite = (CCSprite) itemPanelSprite.getChildByTag(TAG_PANELCHILD_FRAME);

		itemSprite.setOpacity(0);
		itemLabel.setOpacity(0);
		barSprite.setOpacity(0);
		barFrameSprite.setOpacity(0);

		_mainButtonsMenu.setIsTouchEnabled(true);

	}

	private void disappearRecoverButton(){
		_staminaButton.setIsEnabled(false);
		_staminaButton.setVisible(false);
	}

	/**
	 * Builds a new ball panel for _currentBallID under the next counter tag and adds it to
	 * _ballNode; callers remove or slide out the previous one. The counter wraps after 6, so tags
	 * run 1351 to 1356 and then repeat.
	 */
	private void setBallPanel(){
		// A counter of 6 resets to 0 and then becomes 1, so the seventh panel reuses tag 1351.
		if(_ballPanelCounter >= 6){
			_ballPanelCounter = 0;
		}
		_ballPanelCounter++;
		Util.logE(TAG_LOG, "setBallPanel ___ballPanelNum changed!"+_ballPanelNum+"→"+_ballPanelCounter);
		_ballPanelNum = _ballPanelCounter;

		ccColor3B fontColor = ccColor3B.ccc3(0,0,0);

		CCSprite panelSprite;
		CCMenu panelButtonMenu;

		boolean isNoBall = false;
		// A stock of 0 or less picks the plain panel with a buy button; any stock picks the add
		// panel with an add button. The two layouts place the sprite and labels differently.
		if(Util.getBallCountWithBallID(_pref, _currentBallID) <= 0){
			isNoBall = true;
		}
		if(isNoBall){
			//ボールパネル
			panelSprite = CCSprite.sprite(Util.getGameEQBallImagePath("ball_panel.png"));
			panelSprite.setPosition(160, 200);
		}else{
			//ボールパネル
			panelSprite = CCSprite.sprite(Util.getGameEQBallImagePath("ball_add_panel.png"));
			panelSprite.setPosition(160, 200);
		}

		_ballNode.addChild(panelSprite,0,_ballPanelNum + TAG_PANEL_EQP);

		CCSprite ballSprite = CCSprite.sprite(Util.getGameBallImagePath(_currentBallID));

		if(isNoBall){
			ballSprite.setPosition(33,88);
		}else{
			ballSprite.setPosition(30,38);
		}

		panelSprite.addChild(ballSprite,0,TAG_BALL_IN_PANEL);

		// _currentBallID must be a valid index into both BALL_NAME and BALL_INFO.
		String ballName = Define.BALL_NAME[_currentBallID];
		Util.logE(TAG_LOG, "setBallPanel ballName:"+ballName+" currentBallID:"+_currentBallID);

		CCLabel ballNameLabel = CCLabel.makeLabel(ballName, "HiraKakuProN-W6", 12);
		if(isNoBall){
			ballNameLabel.setPosition(53,96);
		}else{
			ballNameLabel.setPosition(50,54);
		}

		ballNameLabel.setColor(fontColor);
		ballNameLabel.setAnchorPoint(0,0.5f);
		panelSprite.addChild(ballNameLabel,0,TAG_NAME);

		String ballInfo = Define.BALL_INFO[_currentBallID];

		// The info text wraps within a 208 by 26 box.
		CCLabel ballInfoLabel = CCLabel.makeLabel(ballInfo, CGSize.make(208, 26), CCLabel.TextAlignment.LEFT, "HiraKakuProN-W6", 10);
		if(isNoBall){
			ballInfoLabel.setPosition(53,69);
		}else{
			ballInfoLabel.setPosition(50,26);
		}
		ballInfoLabel.setColor(fontColor);
		ballInfoLabel.setAnchorPoint(0,0.5f);
		panelSprite.addChild(ballInfoLabel,0,TAG_INFO);

		// Ball 0 gets no button menu, so lookups of _ballPanelNum + TAG_PANEL_MENU return null for
		// it and callers check for that.
		if(_currentBallID == 0){
			Util.logE(TAG_LOG, "setBallPanel _currentBallID is nomarlBall");
		}else{
			Util.logE(TAG_LOG, "setBallPanel _currentBallID isNOT nomarlBall");
			if(isNoBall){
				CCMenuItem buyBallButton = CCMenuItemImage.item(Util.getGameEQBallImagePath("ball_buy_btn.png"),
						Util.getGameEQBallImagePath("ball_buy_btn.png"), this,
						"pushedBallBuyButton");
				panelButtonMenu = CCMenu.menu(buyBallButton);
				// Turns an offset from the panel's bottom-left corner into _ballNode coordinates:
				// for a panel 256 wide and 100 tall at (160, 200), x = 160 - 128 + 127 = 159 and y
				// = 200 - 50 + 26 = 176.
				panelButtonMenu.setPosition(panelSprite.getPosition().x - panelSprite.getContentSize().width / 2 + 127,panelSprite.getPosition().y - panelSprite.getContentSize().height / 2 + 26);
			}else{
				CCMenuItem addBallButton = CCMenuItemImage.item(Util.getGameEQBallImagePath("ball_add_btn.png"),
						Util.getGameEQBallImagePath("ball_add_btn.png"), this,
						"pushedBallAddButton");
				panelButtonMenu = CCMenu.menu(addBallButton);
				panelButtonMenu.setPosition(panelSprite.getPosition().x - panelSprite.getContentSize().width / 2 + 215,panelSprite.getPosition().y - panelSprite.getContentSize().height / 2 + 57);
			}
			_ballNode.addChild(panelButtonMenu,2,_ballPanelNum + TAG_PANEL_MENU);
			// Stays untouchable until the opening or sliding code enables it.
			panelButtonMenu.setIsTouchEnabled(false);
		}
	}

	/**
	 * Builds a new club panel for the current slot under the next counter tag (1351 to 1353) and
	 * picks a plain or upgraded layout from the best owned grade. It does not call setClub, so
	 * callers follow it with setClub to fill the thumbnail and the corner button.
	 */
	private void setClubPanel(){

		if(_clubPanelCounter >= 3){
			_clubPanelCounter = 0;
		}
		_clubPanelCounter++;
		Util.logE(TAG_LOG, "setClubPanel _clubPanelNum changed!"+_clubPanelNum+"→"+_clubPanelCounter);
		_clubPanelNum = _clubPanelCounter;

		ccColor3B fontColor = ccColor3B.ccc3(0,0,0);

		CCSprite panelSprite;

//指定ホールの選択クラブを取得
		int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		int[] clubIDList = Util.getClubIDList(holeNO);
		int clubID = _currentClubNO + clubIDList[0];

		// Integer division by 16 turns the stored best-club value into a grade: 15 gives 0, 16
		// gives 1, 40 gives 2.
		int mostClubGrade = Util.getMostSupremeClub(_pref, clubID)/16;

		int clubPanelType = 0;

		// A grade of 0 or less gives the plain type 0 panel, which also carries an upgrade button;
		// any higher grade gives the upgraded panel without one.
		if(mostClubGrade <= 0){
			clubPanelType = 0;
		}else{
			clubPanelType = 1;
		}

		if(clubPanelType == 0){
			//クラブパネル
			panelSprite = CCSprite.sprite(Util.getGameEQClubImagePath("club_panel.png"));
			panelSprite.setPosition(160, 300);
		}else{
			//クラブパネル
			panelSprite = CCSprite.sprite(Util.getGameEQClubImagePath("club_panel_upgraded.png"));
			panelSprite.setPosition(160, 300);
		}

		_clubNode.addChild(panelSprite,0,_clubPanelNum + TAG_PANEL_EQP);

		Util.logE(TAG_LOG,"setClubPanel _currentClubNO:"+_currentClubNO+" 表示num:"+_clubPanelNum);

		CGPoint clubImagePos;
		String clubImageFileName;
		// At grade 0 or 1, IDs below 10 use the _i image and IDs of 10 or more the _w image; from
		// grade 2 up the file name holds the club ID, so grade 2 with ID 3 gives club2_3.png.
		if(clubID < 10){
			if(mostClubGrade >= 2){
				clubImageFileName = "club"+mostClubGrade+"_"+clubID+".png";
			}else{
				clubImageFileName = "club"+mostClubGrade+"_i.png";
			}
			clubImagePos = CGPoint.ccp(148,182);
		}else{
			if(mostClubGrade >= 2){
				clubImageFileName = "club"+mostClubGrade+"_"+clubID+".png";
			}else{
				clubImageFileName = "club"+mostClubGrade+"_w.png";
			}
			clubImagePos = CGPoint.ccp(162,181);
		}

		CCSprite clubSprite = CCSprite.sprite(Util.getGameEQClubPlusImagePath(clubImageFileName));

		// Converts a point given in _clubNode coordinates into the panel's own space by
		// subtracting the panel's bottom-left corner, which is its position minus half its size.
		float posX = (panelSprite.getContentSize().width/2 - panelSprite.getPosition().x) + clubImagePos.x;
		float posY = (panelSprite.getContentSize().height/2 - panelSprite.getPosition().y) + clubImagePos.y;
		clubSprite.setPosition(posX,posY);

		panelSprite.addChild(clubSprite,0,TAG_CLUB_IMAGE);

		CCSprite clubThumbSprite = CCSprite.sprite(Util.getClubTypeImagePathForShop(clubID));

		if(clubPanelType == 0){
			clubThumbSprite.setPosition(39,84);
		}else{
			clubThumbSprite.setPosition(39,39);
		}
		panelSprite.addChild(clubThumbSprite,0,TAG_CLUBTHUMB_IMAGE);


		// The power label is created hidden; the opacity changes made later in appearClubNode do
		// not change its visibility.
		String clubPower = "20";

		CCLabel clubPowerLabel = CCLabel.makeLabel(clubPower, "HiraKakuProN-W6", 10);

		clubPowerLabel.setPosition(clubThumbSprite.getPosition().x + 12,clubThumbSprite.getPosition().y - 20);

		clubPowerLabel.setColor(fontColor);
		panelSprite.addChild(clubPowerLabel,2,TAG_CLUB_POWER);
		clubPowerLabel.setVisible(false);

		// Main row: type 0 shows a fixed name with 80% accuracy; the upgraded panel shows a second
		// fixed name with 90% at grade 1, and from grade 2 the CLUB_NAME_SPECIAL entry with 95%.
		String clubName;
		if(clubPanelType == 0){
			clubName = "アルミ";
		}else{
			if(mostClubGrade < 2){
				clubName = "カーボン";
			}else{
				clubName = Define.CLUB_NAME_SPECIAL[clubID];
			}
		}

		CCLabel clubNameLabel = CCLabel.makeLabel(clubName, "HiraKakuProN-W6", 15);
		if(clubPanelType == 0){
			clubNameLabel.setPosition(68,94);
		}else{
			clubNameLabel.setPosition(68,49);
		}
		clubNameLabel.setColor(fontColor);
		clubNameLabel.setAnchorPoint(0,0.5f);
		panelSprite.addChild(clubNameLabel,0,TAG_NAME);

		String clubInfo;
		if(clubPanelType == 0){
			clubInfo = "精度80%";
		}else{
			if(mostClubGrade < 2){
				clubInfo = "精度90%";
			}else{
				clubInfo = "精度95%";
			}
		}

		CCLabel clubInfoLabel = CCLabel.makeLabel(clubInfo, "HiraKakuProN-W6", 13);
		if(clubPanelType == 0){
			clubInfoLabel.setPosition(68,68);
		}else{
			clubInfoLabel.setPosition(68,23);
		}
		clubInfoLabel.setColor(fontColor);
		clubInfoLabel.setAnchorPoint(0,0.5f);
		panelSprite.addChild(clubInfoLabel,0,TAG_INFO);


		// Type 0 panels add a second row that previews the upgrade. Type 0 means a grade of at
		// most 0, so this row shows the grade-1 name with 90%. The upgrade button is added only
		// here.
		if(clubPanelType == 0){
			String clubName1;
			if(mostClubGrade < 2){
				clubName1 = "カーボン";
			}else{
				clubName1 = Define.CLUB_NAME_SPECIAL[clubID];
			}

			CCLabel clubNameLabel1 = CCLabel.makeLabel(clubName1, "HiraKakuProN-W6", 10);
			clubNameLabel1.setPosition(45,33);
			clubNameLabel1.setColor(fontColor);
			clubNameLabel1.setAnchorPoint(0,0.5f);
			panelSprite.addChild(clubNameLabel1,0,TAG_CLUB_NAME_1);

			String clubInfo1 = "";
			if(mostClubGrade < 2){
				clubInfo1 = "精度90%";
			}
			CCLabel clubInfoLabel1 = CCLabel.makeLabel(clubInfo1, "HiraKakuProN-W6", 10);
			clubInfoLabel1.setPosition(45,18);
			clubInfoLabel1.setColor(fontColor);
			clubInfoLabel1.setAnchorPoint(0,0.5f);
			panelSprite.addChild(clubInfoLabel1,0,TAG_CLUB_INFO_1);

			//クラブアップグレードボタン
			Util.getGameEQClubImagePath("club_upgrade_btn.png");

			CCMenuItem upGradeButton = CCMenuItemImage.item(Util.getGameEQClubImagePath("club_upgrade_btn.png"),
					Util.getGameEQClubImagePath("club_upgrade_btn.png"), this,
					"pushedUpgradeButton");
			CCMenu panelButtonMenu = CCMenu.menu(upGradeButton);
			// Same corner-offset conversion as the ball buttons: the button sits 168 right of and
			// 27 above the panel's bottom-left corner.
			float x = panelSprite.getPosition().x - panelSprite.getContentSize().width / 2 + 168;
			float y = panelSprite.getPosition().y - panelSprite.getContentSize().height / 2 + 27;

			panelButtonMenu.setPosition(x,y);

			_clubNode.addChild(panelButtonMenu,2,_clubPanelNum + TAG_PANEL_MENU);
			panelButtonMenu.setIsTouchEnabled(false);
		}

	}

	/**
	 * Opens the ball picker. It blocks game touches, lifts the corner ball button and count above
	 * the overlay, swaps the current panel for a fresh one built for _currentBallID, enables the
	 * picker's menus, and locks the main buttons and the layer.
	 */
	private void appearBallNode()
	{
		_ballNode.setVisible(true);
		_gameLayer.layerTouch(false);
		this.reorderChild(this.getChildByTag(TAG_BALL_BUTTON), 2);
		this.reorderChild(this.getChildByTag(TAG_BALL_COUNT), 2);
		// The old panel's menu and the panel itself are removed before setBallPanel moves the
		// counter on; the old menu reference is kept only to decide whether to enable touches on
		// it further down.
		CCNode ballPanelButtonMenuNode = _ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_MENU);
		if(ballPanelButtonMenuNode != null){

			CCMenu ballPanelButtonMenu = (CCMenu)ballPanelButtonMenuNode;
			ballPanelButtonMenu.setIsTouchEnabled(false);
			ballPanelButtonMenu.removeFromParentAndCleanup(true);
		}

		_ballNode.removeChildByTag(_ballPanelNum + TAG_PANEL_EQP, true);

		// setBallPanel must run before setBall, which reads the labels of the panel at the new
		// tag.
		setBallPanel();
		setBall(_currentBallID);

		CCSprite ballPanelSprite = (CCSprite) _ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_EQP);
		ballPanelSprite.setPosition(160,200);
		ballPanelSprite.setOpacity(0);

		if(ballPanelButtonMenuNode != null){

			CCMenu ballPanelButtonMenu = (CCMenu)ballPanelButtonMenuNode;
			ballPanelButtonMenu.setIsTouchEnabled(true);
		}

		CCMenu buttonsMenu = (CCMenu)_ballNode.getChildByTag(TAG_MENU);
		buttonsMenu.setIsTouchEnabled(true);
		buttonsMenu.setOpacity(255);

		CCNode newBallPanelButtonMenuNode = _ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_MENU);
		CCMenu ballPanelButtonMenu;
		if(newBallPanelButtonMenuNode != null){

			ballPanelButtonMenu = (CCMenu)newBallPanelButtonMenuNode;
			ballPanelButtonMenu.setOpacity(255);
			ballPanelButtonMenu.setIsTouchEnabled(true);
		}

		ballPanelSprite.setOpacity(255);

		CCSprite bgBallSprite = (CCSprite) _ballNode.getChildByTag(TAG_BALL_BG);
		bgBallSprite.setOpacity(255);

		CCLabel ballNameLabel = (CCLabel) ballPanelSprite.getChildByTag(TAG_NAME);
		ballNameLabel.setOpacity(255);

		CCLabel ballInfoLabel = (CCLabel) ballPanelSprite.getChildByTag(TAG_INFO);
		ballInfoLabel.setOpacity(255);

		CCSprite ballSprite = (CCSprite) ballPanelSprite.getChildByTag(TAG_BALL_IN_PANEL);
		ballSprite.setOpacity(255);

		setBall(_currentBallID);

		_selectedTagNo = TAG_BALL_BUTTON;

		_mainButtonsMenu.setIsTouchEnabled(false);
		this.setIsTouchEnabled(false);
	}

	/**
	 * Closes the ball picker by stopping running slides and fading its parts to 0; _ballNode
	 * itself stays visible. The null checks cover panel menus that do not exist, as for ball 0.
	 */
	private void disappearBallNode()
	{
		_gameLayer.layerTouch(true);
		// z 0 puts the corner button and count back beneath the z 1 overlay nodes.
		this.reorderChild(this.getChildByTag(TAG_BALL_BUTTON), 0);
		this.reorderChild(this.getChildByTag(TAG_BALL_COUNT), 0);

		CCMenu buttonsMenu = (CCMenu)_ballNode.getChildByTag(TAG_MENU);
		buttonsMenu.setIsTouchEnabled(false);
		buttonsMenu.setOpacity(0);

		CCMenu ballPanelButtonMenu = (CCMenu)_ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_MENU);

		if(ballPanelButtonMenu != null){
			ballPanelButtonMenu.stopAllActions();
			ballPanelButtonMenu.setIsTouchEnabled(false);
			ballPanelButtonMenu.setOpacity(0);
			ballPanelButtonMenu.setVisible(false);
		}

		CCSprite bgBallSprite = (CCSprite) _ballNode.getChildByTag(TAG_BALL_BG);
		bgBallSprite.setOpacity(0);

		CCSprite ballPanelSprite = (CCSprite) _ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_EQP);
		if(ballPanelSprite != null){
			ballPanelSprite.stopAllActions();
			ballPanelSprite.setOpacity(0);
		}

		if(ballPanelSprite != null){
			CCSprite ballSprite = (CCSprite) ballPanelSprite.getChildByTag(TAG_BALL_IN_PANEL);
			ballSprite.stopAllActions();
			ballSprite.setOpacity(0);
			CCLabel ballNameLabel = (CCLabel) ballPanelSprite.getChildByTag(TAG_NAME);
			ballNameLabel.setOpacity(0);
			CCLabel ballInfoLabel = (CCLabel) ballPanelSprite.getChildByTag(TAG_INFO);
			ballInfoLabel.setOpacity(0);
		}

		this.setIsTouchEnabled(true);
		_mainButtonsMenu.setIsTouchEnabled(true);

		// -1 matches neither picker tag, so the next tap on the ball button opens the picker
		// again.
		_selectedTagNo = -1;
	}

	/**
	 * Opens the club picker the same way appearBallNode opens the ball picker. setClub rebuilds
	 * the corner club button with touch off, so it stays untouchable until disappearClubNode
	 * enables it.
	 */
	private void appearClubNode()
	{
		Util.logE(TAG_LOG, "appearClubNode _start");
		this._selectedTagNo = TAG_CLUB_BUTTON;
		_clubNode.setVisible(true);
		_gameLayer.layerTouch(false);

		this.reorderChild(this.getChildByTag(TAG_CLUB_BUTTON), 2);

		CCNode clubPanelButtonMenuNode = _clubNode.getChildByTag(_clubPanelNum + TAG_PANEL_MENU);

		if(clubPanelButtonMenuNode != null){
			CCMenu clubPanelButtonMenu = (CCMenu)clubPanelButtonMenuNode;
			clubPanelButtonMenu.setIsTouchEnabled(false);
			clubPanelButtonMenu.removeFromParentAndCleanup(true);
		}

		// Before the first club panel exists _clubPanelNum is 0, so this removes nothing and the
		// lookups for tags 1350 and 1400 return null.
		_clubNode.removeChildByTag(_clubPanelNum + TAG_PANEL_EQP, true);

		setClubPanel();

		//指定ホールの選択クラブを取得
		int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		int[] clubIDList = Util.getClubIDList(holeNO);
		int clubID = _currentClubNO + clubIDList[0];
		setClub(clubID);

		CCSprite clubPanelSprite = (CCSprite) _clubNode.getChildByTag(_clubPanelNum + TAG_PANEL_EQP);
		// Null only when setClubPanel added nothing under the new tag; the null checks keep the
		// rest of the fade-in from failing.
		if(clubPanelSprite != null){
			clubPanelSprite.setPosition(160,300);
			clubPanelSprite.setOpacity(0);
		}

		if(clubPanelButtonMenuNode != null){

			CCMenu clubPanelButtonMenu = (CCMenu)clubPanelButtonMenuNode;
			clubPanelButtonMenu.setIsTouchEnabled(true);
		}

		CCMenu buttonsMenu = (CCMenu)_clubNode.getChildByTag(TAG_MENU);
		buttonsMenu.setIsTouchEnabled(true);
		buttonsMenu.setOpacity(255);

		CCNode newClubPanelButtonMenuNode = _clubNode.getChildByTag(_clubPanelNum + TAG_PANEL_MENU);
		CCMenu clubPanelButtonMenu;
		if(newClubPanelButtonMenuNode != null){

			clubPanelButtonMenu = (CCMenu)newClubPanelButtonMenuNode;
			clubPanelButtonMenu.setOpacity(255);
			clubPanelButtonMenu.setIsTouchEnabled(true);
		}

		if(clubPanelSprite != null){
			clubPanelSprite.setOpacity(255);
		}

		CCSprite bgClubSprite = (CCSprite) _clubNode.getChildByTag(TAG_CLUB_BG);
		bgClubSprite.setOpacity(255);

		if(clubPanelSprite != null){
			CCLabel clubNameLabel = (CCLabel) clubPanelSprite.getChildByTag(TAG_NAME);
			clubNameLabel.setOpacity(255);

			CCLabel clubInfoLabel = (CCLabel) clubPanelSprite.getChildByTag(TAG_INFO);
			clubInfoLabel.setOpacity(255);

			CCLabel clubPowerLabel = (CCLabel) clubPanelSprite.getChildByTag(TAG_CLUB_POWER);
			clubPowerLabel.setOpacity(255);

			CCSprite clubThumbSprite = (CCSprite) clubPanelSprite.getChildByTag(TAG_CLUBTHUMB_IMAGE);
			clubThumbSprite.setOpacity(255);

			CCSprite clubSprite = (CCSprite) clubPanelSprite.getChildByTag(TAG_CLUB_IMAGE);
			clubSprite.setOpacity(255);
		}

		int newClubID = _currentClubNO + clubIDList[0];
		setClub(newClubID);

		_mainButtonsMenu.setIsTouchEnabled(false);
		this.setIsTouchEnabled(false);

		// The picker's own arrows and decide button are enabled last.
		CCMenu clubButtonMenu = (CCMenu)_clubNode.getChildByTag(TAG_MENU);
		clubButtonMenu.setIsTouchEnabled(true);
		clubButtonMenu.setVisible(true);
		Util.logE(TAG_LOG, "appearClubNode _end");
	}

	/**
	 * Closes the club picker by fading its parts, then restores game, layer and main-menu touches
	 * and re-enables the corner club button. pushedBallButton can call it before any club panel
	 * exists, so missing children are skipped.
	 */
	private void disappearClubNode()
	{
		this.reorderChild(this.getChildByTag(TAG_CLUB_BUTTON), 0);

		_gameLayer.layerTouch(true);
		CCMenu buttonsMenu = (CCMenu)_clubNode.getChildByTag(TAG_MENU);
		buttonsMenu.setIsTouchEnabled(false);
		buttonsMenu.setOpacity(0);
		Util.logE(TAG_LOG, "disappearClubNode 非表示:Num"+_clubPanelNum);
		CCNode clubPanelButton = _clubNode.getChildByTag(_clubPanelNum + TAG_PANEL_MENU);

		if(clubPanelButton != null){
			CCMenu clubPanelButtonMenu = (CCMenu)clubPanelButton;
			clubPanelButtonMenu.stopAllActions();
			clubPanelButtonMenu.setIsTouchEnabled(false);
			clubPanelButtonMenu.setOpacity(0);
			clubPanelButtonMenu.setVisible(false);
		}
		CCSprite bgClubSprite = (CCSprite) _clubNode.getChildByTag(TAG_CLUB_BG);
		bgClubSprite.setOpacity(0);

		CCNode clubPanelNode = _clubNode.getChildByTag(_clubPanelNum + TAG_PANEL_EQP);
		CCSprite clubPanelSprite;
		if(clubPanelNode != null){
			clubPanelSprite = (CCSprite) clubPanelNode;
			clubPanelSprite.stopAllActions();
			clubPanelSprite.setOpacity(0);

			CCSprite clubSprite = (CCSprite) clubPanelSprite.getChildByTag(TAG_CLUB_IMAGE);
			clubSprite.stopAllActions();
			clubSprite.setOpacity(0);

			CCSprite clubThumbSprite = (CCSprite) clubPanelSprite.getChildByTag(TAG_CLUBTHUMB_IMAGE);
			clubThumbSprite.stopAllActions();
			clubThumbSprite.setOpacity(0);

			CCLabel clubPowerLabel = (CCLabel) clubPanelSprite.getChildByTag(TAG_CLUB_POWER);
			clubPowerLabel.setOpacity(0);
			CCLabel clubNameLabel = (CCLabel) clubPanelSprite.getChildByTag(TAG_NAME);
			clubNameLabel.setOpacity(0);
			CCLabel clubInfoLabel = (CCLabel) clubPanelSprite.getChildByTag(TAG_INFO);
			clubInfoLabel.setOpacity(0);

			// Second-row labels exist only on type 0 panels, hence the null checks.
			CCLabel clubNameLabel1 = (CCLabel) clubPanelSprite.getChildByTag(TAG_CLUB_NAME_1);
			if(clubNameLabel1 != null){
				clubNameLabel1.setOpacity(0);
			}
			CCLabel clubInfoLabel1 = (CCLabel) clubPanelSprite.getChildByTag(TAG_CLUB_INFO_1);
			if(clubInfoLabel1 != null){
				clubInfoLabel1.setOpacity(0);
			}

		}

		this.setIsTouchEnabled(true);
		_mainButtonsMenu.setIsTouchEnabled(true);

		// No null check is needed: setParts adds this button, and setClub re-adds it every time it
		// removes it.
		CCMenu clubButtonMenu = (CCMenu)this.getChildByTag(TAG_CLUB_BUTTON);
		clubButtonMenu.setIsTouchEnabled(true);
		_selectedTagNo = -1;
	}

	/**
	 * Refreshes the ball text from the saved ball ID, not from _currentBallID: the current panel's
	 * info and the corner count, which is blank for ball 0.
	 */
	public void setBallSate(){
		int ballID = _pref.getInt(Define.KEY_CURRENT_BALL_ID, 0);
		int ballCount = Util.getBallCountWithBallID(_pref, ballID);

		// The panel or its info label may be missing; in that case only the corner count is
		// updated.
		CCNode ballPanelNode = _ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_EQP);

		if(ballPanelNode != null){
			CCSprite ballPanel = (CCSprite)ballPanelNode;
			CCNode ballInfoNode = ballPanel.getChildByTag(TAG_INFO);
			if(ballInfoNode != null){
				CCLabel infoLabel = (CCLabel)ballInfoNode;
				String s = Define.BALL_INFO[ballID];
				infoLabel.setString(s);
			}
		}

		if(ballID == 0){
			((CCLabel)this.getChildByTag(TAG_BALL_COUNT)).setString(" ");
		}else{
			((CCLabel)this.getChildByTag(TAG_BALL_COUNT)).setString(String.valueOf(ballCount));
		}
	}

	/**
	 * Writes ballID's name and info into the current panel; non-zero IDs also get their stock, so
	 * 3 balls add " x3" to the name. It then rebuilds the corner ball button with that ball's
	 * image at z 3 and asks the game layer to refresh. The panel at the current counter tag must
	 * already exist.
	 */
	private void setBall(int ballID){
		Util.logE(TAG_LOG, "setBall ___ballID:"+ballID);

		CCNode  panel = _ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_EQP);

		String ballName = Define.BALL_NAME[ballID];
		String ballInfo = Define.BALL_INFO[ballID];
		int ballCount = Util.getBallCountWithBallID(_pref, ballID);

		if(ballID == 0){
			((CCLabel)panel.getChildByTag(TAG_NAME)).setString(ballName);
			((CCLabel)this.getChildByTag(TAG_BALL_COUNT)).setString(" ");
		}else{
			((CCLabel)panel.getChildByTag(TAG_NAME)).setString(ballName +" x"+ballCount);
			((CCLabel)this.getChildByTag(TAG_BALL_COUNT)).setString(String.valueOf(ballCount));

		}

		((CCLabel)panel.getChildByTag(TAG_INFO)).setString(ballInfo);

		CCNode ballButtonMenuNode = this.getChildByTag(TAG_BALL_BUTTON);
		CCMenu ballButtonMenu = (CCMenu)ballButtonMenuNode;
		// The corner button is discarded and rebuilt because a menu item's image is fixed when the
		// item is created.
		ballButtonMenu.removeFromParentAndCleanup(true);
		ballButtonMenu.removeSelf();

		CCMenuItem ballButton = CCMenuItemImage.item(Util.getGameBallImagePath(ballID),
				Util.getGameBallImagePath(_currentBallID), this,
				"pushedBallButton");
		ballButton.setScaleX(_winSize.width / 320f);
		ballButton.setScaleY(_winSizeHeight / 480f);

		CCMenu newballButtonMenu = CCMenu.menu(ballButton);
		newballButtonMenu.setPosition(290*_winSize.width / 320f, 30*_winSizeHeight / 480f);
		addChild(newballButtonMenu,3,TAG_BALL_BUTTON);

		_gameLayer.changeEquipImage();
	}

	/**
	 * Updates the current club panel's thumbnail, rebuilds the corner club button with the icon
	 * for clubID, and tells the game layer to refresh. The new button starts untouchable. The
	 * panel at the current counter tag must exist.
	 */
	private void setClub(int clubID){
		Util.logE(TAG_LOG, "setClub _start clubID:"+clubID);

		CCNode  panel = _clubNode.getChildByTag(_clubPanelNum + TAG_PANEL_EQP);

		String clubPower = "powerrrr";
		CCLabel clubPowerLabel = (CCLabel)panel.getChildByTag(TAG_CLUB_POWER);
		if(clubPowerLabel != null){
			clubPowerLabel.setString(clubPower);
		}
		CCSprite clubThumbSprite = (CCSprite)panel.getChildByTag(TAG_CLUBTHUMB_IMAGE);
		if(clubThumbSprite != null){
			// The shared texture cache loads each file once and returns the cached texture on
			// later calls; setTexture swaps it into the existing sprite.
			clubThumbSprite.setTexture(CCTextureCache.sharedTextureCache().addImage(Util.getClubTypeImagePathForShop(clubID)));
		}

		CCNode clubButtonMenuNode = this.getChildByTag(TAG_CLUB_BUTTON);
		CCMenu clubButtonMenu = (CCMenu)clubButtonMenuNode;
		if(clubButtonMenu != null){
			clubButtonMenu.removeFromParentAndCleanup(true);
			clubButtonMenu.removeSelf();
		}

		// The icon file name embeds the club ID, so ID 7 gives disp_icon_club7.png.
		String file = "disp_icon_club"+clubID+".png";

		CCMenuItem clubButton = CCMenuItemImage.item(Util.getGameEQClubPlusImagePath(file),
				Util.getGameEQClubPlusImagePath(file), this,
				"pushedClubButton");
		clubButton.setScaleX(_winSize.width / 320f);
		clubButton.setScaleY(_winSizeHeight / 480f);

		CCMenu newClubButtonMenu = CCMenu.menu(clubButton);
		newClubButtonMenu.setPosition(290*_winSize.width / 320f, 70*_winSizeHeight / 480f);
		newClubButtonMenu.setIsTouchEnabled(false);
		addChild(newClubButtonMenu,3,TAG_CLUB_BUTTON);


		_gameLayer.changeEquipImage();

		Util.logE(TAG_LOG, "setClub _end");
	}

	/**
	 * Returns true when ballID's stock is above 0. Otherwise it returns false at once; the no-ball
	 * dialog is only posted to the activity's handler and shows later, so the caller does not wait
	 * for it.
	 */
	private boolean checkHasBallWithBallID(int ballID){

		boolean hasBall;

		Util.logE(TAG_LOG, "checkHasID ballID:"+ballID);

		int ballCount = Util.getBallCountWithBallID(_pref, ballID);
		if(ballCount <= 0){
			hasBall = false;
			HoleInOneGolfActivity activity = (HoleInOneGolfActivity)_context;
			// The dialog is built inside a Runnable posted to the activity's handler, so it runs
			// on that handler's thread rather than on the thread running this cocos2d callback.
			activity.handler.post(new Runnable()
			{
		        public void run()
		        {
		        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
		        	alertDialogBuilder.setMessage("ボールがありません");
		        	alertDialogBuilder.setPositiveButton("確認", new DialogInterface.OnClickListener()
		        	{
		        		public void onClick(DialogInterface dialog, int which)
		        		{
		        			Util.logE(TAG_DEV,"Pos wich:"+which);
		        		}
		        	});

		        	AlertDialog alertDialog = alertDialogBuilder.create();
		        	alertDialog.show();
		        }
		    });
		}else{
			hasBall = true;
		}
		return hasBall;
	}


	/**
	 * Posts a yes/no dialog. YES stores the lesson item ID as the pending purchase in preferences
	 * and then opens the payment page through BuyHandler; NO only logs.
	 */
	private void lessonBuy(){
		HoleInOneGolfActivity activity = (HoleInOneGolfActivity)_context;
		activity.handler.post(new Runnable()
		{
	        public void run()
	        {
	        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
	        	alertDialogBuilder.setMessage("レッスンプロがありません。レッスンプロを購入しますか？");
	        	alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener()
	        	{
	        		public void onClick(DialogInterface dialog, int which)
	        		{
	        			Util.logE(TAG_DEV,"Pos wich:"+which);
	        			BuyHandler buyHandler = BuyHandler.getInstance();
	        			buyHandler.context = _context;
	        			int itemID = Define.ITEMID_LESSONPRO;
	        			// The pending item ID is committed before the payment browser opens.
	        			SharedPreferences.Editor editor = _pref.edit();
	        			editor.putInt(Define.KEY_PURCHASE_ID, itemID);
	        			editor.commit();

	        			String url = "https://payment.example/p/item/";
	        			buyHandler.openPaymentBrowser(url,itemID);
	        		}
	        	});
	        	alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener()
	        	{
	        		public void onClick(DialogInterface dialog, int which)
	        		{
	        			Util.logE(TAG_DEV,"Pos wich:"+which);
	        		}
	        	});

	        	AlertDialog alertDialog = alertDialogBuilder.create();
	        	alertDialog.show();
	        }
	    });
	}
	/**
	 * Re-enables layer touches only; performAfterBreakClub calls it after closing the club picker.
	 */
	private void touchYES(){
		this.setIsTouchEnabled(true);
	}

	/**
	 * This resets the slot to the hole's first club, with the arrows shown as on slot 0, saves that
	 * club's best owned value, then builds a fresh panel, which advances the counter.
	 */
	public void setClubList(){
		// The arrows are set as for slot 0 of three: nothing to the left, more to the right.
		_currentClubNO = 0;
		_leftClubButton.setVisible(false);
		_rightClubButton.setVisible(true);
		int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		int[] clubList = Util.getClubIDList(holeNO);
		int firstClub = clubList[0];
		// Saves the best owned value for the first club as the equipped club number, under the
		// same key the arrows and the decide button update.
		int equipClubNumber = Util.getMostSupremeClub(_pref, firstClub);
		SharedPreferences.Editor editor = _pref.edit();
   		editor.putInt(Define.KEY_EQUIP_CLUB_NUM, equipClubNumber);
   		editor.commit();

		// setClubPanel must run before setClub, because setClub reads the panel at the counter tag
		// setClubPanel just used.
		this.setClubPanel();
		this.setClub(firstClub);
	}

	//イベント系
	public void pushedLessonButton(Object sender) {

		// With no lesson items it offers a purchase. Otherwise it spends one, turns the effect on
		// in the game layer, hides the badge and disables this button.
		Util.playSound(R.raw.btn);

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);

		int lessonProCount = Util.getGoodsCountWithItemID(_pref,Define.ITEMID_LESSONPRO);
			if(lessonProCount <= 0){
				lessonBuy();
			}else{
				// Stock goes down by one before the effect starts, so 1 item becomes 0 and the
				// next tap offers a purchase instead.
				int lessonProCountNew = lessonProCount - 1;
				Util.updateGoodsCount(_pref,Define.ITEMID_LESSONPRO,lessonProCountNew);
				_gameLayer.lessonProOn();
				CCNode lessonProCountBadge = this.getChildByTag(100);
				if(lessonProCountBadge != null){
					lessonProCountBadge.setVisible(false);
				}
				_lessonButton.setIsEnabled(false);
				itemImage.setNormalImage(CCSprite.sprite(Util.getGameButtonImagePath("miracle_btn_on.png")));

			}
	}

	public void pushedStaminaButton(Object sender) {

		Util.playSound(R.raw.btn);

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);

		// Only opens the item panel; pushedUseRecoverButton does the recovery.
		appearItemNode(itemImage);
	}
	public void pushedItemRightButton(Object sender) {

		Util.playSound(R.raw.itemselect);

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);
	}
	public void pushedItemLeftButton(Object sender) {

		Util.playSound(R.raw.itemselect);

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);

	}
	/**
	 * Spends one of _selectedItemID if any is owned. Stamina becomes full at 10, stored in
	 * preferences and in the static Define.stamina; the count drops by one; the game layer
	 * rechecks stamina; then the panel and the recover button close. With none owned it starts a
	 * purchase of that item instead.
	 */
	public void pushedUseRecoverButton(Object sender) {

		Util.playSound(R.raw.btn);

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);

		int itemCount = Util.getGoodsCountWithItemID(_pref,_selectedItemID);
		if(itemCount > 0){
			int stamina = 10;


			SharedPreferences.Editor editor = _pref.edit();
			editor.putInt(Define.KEY_STAMINA, stamina);
			editor.commit();

			Define.stamina = stamina;

			Util.updateGoodsCount(_pref,_selectedItemID,itemCount - 1);

			_gameLayer.checkStamina();

			disappearItemNode();
			disappearRecoverButton();
		}else{
	//支払い処理
			HoleInOneGolfActivity gmContext = (HoleInOneGolfActivity)_context;
			gmContext.handler.post(new Runnable()
			{
		        public void run()
		        {
		        	BuyHandler buyHandler = BuyHandler.getInstance();
		        	buyHandler.context = _context;
		        	int itemID = _selectedItemID;
		        	SharedPreferences.Editor editor = _pref.edit();
		   			editor.putInt(Define.KEY_PURCHASE_ID, itemID);
		   			editor.commit();

		        	String url = "https://payment.example/p/item/";
		        	buyHandler.openPaymentBrowser(url,itemID);
		        }
		    });
		}
	}
	public void pushedItemCancelButton(Object sender) {

		Util.playSound(R.raw.btn);

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);

		// Closes the panel without spending anything; the recover button stays available.
		disappearItemNode();
	}
	/**
	 * Steps to the next ball type, wrapping from BALL_TYPE_COUNT - 1 to 0. The current panel
	 * slides left to x -160 and is removed when the move ends; the next panel is built at x 480
	 * and slides to the centre at 160.
	 */
	public void pushedBallRightButton(Object sender) {
		Util.logE(TAG_LOG, "____________________pushedBallRightButton! Num:"+_ballPanelNum);
		Util.playSound(R.raw.itemselect);

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);

		_currentBallID++;
		if(_currentBallID >= GameDefine.BALL_TYPE_COUNT){
			_currentBallID = 0;
		}

		CCSprite panelSprite = (CCSprite) _ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_EQP);

        // Ease-out with rate 2 starts fast and slows into the target.
        CCMoveTo 		move          = CCMoveTo.action(_moveTime, CGPoint.ccp(-160, 200));
		CCEaseOut 		easeMove      = CCEaseOut.action(move, 2.f);

		// removeSprite receives the sliding panel itself as sender, so it removes the right node
		// even though the tag now points at the new panel.
		CCCallFuncN removeFuncN = CCCallFuncN.action(this,"removeSprite");
		CCSequence seq = CCSequence.actions(easeMove,removeFuncN);

		panelSprite.runAction(seq);

		CCMenu panelButtonMenu = (CCMenu) _ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_MENU);

		if(panelButtonMenu != null){
			Util.logE(TAG_LOG, "パネル非表示に x:"+(panelButtonMenu.getPosition().x - panelSprite.getPosition().x - 320 + 160));
			// Unlike the left arrow, the outgoing menu heads to a fixed x of -160 rather than to
			// an offset from its own position.
			CCMoveTo 		_move          = CCMoveTo.action(_moveTime, CGPoint.ccp(-160,panelButtonMenu.getPosition().y));
			CCEaseOut 		_easeMove      = CCEaseOut.action(_move, 2.f);

			CCCallFuncN _rem = CCCallFuncN.action(this,"removeMenu");
			CCSequence _seq = CCSequence.actions(_easeMove,_rem);

			panelButtonMenu.setIsTouchEnabled(false);
			panelButtonMenu.runAction(_seq);
		}

		// Must run after the old panel has been found and sent off, because it moves _ballPanelNum
		// to the new tag.
		setBallPanel();

		setBall(_currentBallID);

		CCSprite newPanelSprite = (CCSprite) _ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_EQP);
		newPanelSprite.setPosition(480,200);

        CCMoveTo 		appear          = CCMoveTo.action(_moveTime, CGPoint.ccp(160, 200));
        CCEaseOut 		easeAppear      = CCEaseOut.action(appear, 2.f);

        newPanelSprite.runAction(easeAppear);

		int ballCount = Util.getBallCountWithBallID(_pref, _currentBallID);

		CCNode newballPanelButtonMenuNode = _ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_MENU);
		if(newballPanelButtonMenuNode != null){
			CCMenu newPanelButtonMenu = (CCMenu)newballPanelButtonMenuNode;

			float posX;
			float newPosX;

			// The new button menu enters from a fixed x: 800 to 160 for the buy button of an empty
			// ball, 888 to 248 for the add button, so it starts 640 to the right of where it stops
			// in both cases.
			if(ballCount <=0){
				posX = 800;
				newPosX = 160;
			}else{
				posX = 888;
				newPosX = 248;
			}

			newPanelButtonMenu.setPosition(posX, newPanelButtonMenu.getPosition().y);
			CCMoveTo 		_appear          = CCMoveTo.action(_moveTime, CGPoint.ccp(newPosX,newPanelButtonMenu.getPosition().y));
			CCEaseOut 		_easeAppear      = CCEaseOut.action(_appear, 2.f);
			newPanelButtonMenu.setIsTouchEnabled(true);

			newPanelButtonMenu.runAction(_easeAppear);
		}
		Util.logE(TAG_LOG, "____________________ENDpushedBallRightButton! Num:"+_ballPanelNum);

 	}
	/**
	 * Mirror of the right arrow: the ID wraps from 0 to BALL_TYPE_COUNT - 1, the old panel leaves
	 * right to 480, and the new one enters from -160.
	 */
	public void pushedBallLeftButton(Object sender) {
		Util.logE(TAG_LOG, "____________________pushedBallLeftButton! Num:"+_ballPanelNum);
		Util.playSound(R.raw.itemselect);

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);

		_currentBallID--;
		if(_currentBallID < 0){
			_currentBallID = GameDefine.BALL_TYPE_COUNT - 1;
		}

		CCSprite panelSprite = (CCSprite) _ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_EQP);

        CCMoveTo 		move          = CCMoveTo.action(_moveTime, CGPoint.ccp(480,200));
		CCEaseOut 		easeMove      = CCEaseOut.action(move, 2.f);

		CCCallFuncN removeFuncN = CCCallFuncN.action(this,"removeSprite");
		CCSequence seq = CCSequence.actions(easeMove,removeFuncN);

		panelSprite.runAction(seq);

		CCNode ballPanelButtonMenuNode = _ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_MENU);
		if(ballPanelButtonMenuNode != null){
			CCMenu panelButtonMenu = (CCMenu)ballPanelButtonMenuNode;
			// With the panel resting at 160, the outgoing menu's target is x - 160 + 320 + 160 = x
			// + 320, a full screen to the right.
			CCMoveTo 		_move          = CCMoveTo.action(_moveTime, CGPoint.ccp(panelButtonMenu.getPosition().x - panelSprite.getPosition().x + 320 + 160,panelButtonMenu.getPosition().y));
			CCEaseOut 		_easeMove      = CCEaseOut.action(_move, 2.f);

			CCCallFuncN _rem = CCCallFuncN.action(this,"removeMenu");
			CCSequence _seq = CCSequence.actions(_easeMove,_rem);

			panelButtonMenu.setIsTouchEnabled(false);
			panelButtonMenu.runAction(_seq);
		}

		setBallPanel();

		setBall(_currentBallID);

		CCSprite newPanelSprite = (CCSprite) _ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_EQP);
		newPanelSprite.setPosition(-160,200);


        CCMoveTo 		appear          = CCMoveTo.action(_moveTime, CGPoint.ccp(160, 200));
        CCEaseOut 		easeAppear      = CCEaseOut.action(appear, 2.f);

        newPanelSprite.runAction(easeAppear);

		CCNode newPanelButtonMenuNode = _ballNode.getChildByTag(_ballPanelNum + TAG_PANEL_MENU);
		if(newPanelButtonMenuNode != null){
			CCMenu newPanelButtonMenu = (CCMenu)newPanelButtonMenuNode;
			// Shifted 320 left and then moved to (x - 320) - (-160) + 160 = x, the position
			// setBallPanel gave it.
			newPanelButtonMenu.setPosition(newPanelButtonMenu.getPosition().x - 320, newPanelButtonMenu.getPosition().y);
			CCMoveTo 		_appear          = CCMoveTo.action(_moveTime, CGPoint.ccp(newPanelButtonMenu.getPosition().x - newPanelSprite.getPosition().x + 160,newPanelButtonMenu.getPosition().y));
			CCEaseOut 		_easeAppear      = CCEaseOut.action(_appear, 2.f);
			newPanelButtonMenu.setIsTouchEnabled(true);

			newPanelButtonMenu.runAction(_easeAppear);
		}

 		Util.logE(TAG_LOG, "____________________ENDpushedBallLeftButton! Num:"+_ballPanelNum);
	}
	/**
	 * Commits the ball only when its stock is above 0; otherwise checkHasBallWithBallID posts the
	 * no-ball dialog and the picker stays open.
	 */
	public void pushedBallDecideButton(Object sender) {

		Util.playSound(R.raw.btn);

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);

		if(checkHasBallWithBallID(_currentBallID)){
   			SharedPreferences.Editor editor = _pref.edit();
   			editor.putInt(Define.KEY_CURRENT_BALL_ID, _currentBallID);
   			editor.commit();

   			disappearBallNode();

   			_gameLayer.updateAll();

			_gameLayer.layerTouch(true);
		}
	}
	/**
	 * Buy and add start the same purchase: the goods ID is the ball type plus 10, so ball 3 gives
	 * 13. Inside the Runnable the ID is computed again from _currentBallID as it is when the
	 * handler runs.
	 */
	public void pushedBallBuyButton(Object sender){
		Util.playSound(R.raw.btn);

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);

		int goodsssssID = _currentBallID + 10;
		Util.logE(TAG_LOG, "buy goodsssssID:"+goodsssssID);

		HoleInOneGolfActivity gmContext = (HoleInOneGolfActivity)_context;
		gmContext.handler.post(new Runnable()
		{
	        public void run()
	        {
	        	BuyHandler buyHandler = BuyHandler.getInstance();
	        	buyHandler.context = _context;
	        	int goodsID = _currentBallID + 10;
	        	Util.logE(TAG_LOG, "goodsID:"+goodsID);
	        	SharedPreferences.Editor editor = _pref.edit();
	   			editor.putInt(Define.KEY_PURCHASE_ID, goodsID);
	   			editor.commit();

	   			String url = "https://payment.example/p/item/";
	        	buyHandler.openPaymentBrowser(url,goodsID);
	        }
	    });
	}

	/**
	 * Same purchase flow as pushedBallBuyButton; it is bound to the add button on panels of balls
	 * in stock.
	 */
	public void pushedBallAddButton(Object sender){
		Util.logE(TAG_LOG, "pushedBallAddButton");
		Util.playSound(R.raw.btn);

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);

		int goodsssssID = _currentBallID + 10;
		Util.logE(TAG_LOG, "add goodsssssID:"+goodsssssID);
		HoleInOneGolfActivity gmContext = (HoleInOneGolfActivity)_context;
		gmContext.handler.post(new Runnable()
		{
	        public void run()
	        {
	        	BuyHandler buyHandler = BuyHandler.getInstance();
	        	buyHandler.context = _context;
	        	int goodsID = _currentBallID + 10;
	        	Util.logE(TAG_LOG, "goodsID:"+goodsID);
	        	SharedPreferences.Editor editor = _pref.edit();
	   			editor.putInt(Define.KEY_PURCHASE_ID, goodsID);
	   			editor.commit();

	   			String url = "https://payment.example/p/item/";
	        	buyHandler.openPaymentBrowser(url,goodsID);
	        }
	    });
	}

	/**
	 * Ignores taps while the ball picker is open. Otherwise it closes the club picker, which copes
	 * with no club panel yet, and opens the ball picker.
	 */
	public void pushedBallButton(Object sender)
 	{
		if(_selectedTagNo != TAG_BALL_BUTTON){
			Util.playSound(R.raw.btn);

			CCMenuItemImage itemImage = (CCMenuItemImage)sender;
			Util.animationOfButtonTapped(itemImage);

			disappearClubNode();
			appearBallNode();
		}
 	}
	/**
	 * Moves to the next club slot, hides the right arrow on slot 2 and always shows the left one,
	 * saves that slot's best owned club value, then slides the panels as the ball arrows do.
	 */
	public void pushedClubRightButton(Object sender) {
		Util.logE(TAG_LOG, "____________________pushedClubRightButton! Num:"+_currentClubNO);
		Util.playSound(R.raw.itemselect);

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);

		_currentClubNO++;
		int listCount = 3;
		// Three slots per hole: reaching slot 2 hides the right arrow, and a slot of 3 would wrap
		// back to 0.
		if(_currentClubNO >= listCount-1){
			_rightClubButton.setVisible(false);
		}else{
			_rightClubButton.setVisible(true);
		}
		_leftClubButton.setVisible(true);

		if(_currentClubNO >= listCount){
			_currentClubNO = 0;
		}
		int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		int[] clubIDList = Util.getClubIDList(holeNO);
		int clubID = _currentClubNO + clubIDList[0];
		// The equipped club number is saved on every arrow tap, before decide; only
		// pushedClubDecideButton saves the slot itself.
		int equipClubNum = Util.getMostSupremeClub(_pref, clubID);
		SharedPreferences.Editor editor = _pref.edit();
   		editor.putInt(Define.KEY_EQUIP_CLUB_NUM, equipClubNum);
   		editor.commit();

		Util.logE(TAG_LOG, "pushedClubRightButton _currentClubNO:"+_currentClubNO+" clubID:"+clubID+" equipClubNum:"+equipClubNum);

		CCSprite panelSprite = (CCSprite) _clubNode.getChildByTag(_clubPanelNum + TAG_PANEL_EQP);

        CCMoveTo 		move          = CCMoveTo.action(_moveTime, CGPoint.ccp(-160, 300));
		CCEaseOut 		easeMove      = CCEaseOut.action(move, 2.f);

		CCCallFuncN removeFuncN = CCCallFuncN.action(this,"removeSprite");
		CCSequence seq = CCSequence.actions(easeMove,removeFuncN);

		panelSprite.runAction(seq);

		CCNode clubPanelButtonMenuNode = _clubNode.getChildByTag(_clubPanelNum + TAG_PANEL_MENU);
		if(clubPanelButtonMenuNode != null){
			CCMenu panelClubMenu = (CCMenu)clubPanelButtonMenuNode;
			// With the panel resting at 160, the outgoing menu's target is x - 160 - 320 + 160 = x
			// - 320, a full screen to the left.
			CCMoveTo 		_move          = CCMoveTo.action(_moveTime, CGPoint.ccp(panelClubMenu.getPosition().x - panelSprite.getPosition().x - 320 + 160,panelClubMenu.getPosition().y));
			CCEaseOut 		_easeMove      = CCEaseOut.action(_move, 2.f);

			CCCallFuncN _rem = CCCallFuncN.action(this,"removeMenu");
			CCSequence _seq = CCSequence.actions(_easeMove,_rem);

			panelClubMenu.setIsTouchEnabled(false);
			panelClubMenu.runAction(_seq);
		}

		setClubPanel();

		setClub(clubID);

		CCSprite newPanelSprite = (CCSprite) _clubNode.getChildByTag(_clubPanelNum + TAG_PANEL_EQP);
		newPanelSprite.setPosition(480,300);

        CCMoveTo 		appear          = CCMoveTo.action(_moveTime, CGPoint.ccp(160, 300));
        CCEaseOut 		easeAppear      = CCEaseOut.action(appear, 2.f);

        newPanelSprite.runAction(easeAppear);

		CCNode newPanelButtonMenuNode = _clubNode.getChildByTag(_clubPanelNum + TAG_PANEL_MENU);
		if(newPanelButtonMenuNode != null){
			CCMenu newPanelButtonMenu = (CCMenu)newPanelButtonMenuNode;
			// Shifted 320 right and then moved to (x + 320) - 480 + 160 = x, its built position.
			newPanelButtonMenu.setPosition(newPanelButtonMenu.getPosition().x + 320, newPanelButtonMenu.getPosition().y);
			CCMoveTo 		_appear          = CCMoveTo.action(_moveTime, CGPoint.ccp(newPanelButtonMenu.getPosition().x - newPanelSprite.getPosition().x + 160,newPanelButtonMenu.getPosition().y));


			CCEaseOut 		_easeAppear      = CCEaseOut.action(_appear, 2.f);
			newPanelButtonMenu.setIsTouchEnabled(true);

			newPanelButtonMenu.runAction(_easeAppear);
		}

		Util.logE(TAG_LOG, "____________________ENDpushedClubRightButton! Num:"+_currentClubNO);
	}

	/**
	 * Acts only when a slot lies to the left, since slot 0 shows no left arrow. It saves the
	 * equipped club and slides the panels as the right arrow does, in the other direction.
	 */
	public void pushedClubLeftButton(Object sender) {

		if(_currentClubNO != 0){
			Util.playSound(R.raw.itemselect);

			CCMenuItemImage itemImage = (CCMenuItemImage)sender;
			Util.animationOfButtonTapped(itemImage);

			_currentClubNO--;
			// Stepping down to slot 0 hides the left arrow; the right arrow always reappears.
			if(_currentClubNO == 0){
				_leftClubButton.setVisible(false);
			}else{
				_leftClubButton.setVisible(true);
			}
			_rightClubButton.setVisible(true);

			if(_currentClubNO < 0){
				_currentClubNO = 2;
			}

			int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
			int[] clubIDList = Util.getClubIDList(holeNO);
			int clubID = _currentClubNO + clubIDList[0];
			int equipClubNum = Util.getMostSupremeClub(_pref, clubID);
			SharedPreferences.Editor editor = _pref.edit();
	   		editor.putInt(Define.KEY_EQUIP_CLUB_NUM, equipClubNum);
	   		editor.commit();

			Util.logE(TAG_LOG, "pushedClubLeftButton _currentClubNO:"+_currentClubNO+" clubID:"+clubID+" equipClubNum:"+equipClubNum);

			CCSprite panelSprite = (CCSprite) _clubNode.getChildByTag(_clubPanelNum + TAG_PANEL_EQP);

	        CCMoveTo 		move          = CCMoveTo.action(_moveTime, CGPoint.ccp(480, 300));
			CCEaseOut 		easeMove      = CCEaseOut.action(move, 2.f);

			CCCallFuncN removeFuncN = CCCallFuncN.action(this,"removeSprite");
			CCSequence seq = CCSequence.actions(easeMove,removeFuncN);

			panelSprite.runAction(seq);

			CCNode clubPanelButtonMenuNode = _clubNode.getChildByTag(_clubPanelNum + TAG_PANEL_MENU);

			if(clubPanelButtonMenuNode != null){
				CCMenu panelClubMenu = (CCMenu)clubPanelButtonMenuNode;

				CCMoveTo 		_move          = CCMoveTo.action(_moveTime, CGPoint.ccp(panelClubMenu.getPosition().x - panelSprite.getPosition().x + 320 + 160,panelClubMenu.getPosition().y));
				CCEaseOut 		_easeMove      = CCEaseOut.action(_move, 2.f);

				CCCallFuncN _rem = CCCallFuncN.action(this,"removeMenu");
				CCSequence _seq = CCSequence.actions(_easeMove,_rem);

				panelClubMenu.setIsTouchEnabled(false);
				panelClubMenu.runAction(_seq);
			}

			setClubPanel();
			setClub(clubID);


			CCSprite newPanelSprite = (CCSprite) _clubNode.getChildByTag(_clubPanelNum + TAG_PANEL_EQP);
			newPanelSprite.setPosition(-160,300);


	        CCMoveTo 		appear          = CCMoveTo.action(_moveTime, CGPoint.ccp(160, 300));
	        CCEaseOut 		easeAppear      = CCEaseOut.action(appear, 2.f);

	        newPanelSprite.runAction(easeAppear);

			CCNode newPanelButtonMenuNode = _clubNode.getChildByTag(_clubPanelNum + TAG_PANEL_MENU);

			if(newPanelButtonMenuNode != null){
				CCMenu newPanelButtonMenu = (CCMenu)newPanelButtonMenuNode;
				newPanelButtonMenu.setPosition(newPanelButtonMenu.getPosition().x - 320, newPanelButtonMenu.getPosition().y);
				CCMoveTo 		_appear          = CCMoveTo.action(_moveTime, CGPoint.ccp(newPanelButtonMenu.getPosition().x - newPanelSprite.getPosition().x + 160,newPanelButtonMenu.getPosition().y));
				CCEaseOut 		_easeAppear      = CCEaseOut.action(_appear, 2.f);
				newPanelButtonMenu.setIsTouchEnabled(true);

				newPanelButtonMenu.runAction(_easeAppear);
			}
		}
	}
	/**
	 * Saves the slot under KEY_CURRENT_CLUB_NO and closes the picker. It then saves the best owned
	 * value for that club through the same editor with a second commit, before the game layer
	 * updates and gets its touches back.
	 */
	public void pushedClubDecideButton(Object sender) {

		Util.playSound(R.raw.btn);

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);

		SharedPreferences.Editor editor = _pref.edit();
		editor.putInt(Define.KEY_CURRENT_CLUB_NO, _currentClubNO);
		editor.commit();

		Util.logE(TAG_LOG, "pushedClubDecideButton _currentClubNO:"+_currentClubNO);

		disappearClubNode();

		int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		int[] clubIDList = Util.getClubIDList(holeNO);
		int clubID = _currentClubNO + clubIDList[0];
		int equipClubNum = Util.getMostSupremeClub(_pref, clubID);
		editor.putInt(Define.KEY_EQUIP_CLUB_NUM, equipClubNum);
		editor.commit();

		_gameLayer.updateAll();

		_gameLayer.layerTouch(true);
	}
	/**
	 * Unlike pushedBallButton it has no open-picker check, so a tap while the club picker is open
	 * rebuilds its panel and moves the counter on.
	 */
	public void pushedClubButton(Object sender)
 	{
		Util.playSound(R.raw.btn);

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);

		disappearBallNode();
		appearClubNode();
 	}
	/**
	 * The upgrade goods ID is slot + 18 + the hole's first club, so slot 1 with a first club of 4
	 * gives 23. If that item is already owned a notice dialog is posted; otherwise the ID is
	 * stored as the pending purchase and the payment page opens.
	 */
	public void pushedUpgradeButton(Object sender)
 	{

		Util.logE(TAG_LOG, "pushedUpgradeButton");
		Util.playSound(R.raw.btn);

		CCMenuItemImage itemImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(itemImage);
		int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		int[] clubIDList = Util.getClubIDList(holeNO);
		int goodsIDDDD = _currentClubNO + 18 + clubIDList[0];
		Util.logE(TAG_LOG, "buy clubID:"+goodsIDDDD);
		Util.logE(TAG_LOG, "buy _currentClubNO:"+_currentClubNO+" clubIDList[0]:"+clubIDList[0]);

		int buyingClubCount = Util.getGoodsCountWithItemID(_pref, goodsIDDDD);
		Util.logE(TAG_LOG, "buy buyingClubCount:"+buyingClubCount);

		HoleInOneGolfActivity gmContext = (HoleInOneGolfActivity)_context;
		if(buyingClubCount > 0){
	//すでに購入済み
			gmContext.handler.post(new Runnable()
			{
		        public void run()
		        {
		        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
		        	alertDialogBuilder.setMessage("すでにそのクラブは持っています");
		        	alertDialogBuilder.setPositiveButton("確認", new DialogInterface.OnClickListener()
		        	{
		        		public void onClick(DialogInterface dialog, int which)
		        		{
		        			Util.logE(TAG_LOG,"Pos wich:"+which);
		        		}
		        	});

		        	AlertDialog alertDialog = alertDialogBuilder.create();
		        	alertDialog.show();
		        }
		    });
		}else{
	//支払い処理
			gmContext.handler.post(new Runnable()
			{
		        public void run()
		        {
		        	BuyHandler buyHandler = BuyHandler.getInstance();
		        	buyHandler.context = _context;
		        	int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		        	int[] clubIDList = Util.getClubIDList(holeNO);
		        	int goodsID = _currentClubNO + 18 + clubIDList[0];
		        	Util.logE(TAG_LOG, "goodsID:"+goodsID);
		        	SharedPreferences.Editor editor = _pref.edit();
		   			editor.putInt(Define.KEY_PURCHASE_ID, goodsID);
		   			editor.commit();

		   			String url = "https://payment.example/p/item/";
		        	buyHandler.openPaymentBrowser(url,goodsID);
		        }
		    });
		}
 	}

//共通メソッド
	public void removeSprite(Object sender){

		// CCCallFuncN passes the node that ran the sequence, here the panel that finished sliding
		// out; its children are removed with cleanup before the panel is detached.
		CCSprite sprite = (CCSprite)sender;

		sprite.removeAllChildren(true);
        sprite.removeFromParentAndCleanup(true);

		Util.logE(TAG_LOG, "___removeSprite menuPOSx:"+sprite.getPosition().x+" y:"+sprite.getPosition().y);
    }
	public void removeMenu(Object sender){

		// Same teardown for a panel button menu sent off by an arrow; the menu passes itself as
		// sender.
		CCMenu menu = (CCMenu)sender;

		menu.removeAllChildren(true);
        menu.removeFromParentAndCleanup(true);

		Util.logE(TAG_LOG, "___removeMenu menuPOSx:"+menu.getPosition().x+" y:"+menu.getPosition().y);
    }
    public void removeNode(Object sender){

	CCNode node = (CCNode)sender;

	node.removeAllChildren(true);
    node.removeFromParentAndCleanup(true);

    }

    /**
     * Hides the layer but leaves the touch flags that disappear also turns off.
     */
    public void unvisble(){
    	this.setVisible(false);
    }

	/**
	 * Closes the club picker, re-enables layer touches and refreshes the game layer; repairPerform
	 * calls it after the game layer changes club.
	 */
	public void performAfterBreakClub(){

		disappearClubNode();

		touchYES();

		_gameLayer.updateAll();

	}
}
