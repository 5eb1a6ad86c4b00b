/*
 * Builds and runs the shop screen. Three panels of goods (items, balls, clubs) sit side by side
 * inside _panelNode. A fixed row of tab buttons slides _panelNode so that one panel is centered,
 * and each panel has a buy button tagged like its tab. setParts builds the whole node tree once.
 * ccTouchesBegan hit-tests the tiles of the current panel and calls setItemInfo, which moves the
 * highlight and fills the detail area from SharedPreferences and the Define name arrays.
 * _selectItemType and _selectItemNum hold the current tab and tile, and pushedBuyButton turns them
 * into a goods ID, stores it in preferences and opens the payment browser through BuyHandler.
 */
package jp.bridarex.android.golfgame.shoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.util.Iterator;

import jp.bridarex.android.golfgame.HoleInOneGolfActivity;
import jp.bridarex.android.golfgame.R;
import jp.bridarex.android.golfgame.define.Define;
import jp.bridarex.android.golfgame.purchase.BuyHandler;
import jp.bridarex.android.golfgame.titlelayer.TitleLayer;
import jp.bridarex.android.golfgame.util.Util;

import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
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
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * The tags Define.ITEMTYPE_ITEM, _BALL and _CLUB (1000, 2000, 3000) each name one shop tab. The
 * same value tags the panel under _panelNode, its tab button and its buy button, so any of these
 * can look up the others. Dividing a tag by 1000 gives the panel's slot: 1, 2 or 3.
 */
public class ShopLayer extends CCLayer {
	
	// このクラスログです。
	private static final String TAG_LOG = ShopLayer.class.getSimpleName();
	/**
	 * Child tags used inside each panel. These tags and the icon tags (100 and up) are all above
	 * 32, which the break in ccTouchesBegan relies on to stop after the tile sprites.
	 * TAG_SELECT_IMAGE shares Define.ITEMTYPE_ITEM's value but is looked up on a panel, not on
	 * _panelNode, so the two lookups do not meet.
	 */
	private final static int TAG_MENU = 100;
	private final static int TAG_SELECT_IMAGE = 1000;
	private final static int TAG_ITEM_IMAGE = 1110;
	/**
	 * Used on two parents: the panel's owned-count label and the highlight sprite's lot-size
	 * label. setItemInfo tells them apart by which node it asks.
	 */
	private final static int TAG_COUNT_LABEL = 1111;
	private final static int TAG_NAME_LABEL = 1112;
	private final static int TAG_INFO_LABEL = 1113;
	private final static int TAG_SELECTED_BG = 1115;
	
	/** シーンをつくります。 */
	public static CCScene scene(Context context)
	{
		CCScene scene = CCScene.node_2();
		
		CCLayer layer = new ShopLayer(context);
		
		// add layer as a child to scene
		scene.addChild(layer);

		// return the scene
		return scene;
	}
	
	// 違うレイヤーに移るためにContext
    private Context _context = null;
	
	private CGSize _winSize;
	
	/**
	 * Preferences under Define.PREF_NAME. They are read for the tour ID and owned counts, and
	 * written with the purchase ID.
	 */
	private SharedPreferences _pref;
	
	/**
	 * Parent of the three panels and the buy-button menu. Tabs switch by sliding this one node by
	 * whole screen widths.
	 */
	private CCNode _panelNode; 
	
	/**
	 * The tab menu is added to the layer, not to _panelNode, so it stays in place while the panels
	 * slide.
	 */
	private CCMenu _tabMenu;
	
	/** Layerの初期設定をします。 **/
	public ShopLayer(Context context)
	{
		// Contextを保持する
		_context = context;
		
		// Must run first, because setItemInfo and the touch handler look up the panels it places
		// under _panelNode.
		setParts();

		// Loads the sound files this screen plays before any touch can trigger them.
		preLoadSound();
		
		// タッチイベントを追加する
		setIsTouchEnabled(true);
		
		// 選択しているアイテムと画像
		setItemInfo(0, Define.ITEMTYPE_ITEM);
	}
	
	/**
	 * Activity pixel height, used for every y position. Widths and x positions come from the
	 * director's display size in _winSize instead.
	 */
	private float _winSizeHeight;
	
	/**
	 * タッチ処理
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		Util.logE(TAG_LOG, "___ccTouchesBegan___");
		// Android touch coordinates have a top-left origin; convertToGL flips them into the
		// bottom-left space that convertToWorldSpace results use.
		CGPoint touchPoint = CCDirector.sharedDirector().convertToGL(
				CGPoint.make(event.getX(), event.getY()));

		// Only the panel tagged with the current tab is tested; the other panels are off screen.
		CCNode panelNode = _panelNode.getChildByTag(_selectItemType);
		if (panelNode != null) {
			Iterator<CCNode> iterator = panelNode.getChildren().iterator();

			while (iterator.hasNext()) {
				CCNode node = iterator.next();

				// Panels are scaled by width/320, so a tile's unscaled content size is multiplied
				// by the same factor. For example, on a 640-pixel-wide display the factor is 2,
				// and a tile 60 units wide is tested as 120 pixels wide.
				float zoomInScale = _winSize.width / 320;

				// The tile position is in panel space; converting it to world space accounts for
				// both the panel's scale and how far _panelNode has slid. The rectangle is
				// centered on that point because sprites default to a centered anchor.
				CGPoint pos = panelNode.convertToWorldSpace(node.getPosition().x, node.getPosition().y);
				float w = node.getContentSize().width * zoomInScale;
				float h = node.getContentSize().height * zoomInScale;
				float x = pos.x - w / 2;
				float y = pos.y - h / 2;

				Util.logE(TAG_LOG, "tag:" + node.getTag() + " x:" + x
						+ " y:" + y + " w:" + w + " h:" + h + " tPx:" + touchPoint.x + " tPy:"
						+ touchPoint.y);

				// cocos2d keeps children ordered by z. The tiles (z 0, tags 0–31) were added
				// before every other z-0 child, so the first tag above 32 means all tiles have
				// been checked.
				if(node.getTag()>32){
					break;
				}
				
				// ボタンに触れた場合
				if (CGRect.containsPoint(CGRect.make(x, y, w, h), touchPoint)) {
					// The pulse is relative to the current scale (1.2 times for 0.05 s, then
					// back), so it works on a tile of any base scale.
					float scale = node.getScaleX();
					CCScaleTo big = CCScaleTo.action(0.05f, scale*1.2f);
					CCScaleTo small = CCScaleTo.action(0.05f, scale*1.0f);
					CCSequence seq= CCSequence.actions(big, small);
					node.runAction(seq);
					// The tile's tag is passed on as the selection index: 0–3 for items, 1–5 for
					// balls, 16–31 for clubs.
					setItemInfo(node.getTag(), _selectItemType);

					// 選択時音を鳴らす
					Util.playSound(R.raw.itemselect);
					
					break;
				}
			}
		}

		return super.ccTouchesBegan(event);
	}
	

	/** 
	 * パーツをセットします。
	 * 
	 */
	private void setParts()
	{
		_winSize = CCDirector.sharedDirector().displaySize();

		_pref = _context.getSharedPreferences(Define.PREF_NAME,
				Context.MODE_PRIVATE);
		// アクティビティ取得
		HoleInOneGolfActivity act = (HoleInOneGolfActivity) _context;
		_winSizeHeight = act.heightPixels;
		
		CCSprite sprite;

		// 現在のツアーID
		int currentTourID = _pref.getInt(Define.KEY_CURRENT_TOURID, 0);
		
		// 背景を作成 とりあえず最初の背景を取り込んでいる
		sprite = CCSprite.sprite(Util.getGameBGImagePath(currentTourID, 0));
		// Anchored at the bottom-left so the image extends up and right from the origin. Only the
		// x scale is set, so the height stays at the image's own size.
		sprite.setPosition(0, 0);
		sprite.setAnchorPoint(0f, 0f);
		// なぜか420を基準にscaleが1に設定されている。
		float scaleX = _winSize.width / 420f;
		sprite.setScaleX(scaleX);
		addChild(sprite);
		
		// ノードを作成
		_panelNode = CCNode.node();
		addChild(_panelNode);
		
		// アイテムパネル
		CCSprite itemPanelSprite = CCSprite.sprite(Util.getShopImagePath("main_panel.png"));
		// The shop art is laid out for a 320-wide screen; this one factor scales panels, buy
		// buttons and tabs.
		float zoomInScale = _winSize.width / 320;
		// Panels are centered at 243/480 of the screen height; for example, an 800-pixel-high
		// screen gives y 405.
		float panelsPositionY = _winSizeHeight * 243 / 480;
		// Panels sit at 1.5, 2.5 and 3.5 screen widths. Moving _panelNode left by type/1000 widths
		// brings one of them to the center, at 0.5 width.
		itemPanelSprite.setPosition(_winSize.width * 1.5f, panelsPositionY);
		itemPanelSprite.setScaleX(zoomInScale);
		itemPanelSprite.setScaleY(zoomInScale);
		_panelNode.addChild(itemPanelSprite, 0, Define.ITEMTYPE_ITEM);
		
		// アイテムとアイテム背景を作成
		for (int i = 0; i < 4; i++) {
			// With four goods there is one row and y is always 0, so tiles go at x 47, 116, 185
			// and 254 in panel units.
			float x = (float) i % 4;
			int y = i / 4;

			// アイテムパネル作成
			sprite = CCSprite.sprite(Util
					.getShopImagePath("shop_item_panel.png"));
			sprite.setPosition(47 + 69 * x, 321 - y * 68);
			// The tile tag equals the item index 0–3 used for ITEM_NAME and the prefs key. The
			// icon above it, at z 1, gets 100 plus that index.
			itemPanelSprite.addChild(sprite, 0, i);

			// アイテム画像を追加
			CCSprite itemSprite = CCSprite.sprite(Util.getItemImagePath(i));
			itemSprite.setPosition(sprite.getPosition());
			itemPanelSprite.addChild(itemSprite, 1, 100 + i);
		}
		
		
		ccColor3B fontColor = ccColor3B.ccc3(50, 50, 50);
		
		// 選択アイテム
		sprite = CCSprite.sprite(Util.getItemImagePath(0));
		// Detail area at the panel's lower left: the large icon under TAG_ITEM_IMAGE, the owned
		// count over it, and the name and info labels to its right.
		sprite.setPosition(31, 36);
		itemPanelSprite.addChild(sprite, 0, TAG_ITEM_IMAGE);

		// 所持数背景
		CCSprite countCoverSprite = CCSprite.sprite(Util.getGoodsImagePath("label_cover.png"));
		countCoverSprite.setPosition(32, 36);
		itemPanelSprite.addChild(countCoverSprite);

		// 持っている数の表示
		CCLabel keepCountLabel = CCLabel.makeLabel("0", "HiraKakuProN-W6", 24);
		keepCountLabel.setPosition(31, 35);
		keepCountLabel.setColor(fontColor);
		keepCountLabel.setAnchorPoint(0.5f, 0.5f);
		itemPanelSprite.addChild(keepCountLabel, 0, TAG_COUNT_LABEL);

		// アイテム名
		String itemName = "全回復ドリンク10本セット";
		CCLabel label = CCLabel.makeLabel(itemName, "HiraKakuProN-W6", 10);
		label.setPosition(66, 58);
		label.setColor(fontColor);
		label.setAnchorPoint(0f, 0.5f);
		itemPanelSprite.addChild(label, 0, TAG_NAME_LABEL);

		// アイテム説明
		String text = "体力が全回復するドリンク";
		label = CCLabel.makeLabel(text, CGSize.make(138, 36), CCLabel.TextAlignment.LEFT,
				"HiraKakuProN-W6", 8);
		label.setPosition(66, 28);
		label.setColor(fontColor);
		label.setAnchorPoint(0f, 0.5f);
		itemPanelSprite.addChild(label, 0, TAG_INFO_LABEL);
		
		// 選んだアイテムパネル作成
		CCSprite selectedImageSprite = CCSprite.sprite(Util
				.getShopImagePath("selected_item_panel.png"));
		// The highlight starts over tile 0 and is drawn at z 3, above the icons at z 1.
		selectedImageSprite.setPosition(itemPanelSprite.getChildByTag(0).getPosition());
		itemPanelSprite.addChild(selectedImageSprite, 3, TAG_SELECT_IMAGE);
		
		// 選んだアイテム全体数の背景作成
		CCSprite selectedImageBGSprite = CCSprite.sprite(Util
					.getShopImagePath("selected_item_panel_count.png"));
		selectedImageBGSprite.setPosition(40, 21);
		selectedImageSprite.addChild(selectedImageBGSprite, 2, TAG_SELECTED_BG);

		// 最小購入数表示
		CCLabel lotLabel = CCLabel.makeLabel("x10", "HiraKakuProN-W6", 14);
		lotLabel.setPosition(40, 19);
		lotLabel.setColor(ccColor3B.ccBLACK);
		// This is the label setItemInfo finds for the minimum lot size; the owned count is found
		// on the panel instead.
		selectedImageSprite.addChild(lotLabel, 3, TAG_COUNT_LABEL);
			
		// アイテムの説明
		setItemInfo(0, Define.ITEMTYPE_ITEM);
		
		// ボール作成
		CCSprite ballPanelSprite = CCSprite.sprite(Util.getShopImagePath("main_panel.png"));
		ballPanelSprite.setPosition(_winSize.width*2.5f, panelsPositionY);
		ballPanelSprite.setScaleX(zoomInScale);
		ballPanelSprite.setScaleY(zoomInScale);
		_panelNode.addChild(ballPanelSprite, 0, Define.ITEMTYPE_BALL);
		
		// 選択ボール背景
		for (int i = 0; i < 5; i++) {
			// Five balls at four per row, so ball index 4 wraps to the second row at x 47, y
			// 321−68 = 253.
			int x = i % 4;
			int y = i / 4; // 1行4つ

			sprite = CCSprite
					.sprite(Util.getShopImagePath("shop_item_panel.png"));
			sprite.setPosition(47+x*69, 321 - y * 68);
			// Ball tiles are tagged 1–5, not 0–4. That matches the index used for BALL_NAME, the
			// keyBall prefs key and the icon_ball file name.
			ballPanelSprite.addChild(sprite, 0, i + 1);

			CCSprite ballSprite = CCSprite.sprite(Util.getBallImagePathForShop(i + 1));
			ballSprite.setPosition(sprite.getPosition());
			ballPanelSprite.addChild(ballSprite, 1, i + 1 + 100);
		}

		// 選択アイテム
		sprite = CCSprite.sprite(Util.getBallImagePathForShop(1));
		sprite.setPosition(31, 36);
		ballPanelSprite.addChild(sprite, 0, TAG_ITEM_IMAGE);
		// 所持数背景
		ballPanelSprite.addChild(countCoverSprite);

		// 持っている数の表示
		ballPanelSprite.addChild(keepCountLabel, 0, TAG_COUNT_LABEL);

		// アイテム名
		String text2 = "無風ボール10個セット";
		label = CCLabel.makeLabel(text2, "HiraKakuProN-W6", 10);
		label.setPosition(66, 58);
		label.setColor(fontColor);
		label.setAnchorPoint(0f, 0.5f);
		ballPanelSprite.addChild(label, 0, TAG_NAME_LABEL);

		// アイテム説明
		String text3 = "風の影響を受けないボール";
		label = CCLabel.makeLabel(text3, CGSize.make(138, 36), CCLabel.TextAlignment.LEFT,
				"HiraKakuProN-W6", 8);
		label.setPosition(66, 28);
		label.setColor(fontColor);
		label.setAnchorPoint(0f, 0.5f);
		ballPanelSprite.addChild(label, 0, TAG_INFO_LABEL);
		
		// 選んだアイテム背景
		selectedImageSprite.setPosition(ballPanelSprite.getChildByTag(1).getPosition());
		ballPanelSprite.addChild(selectedImageSprite, 3, TAG_SELECT_IMAGE);

		// 選んだアイテム全体数表示背景
		selectedImageSprite.addChild(selectedImageBGSprite, 2, TAG_SELECTED_BG);
		// 最小購入数表示
		selectedImageSprite.addChild(lotLabel, 3, TAG_COUNT_LABEL);

		// ボール説明
		setItemInfo(1, Define.ITEMTYPE_BALL);
		
		// クラブ作成
		CCSprite clubPanelSprite = CCSprite.sprite(Util.getShopImagePath("main_panel.png"));
		clubPanelSprite.setPosition(_winSize.width*3.5f, panelsPositionY);
		clubPanelSprite.setScaleX(zoomInScale);
		clubPanelSprite.setScaleY(zoomInScale);
		_panelNode.addChild(clubPanelSprite, 0, Define.ITEMTYPE_CLUB);
		
		// クラブアイテムパネルとアイテム背景を作成する
		for (int i = 0; i < 16; i++) {
			int x = i % 4;
			int y = i / 4; // 1行4つ

			// Club tags run 16–31 so they differ from the item and ball tags. setItemInfo
			// subtracts 16 for CLUB_NAME and takes tag%16 for the icon file.
			int tag = i + 16;
			sprite = CCSprite
					.sprite(Util.getShopImagePath("shop_item_panel.png"));
			sprite.setPosition(47+x*69, 321 - y * 68);
			
			clubPanelSprite.addChild(sprite, 0, i + 16);

			CCSprite clubSprite = CCSprite.sprite(Util
					.getClubTypeImagePathForShop(i % 16));
			clubSprite.setPosition(sprite.getPosition());
			clubPanelSprite.addChild(clubSprite, 1, tag + 100);
			// 所持しているクラブは暗くする
			int goodsID = tag + 2;
			int hasCount = Util.getGoodsCountWithItemID(_pref, goodsID);
			if(hasCount>0){
				// Clubs already owned are tinted grey on the grid.
				clubSprite.setColor(ccColor3B.ccc3(150, 150, 150));
			}
		}

		// 選択アイテム
		sprite = CCSprite.sprite(Util.getClubTypeImagePathForShop(0));
		sprite.setPosition(31, 36);
		clubPanelSprite.addChild(sprite, 0, TAG_ITEM_IMAGE);

		text = "クラブA";
		label = CCLabel.makeLabel(text, "HiraKakuProN-W6", 10);
		label.setPosition(66, 58);
		label.setColor(fontColor);
		label.setAnchorPoint(0f, 0.5f);
		clubPanelSprite.addChild(label, 0, TAG_NAME_LABEL);
		
		// アイテム説明
		text = "クラブA説明";
		label = CCLabel.makeLabel(text, CGSize.make(138, 36), CCLabel.TextAlignment.LEFT,
				"HiraKakuProN-W6", 8);
		label.setPosition(66, 28);
		label.setColor(fontColor);
		label.setAnchorPoint(0f, 0.5f);
		clubPanelSprite.addChild(label, 0, TAG_INFO_LABEL);	
		
		// 選んだアイテム背景
		selectedImageSprite.setPosition(clubPanelSprite.getChildByTag(16).getPosition());
		clubPanelSprite.addChild(selectedImageSprite, 3, TAG_SELECT_IMAGE);

		// クラブ説明
		setItemInfo(16, Define.ITEMTYPE_CLUB);
		
		Util.logE(TAG_LOG, "buybutton panelsPositionY:" + panelsPositionY);
		Util.logE(TAG_LOG, "buybutton H:" + itemPanelSprite.getContentSize().height);
		// The buy buttons sit below the panel center by 0.5912 of the panel's unscaled content
		// height.
		float buyButtonPostionY = panelsPositionY - itemPanelSprite.getContentSize().height*0.5912f;
		// The x offset is 263/320 of the width, measured from each panel's own screen slot. For
		// example, at width 480 it is 394.5, so the ball button at 960+394.5 lands at 394.5 once
		// _panelNode has slid left by 960.
		float constBuyButtonX = _winSize.width * 263 / 320;
		Util.logE(TAG_LOG, "buyButtonPostionY:" + buyButtonPostionY);
		// 購入ボタン
		CCMenuItem buyItemButton = CCMenuItemImage.item(Util.getShopImagePath("buy_btn.png"),
				Util.getShopImagePath("buy_btn.png"), this, "pushedBuyButton");
		buyItemButton.setPosition(_winSize.width+constBuyButtonX, buyButtonPostionY);
		buyItemButton.setScaleX(zoomInScale);
		buyItemButton.setScaleY(zoomInScale);
		// Each buy button carries its tab's tag, which pushedBuyButton reads back as the goods
		// type.
		buyItemButton.setTag(Define.ITEMTYPE_ITEM);

		// 購入ボタン
		CCMenuItem buyBallButton = CCMenuItemImage.item(Util.getShopImagePath("buy_btn.png"),
				Util.getShopImagePath("buy_btn.png"), this, "pushedBuyButton");
		buyBallButton.setPosition(_winSize.width*2+constBuyButtonX, buyButtonPostionY);
		buyBallButton.setScaleX(zoomInScale);
		buyBallButton.setScaleY(zoomInScale);
		buyBallButton.setTag(Define.ITEMTYPE_BALL);
		
		// 購入ボタン
		_buyClubButton = CCMenuItemImage.item(Util.getShopImagePath("buy_btn.png"),
				Util.getShopImagePath("buy_btn.png"), this, "pushedBuyButton");
		// Kept in a field so setItemInfo can grey and disable it for owned clubs. It is still null
		// during the setItemInfo(16, …) call above, and the null checks there allow for that.
		_buyClubButton.setPosition(_winSize.width*3+constBuyButtonX, buyButtonPostionY);
		_buyClubButton.setScaleX(zoomInScale);
		_buyClubButton.setScaleY(zoomInScale);
		_buyClubButton.setTag(Define.ITEMTYPE_CLUB);
		
		
		final CCMenu buyButtonMenu = CCMenu.menu(buyItemButton, buyBallButton, _buyClubButton);
		buyButtonMenu.setPosition(0, 0);
		// Added to _panelNode at z 2 so each buy button slides with its panel.
		_panelNode.addChild(buyButtonMenu, 2);
		
		// タブのボタン 
		float reverseButtonPostionY = _winSizeHeight * 451 / 480;
		CCMenuItemImage buyItemTabButton = CCMenuItemImage.item(Util.getShopImagePath("tab_item_on.png"),
				Util.getShopImagePath("tab_item_on.png"), this, "pushedTabButton");
		// The tabs sit at 130, 203 and 275 of 320 across, at 451/480 of the height.
		buyItemTabButton.setPosition(_winSize.width * 130 / 320,
				reverseButtonPostionY);
		buyItemTabButton.setTag(Define.ITEMTYPE_ITEM);
		buyItemTabButton.setScaleX(zoomInScale);
		buyItemTabButton.setScaleY(zoomInScale);

		// ボールのタブ
		CCMenuItemImage buyBallTabButton = CCMenuItemImage.item(Util.getShopImagePath("tab_ball_on.png"),
				Util.getShopImagePath("tab_ball_on.png"), this, "pushedTabButton");
		buyBallTabButton.setPosition(_winSize.width * 203 / 320,
				reverseButtonPostionY);
		buyBallTabButton.setTag(Define.ITEMTYPE_BALL);
		buyBallTabButton.setScaleX(zoomInScale);
		buyBallTabButton.setScaleY(zoomInScale);

		

		// クラブのタブ
		CCMenuItemImage buyClubTabButton = CCMenuItemImage.item(Util.getShopImagePath("tab_club_on.png"),
				Util.getShopImagePath("tab_club_on.png"), this, "pushedTabButton");
		buyClubTabButton.setPosition(_winSize.width * 275 / 320,
				reverseButtonPostionY);
		buyClubTabButton.setTag(Define.ITEMTYPE_CLUB);
		buyClubTabButton.setScaleX(zoomInScale);
		buyClubTabButton.setScaleY(zoomInScale);
		

		
		_tabMenu = CCMenu.menu(buyItemTabButton, buyBallTabButton, buyClubTabButton);
		_tabMenu.setPosition(0, 0);
		addChild(_tabMenu, 1);
		
		
		
		

		// デフォルトボタンの状態
		CCMenuItemImage defaultButton = buyItemTabButton;

		defaultButton.setOpacity(255);

		// On a new layer _selectItemType is still 0 from its field default, so this branch runs
		// and makes the item tab current.
		if (_selectItemType != defaultButton.getTag()) {
			Util.animationOfButtonTapped(defaultButton);
			_selectItemType = defaultButton.getTag();

			// パネルをアイテムの場所に移動する
			_panelNode.stopAllActions();
			// The integer division comes first: −1000/1000 = −1. _panelNode goes to −1 width, and
			// the item panel at 1.5 widths shows centered at 0.5.
			CCMoveTo move = CCMoveTo.action(0.2f, CGPoint.ccp(-_selectItemType/1000*_winSize.width, 0));
			CCEaseOut ease = CCEaseOut.action_2(move, 2.0f);
			_panelNode.runAction(ease);

			// アイテムの説明
			setItemInfo(1, Define.ITEMTYPE_BALL);
			
			// 戻るボタン
			CCMenuItem backButton = CCMenuItemImage.item(Util.getShopImagePath("back_btn.png"),
					Util.getShopImagePath("back_btn.png"), this, "pushedBackButton");
			// The back button is created only inside this branch and is added to the layer under
			// TAG_MENU.
			backButton.setPosition(_winSize.width * 46 / 320, _winSizeHeight * 453 / 480);
			backButton.setScaleX(zoomInScale);
			backButton.setScaleY(zoomInScale);

			CCMenu menu = CCMenu.menu(backButton);
			menu.setPosition(0, 0);
			addChild(menu, 0, TAG_MENU);
		}	
	}
	
	/** 音を事前に読み込みをします。 */
	private void preLoadSound()
	{
		Util.preloadSoundFile(R.raw.buy);
		Util.preloadSoundFile(R.raw.itemselect);
		Util.preloadSoundFile(R.raw.backbtn);
	}
	
	/**
	 * Tag of the selected tile. setItemInfo sets it on every call, including setup calls for
	 * panels not on screen, and pushedBuyButton reads whatever was set last.
	 */
	private int _selectItemNum;
	private CCMenuItemImage _buyClubButton;
	
	/**
	 * Selects tile tag on the panel tagged panelTag. It moves the highlight onto that tile, then
	 * fills the detail area. Items and balls get owned counts from keys like keyItem2count. Clubs
	 * instead get their owned state from the goods-ID count and toggle the club buy button. The
	 * large icon is loaded last from goodsImage/icon_<type><n>.png.
	 */
	private void setItemInfo(int tag, int panelTag){
		_selectItemNum=tag;
			
		Util.logE(TAG_LOG, "setItemInfo _selectItemNum:" + _selectItemNum + " panelTag:" + panelTag);
		
		
		CCSprite panelSprite = (CCSprite) _panelNode.getChildByTag(panelTag);
		
		CCSprite selectedImageSprite = (CCSprite) panelSprite
				.getChildByTag(TAG_SELECT_IMAGE);
		// The highlight is moved in panel coordinates onto the chosen tile.
		selectedImageSprite.setPosition(panelSprite.getChildByTag(tag).getPosition());
		CCLabel maxLotLabel = null;
		int keepItemCount;
		
		String itemType = "";
		String itemName = "";
		String itemInfo = "";

		if (panelTag == Define.ITEMTYPE_ITEM) {
			String key = "keyItem" + _selectItemNum
					+ "count";
			// A missing key reads as 0 owned.
			keepItemCount = _pref.getInt(key, 0);
			itemType = "item";
			itemName = Define.ITEM_NAME[_selectItemNum];
			itemInfo = Define.ITEM_INFO[_selectItemNum];
			
			// 最小購入数表示
			maxLotLabel = (CCLabel) selectedImageSprite
					.getChildByTag(TAG_COUNT_LABEL);
			
			// Minimum lot per purchase: item 2 sells singly, item 3 by 100, and the others by 10.
			if(_selectItemNum==2){
				maxLotLabel.setString("x1");
			} else if(_selectItemNum==3){
				maxLotLabel.setString("x100");
			} else{
				maxLotLabel.setString("x10");
			}
			
			CCSprite bgSelectedSprite=(CCSprite) selectedImageSprite.getChildByTag(TAG_SELECTED_BG);
			// Shows the lot background, which the club branch hides.
			bgSelectedSprite.setOpacity(255);
			CCLabel countLabel = (CCLabel) panelSprite.getChildByTag(TAG_COUNT_LABEL);
			countLabel.setString(String.valueOf(keepItemCount));
			
		} else if (panelTag == Define.ITEMTYPE_BALL) {
			String key = "keyBall" + _selectItemNum
					+ "count";
			keepItemCount = _pref.getInt(key, 0);
			itemType = "ball";
			// Balls index the Define arrays directly with their tag, 1–5.
			itemName = Define.BALL_NAME[_selectItemNum];
			itemInfo = Define.BALL_INFO[_selectItemNum];

			// 最小購入数表示
			maxLotLabel = (CCLabel) selectedImageSprite
					.getChildByTag(TAG_COUNT_LABEL);
			maxLotLabel.setString("x10");
			
			CCSprite bgSelectedSprite=(CCSprite) selectedImageSprite.getChildByTag(TAG_SELECTED_BG);
			bgSelectedSprite.setOpacity(255);
			CCLabel countLabel = (CCLabel) panelSprite.getChildByTag(TAG_COUNT_LABEL);
			countLabel.setString(String.valueOf(keepItemCount));
		} else if (panelTag == Define.ITEMTYPE_CLUB) {
			itemType = "club";
			// Club tags 16–31 become array indexes 0–15.
			itemName = Define.CLUB_NAME[_selectItemNum-16];
			itemInfo = Define.CLUB_INFO[_selectItemNum-16];
			
			// 最小購入数表示
			maxLotLabel = (CCLabel) selectedImageSprite
					.getChildByTag(TAG_COUNT_LABEL);
			// Clubs have no lot size, so the label is blanked and its background made fully
			// transparent.
			maxLotLabel.setString(" ");
			
			CCSprite bgSelectedSprite=(CCSprite) selectedImageSprite.getChildByTag(TAG_SELECTED_BG);
			bgSelectedSprite.setOpacity(0);
			
			Util.logE(TAG_LOG, "hasClub _selectItemNum:" +_selectItemNum);
			int goodsID = _selectItemNum + 2;
			int hasCount = Util.getGoodsCountWithItemID(_pref, goodsID);
			
			// For an owned club, the large icon and the grid icon are greyed, and the club buy
			// button is greyed and disabled.
			if(hasCount>0){
				ccColor3B gray = ccColor3B.ccc3(150,150,150);
				
				// クラブ画像を暗くする
				CCSprite sprite = (CCSprite) panelSprite.getChildByTag(TAG_ITEM_IMAGE);
				sprite.setColor(gray);
				
				CCNode holder = panelSprite.getChildByTag(tag+100);
				if(holder!=null){
					CCSprite eachClubSprite= (CCSprite)holder;
					eachClubSprite.setColor(gray);
					
					// 購入ボタン
					if(_buyClubButton!=null){
						_buyClubButton.setColor(gray);
					}
					
					if(_buyClubButton!=null){
						_buyClubButton.setIsEnabled(false);
					}
				}
			} else{
				// クラブ画像を明るくする
				CCSprite sprite = (CCSprite) panelSprite.getChildByTag(TAG_ITEM_IMAGE);
				// For a club not owned, the large icon is reset to white and the buy button
				// re-enabled. The grid icon keeps the tint setParts gave it.
				sprite.setColor(ccColor3B.ccWHITE);
				
				// 購入ボタン
				if(_buyClubButton!=null){
					_buyClubButton.setColor(ccColor3B.ccWHITE);
				}
				if(_buyClubButton!=null){
					_buyClubButton.setIsEnabled(true);
				}
			}
		} else {
			return;
		}
		
		// タグ数番号を変える
		if (panelTag == Define.ITEMTYPE_CLUB) {
			// For example, club tag 21 becomes 5 and loads icon_club5.png. Item and ball tags are
			// used as they are, as in icon_ball3.png.
			tag = tag%16;
		} 
		
		// 選択アイテムのテクスチャを取り込む
		CCSprite sprite = (CCSprite) panelSprite
				.getChildByTag(TAG_ITEM_IMAGE);
		final CCTexture2D texBigItem = Util.texture("goodsImage/icon_" + itemType
				+ tag+".png");
		sprite.setTexture(texBigItem);
		
		// 選択アイテム名を表示する
		CCLabel label = (CCLabel) panelSprite.getChildByTag(TAG_NAME_LABEL);
		label.setString(itemName);

		// 選択アイテム説明を表示する
		label = (CCLabel) panelSprite.getChildByTag(TAG_INFO_LABEL);
		label.setString(itemInfo);
		
		
	}
	
	/**
	 * Plays the back sound and replaces the whole scene with the title screen.
	 */
	public void pushedBackButton(Object sender) {
		CCMenuItemImage buttonImage = (CCMenuItemImage) sender;

		Util.animationOfButtonTapped(buttonImage);

		Util.playSound(R.raw.backbtn);

		CCDirector.sharedDirector().replaceScene(TitleLayer.scene(_context));
	}
	
	/**
	 * Acts only when a different tab is tapped. It slides _panelNode so the chosen panel is
	 * centered and resets the selection to that panel's first tile: item 0, ball 1 or club 16.
	 */
	public void pushedTabButton(Object sender){
		CGSize winSize = CCDirector.sharedDirector().displaySize();
		
		CCMenuItemImage buttonImage = (CCMenuItemImage) sender;

		if(_selectItemType != buttonImage.getTag()){
			Util.animationOfButtonTapped(buttonImage);
			_selectItemType = buttonImage.getTag();
			
			Util.logE(TAG_LOG, "pushedTabButton _selectItemType:" + _selectItemType);
			
			// Stopping the running slide first keeps two moves from overlapping when tabs are
			// tapped quickly.
			_panelNode.stopAllActions();
			// For example, the club tab gives 3000/1000 = 3 and a target of −3 widths, which puts
			// the club panel (at 3.5 widths) at 0.5.
			CCMoveTo move = CCMoveTo.action(0.2f, CGPoint.ccp(-_selectItemType/1000*winSize.width, 0));
			CCEaseOut ease = CCEaseOut.action_2(move, 2.0f);
			_panelNode.runAction(ease);
			
			if(_selectItemType == Define.ITEMTYPE_BALL){
				setItemInfo(1, Define.ITEMTYPE_BALL);
			} else if(_selectItemType == Define.ITEMTYPE_CLUB){
				setItemInfo(16, _selectItemType);
			} else if(_selectItemType ==Define.ITEMTYPE_ITEM){
				setItemInfo(0, _selectItemType);
			}
			
			Util.playSound(R.raw.itemselect);
		}
	}
	
	/**
	 * Tag of the current tab; once setParts has run it is one of the three Define.ITEMTYPE_
	 * values.
	 */
	private int _selectItemType;
	
	/**
	 * Starts a purchase of the current selection. The button's tag sets the goods type, and the
	 * rest of the work is posted to the activity's handler.
	 */
	public void pushedBuyButton(Object sender) {
		CCMenuItemImage buttonImage = (CCMenuItemImage) sender;
		
		Util.animationOfButtonTapped(buttonImage);
			
		_selectItemType = buttonImage.getTag();
		
		Util.logE(TAG_LOG, "pushBuyButton　tag(_selectItemType):" + 
				buttonImage.getTag() +
				" num:" + _selectItemNum);
		
		
		// ハンドラを取得
		HoleInOneGolfActivity gmContext = (HoleInOneGolfActivity)_context;
		
		// The runnable reads _selectItemType and _selectItemNum when it runs, not when the button
		// was tapped.
		gmContext.handler.post(new Runnable() {
			@Override
			public void run() {
				// シングルトンでBuyHandler作成
				BuyHandler buyHandler = BuyHandler.getInstance();
				// The singleton is given this layer's context before each purchase.
				buyHandler.context = _context;
				int goodsID = 0;
				// Goods IDs by type: item index 0–3 as it is, ball 1–5 plus 10 (11–15), club 16–31
				// plus 2 (18–33). The three ranges do not overlap.
				if (_selectItemType == Define.ITEMTYPE_ITEM) {
					// アイテム購入
					goodsID = _selectItemNum;
				} else if (_selectItemType == Define.ITEMTYPE_BALL) {
					// ボール
					goodsID = _selectItemNum + 10;
				} else if (_selectItemType == Define.ITEMTYPE_CLUB) {
					// クラブ
					goodsID = _selectItemNum + 2;
				}
				
				// prefに購入IDを登録
				SharedPreferences.Editor editor = _pref.edit();
				editor.putInt(Define.KEY_PURCHASE_ID, goodsID);
				// commit writes synchronously, so the purchase ID is stored before the browser is
				// opened.
				editor.commit();

				String url = "https://payment.example/p/item/";
				
				// ブラウザ起動
				buyHandler.openPaymentBrowser(url, goodsID);
			}

		});
	}
}
