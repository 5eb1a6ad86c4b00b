/*
 * Runs a gacha screen: a 4x4 grid of sixteen prize icons behind shutters, a ticket counter, a back
 * button, and a start button that also acts as the stop control. The constructor builds the scene
 * graph, rolls sixteen prizes and sets _state to STATE_END. A paid start press triggers the chain
 * shatterOn, shutterOff, selectStart: the shutters close, the icons are re-rolled, the shutters
 * reopen and random frames begin flashing. A second press leads through stopSlot to getItem, which
 * picks the prize, shows a popup and records it, and after 1.5 s setEnd restores STATE_END. These
 * steps run through selectors and delayed CCCallFunc actions named by string, so renaming a public
 * callback breaks the chain.
 */
package jp.bridarex.android.golfgame.gachalayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import jp.bridarex.android.golfgame.HoleInOneGolfActivity;
import jp.bridarex.android.golfgame.R;
import jp.bridarex.android.golfgame.define.Define;
import jp.bridarex.android.golfgame.gamelayer.ItemPartsNode;
import jp.bridarex.android.golfgame.titlelayer.TitleLayer;
import jp.bridarex.android.golfgame.util.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCTintTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class GachaLayer extends CCLayer{
	
	
	// インスタンス変数
	private CCNode _panelNode;
	private SharedPreferences _pref;
	private Context _context = null;
	/**
	 * Holds sixteen encoded prize numbers, where index i matches the item sprite tagged i; each
	 * value is a type multiple of 1000 plus an index within that type.
	 */
	private List<Integer> _itemList = new ArrayList<Integer>();
	private CCLabelAtlas _ticketLabel;
	/**
	 * Index 0–15 of the won panel, or -1 between rolls; shatterOn uses it to find the frame (tag
	 * index + 100) whose tint it resets.
	 */
	private int _selectedNum;
	private CCSprite _stopButtonSprite;
	/**
	 * Tick counter for the ticketUse countdown; it is reset to 0 when the countdown ends, so the
	 * next roll starts over.
	 */
	private int _useCount = 0;

	// ステート用変数
	private static final int STATE_SELECTING = 0;
	private static final int STATE_END = 1;
	private static final int STATE_SELECTED = 2;
	private static final int STATE_STAYING = 3;
	/**
	 * Starts at STATE_END, moves to STAYING on a paid start, to SELECTING once the shutters
	 * reopen, to SELECTED after stop, then back to END through setEnd. Presses in STAYING or
	 * SELECTED match neither branch of pushedStartButton and do nothing.
	 */
	private int _state;
	
	// タグ用変数
	private static final int TAG_BG = 1000000;
	/**
	 * Tag of the shutter child inside each item sprite; it is only looked up on panel children, so
	 * it never collides with the item sprite tagged 2 on _panelNode.
	 */
	private static final int TAG_SHUTTER_1 = 2;
	/**
	 * Shared by all sixteen grey back shutters; setIcon and shutterOff skip this tag when
	 * resetting colours, so these shutters stay grey.
	 */
	private static final int TAG_SHUTTER_2 = 10000000;
	
	private final String TAG_LOG = GachaLayer.class.getSimpleName();
	
	
	public static CCScene scene(Context context) {
		
		// create the scene
		CCScene scene = CCScene.node_2();
		
		// create the layer
		CCLayer layer = new GachaLayer(context);
		
		// add the layer as a child to the scene
		scene.addChild(layer);
		
		// return the scene
		return scene;
	}

	/**
	 * setParts must run before setIcon, because it opens _pref, which randomItemNum reads, and
	 * creates the sprites tagged 0–15 that setIcon retextures.
	 */
	public GachaLayer(Context context) {
		_context = context;
		preloadSound();
		// パーツセットアップ
		setParts();
		// アイテムアイコンセット関数コール
		setIcon();
		_state = STATE_END;
	}
	
	private void preloadSound() {
		Util.preloadSoundFile(R.raw.slot_start);
		Util.preloadSoundFile(R.raw.slot_stop);
		Util.preloadSoundFile(R.raw.slot_panel);
		Util.preloadSoundFile(R.raw.slot_itemget);
		Util.preloadSoundFile(R.raw.backbtn);
	}
	
	/**
	 * 背景等パーツの設定関数
	 */
	private void setParts() {
		_pref = _context.getSharedPreferences(Define.PREF_NAME, Context.MODE_PRIVATE);
		CGSize winSize = CCDirector.sharedDirector().displaySize();
		// The layout targets a 320-wide screen; on a 640-wide display this gives 2.0, and the
		// panel node and each child added directly to the layer are scaled by it.
		float zoomInScaleWidth = winSize.width / 320.0f;
		
		_panelNode = CCNode.node();
		_panelNode.setScaleX(zoomInScaleWidth);
		_panelNode.setScaleY(zoomInScaleWidth);
		addChild(_panelNode);
		
		// 背景の設定
		CCSprite bgSprite = CCSprite.sprite(Util.getGachaFilePath(
				"gatya_bg.png"));
		bgSprite.setPosition(160, 265);
		_panelNode.addChild(bgSprite, 1000, TAG_BG);
		
		for(int i = 0; i < 16; i++) {
			// Integer division happens before the float conversion, so this gives the column: i =
			// 5 yields x = 1, y = 1, and a cell centre of (124, 240).
			float x = i / 4;
			float y = i % 4;
			
			// アイテムシャッター（隠す用）画像を格納
			CCSprite shatter2Sprite = CCSprite.sprite(Util.getGachaFilePath("shatter.png"));
			shatter2Sprite.setPosition(49 + 75 * x, 173 + 67 * y);
			shatter2Sprite.setColor(ccColor3B.ccc3(100, 100, 100));
			// Back shutters and item sprites use z 0–15, the background 1000 and frames 1001, so
			// frames are drawn above everything else in the panel.
			_panelNode.addChild(shatter2Sprite, i, TAG_SHUTTER_2);
			
			// アイテムアイコンの入れ物となる透明なスプライトを配置
			// 定数値を調節してアイコン位置を調整
			CCSprite itemImageSprite = CCSprite.sprite(Util.getItemImagePath(0));
			itemImageSprite.setPosition(49 + 75 * x, 173 + 67 * y);
			_panelNode.addChild(itemImageSprite, i, i);
			
			
			// アイテムアイコンはこの上にあるので、不透明なシャッターを上にかぶせることで、
			// 一旦は隠して（すり替えて）あげる
			CCSprite shatterSprite = CCSprite.sprite(Util.getGachaFilePath("shatter.png"));
			// Placed at the item sprite's own centre, which is where shatterOn moves it back to;
			// shutterOff lifts it one content height to uncover the icon.
			shatterSprite.setPosition(itemImageSprite.getContentSize().width / 2.0f,
					itemImageSprite.getContentSize().height / 2.0f);
			itemImageSprite.addChild(shatterSprite, 1, TAG_SHUTTER_1);
			
			// フレームを配置
			CCSprite frameSprite = CCSprite.sprite(Util.getGachaFilePath("gatya_frame.png"));
			// フレームはアイテム表示と重なる位置なので重ならないように少し位置調整
			frameSprite.setPosition(49 + 75 * x - 1, 173 + 67 * y);
			// Frame tags are index + 100 (100–115), and getItem, shatterOn and selectingPerform
			// all find frames with this offset.
			_panelNode.addChild(frameSprite, 1001, i + 100);
		}
		
		// ガチャ券の枚数表示
		int gachaTicketCount = Util.getGoodsCountWithItemID(_pref, Define.ITEMID_GACHATICKET);
		// Created with placeholder text and then set to the stored count; because it is added to
		// the layer rather than _panelNode, its position and scale are multiplied by
		// zoomInScaleWidth by hand.
		_ticketLabel = CCLabelAtlas.label("999", Util.getGameJudgeImagePath(
				"score_numbers.png"), 27, 36, '.');
		_ticketLabel.setAnchorPoint(1.0f, 0.5f);
		_ticketLabel.setPosition(305 * zoomInScaleWidth, 82 * zoomInScaleWidth);
		_ticketLabel.setString(String.valueOf(gachaTicketCount));
		_ticketLabel.setScaleX(zoomInScaleWidth);
		_ticketLabel.setScaleY(zoomInScaleWidth);
		addChild(_ticketLabel);
		
		// 戻るボタン
		CCMenuItem backButton = CCMenuItemImage.item(Util.getGachaFilePath(
				"gatya_back_btn.png"), Util.getGachaFilePath("gatya_back_btn.png"),
				this, "pushedBackButton");
		backButton.setPosition(58 * zoomInScaleWidth, 450 * zoomInScaleWidth);
		backButton.setScaleX(zoomInScaleWidth);
		backButton.setScaleY(zoomInScaleWidth);
		

		// Actionセレクト・ストップボタン
		CCMenuItem startButton = CCMenuItemImage.item(Util.getGachaFilePath(
				"gatya_push_btn.png"), Util.getGachaFilePath("gatya_push_btn.png"), 
				this,  "pushedStartButton");
		startButton.setPosition(111  * zoomInScaleWidth, 95 * zoomInScaleWidth);
		startButton.setScaleX(zoomInScaleWidth);
		startButton.setScaleY(zoomInScaleWidth);


		CCMenu buttonsMenu = CCMenu.menu(backButton, startButton);
		
		
		buttonsMenu.setPosition(0, 0);
		addChild(buttonsMenu, 1);
		
		// ストップボタン
		_stopButtonSprite = CCSprite.sprite(Util.getGachaFilePath("gatya_stop_btn.png"));
		// The stop image covers the start item at a higher z and starts invisible; shutterOff
		// shows it and setEnd hides it, while presses still go to startButton, whose handler reads
		// _state to tell start from stop.
		_stopButtonSprite.setPosition(startButton.getPosition());
		_stopButtonSprite.setScaleX(zoomInScaleWidth);
		_stopButtonSprite.setScaleY(zoomInScaleWidth);
		addChild(_stopButtonSprite, 2);
		_stopButtonSprite.setOpacity(0);
	}
	
	/**
	 * 出現するアイテムをランダムで確定するメソッド
	 */
	private int randomItemNum() {
		// Draws a type, then an index within it, repeating until that pair is accepted, and then
		// redraws the whole number while it already appears in _itemList.
		int containNumber = 0;
		int itemType;
		int itemNum = 0;
		int number;
		boolean loop;
		
		// 重なりがなければloopを抜ける
		do {
			// countは忘れていたり、やむなく残しているが、用途はない。
			int count = 0;
			loop = false;
			boolean repeat;
			
			// randomメソッドで、アイテムタイプを抽選 (現在3種)
			do {
				repeat = false;
				// (int)(random * 3 + 1) is 1, 2 or 3, so itemType is 1000, 2000 or 3000.
				itemType = ((int)(Math.random() * 3 + 1)) * 1000;
				if (itemType == Define.ITEMTYPE_ITEM) {
					// 資材の抽選(現在3種)
					itemNum = (int) (Math.random() * 4);
					// 3になれば選択しなおし
					if (itemNum == Define.ITEMID_GACHATICKET) {
						repeat = true;
					}
				} else if (itemType == Define.ITEMTYPE_BALL) {
					// ボールの抽選(現在5種)
					itemNum = (int) (Math.random() * 5) + 1;
				} else if (itemType == Define.ITEMTYPE_CLUB) {
					// スペシャルクラブの抽選(現在16種)
					itemNum = (int) (Math.random() * 16 + 32);
					
					// スペシャルクラブはすでに持っていれば選択し直し
					int specialClubCount = Util.getGoodsCountWithItemID(_pref, itemNum + 2);
					// Club indexes are 32–47 and the owned count is read under itemNum + 2; any
					// club already owned is redrawn.
					if (specialClubCount > 0) {
						repeat = true;
					}
				}
			} while (repeat);
		
			// 桁を変え番号にする
			number = itemType + itemNum;
		
			Util.logE(TAG_LOG, "loop2 number:" + number + "_itemList.size():" + _itemList.size());
			
			// A match with any earlier entry forces the outer loop to draw again.
			for (int i = 0; i < _itemList.size(); i++) {
				containNumber = _itemList.get(i);
				
				if (containNumber == number) {
					loop = true;
					count ++;
				}
			}
			
			// ただし、すでに8個以上あれば重なっていてもloopを抜ける(スペシャルクラブを全て持つと8種しか残らない)
			if (_itemList.size() >= 8) {
				loop = false;
			}
		} while (loop);
		
		
		return number;
	}
	
	/**
	 * 画面上のアイテム画像を変える関数
	 */
	private void setIcon() {
		// アイテムIDをランダムで入れる配列
		_itemList.clear();
		
		// 色々と処理を分ける為にどのタイプのものか分けておく
		int itemType;
		// 資材・ボール・スペシャルクラブの種類を表す番号
		int itemNum;
		// 桁を変えてそれぞれの種類の資材・スペシャルクラブ・ボールを表す数字にする
		int number;
		// randomItemNum compares each draw with the entries added so far, so entries 0–7 are
		// distinct and entries 8–15 may repeat.
		for (int i = 0; i < 16; i++) {
			// ランダムで数字を作るメソッドに委任。
			// 重なっていた場合は、再抽選。
			number = randomItemNum();
			_itemList.add(number);
		}
		
		for (int i = 0; i < 16; i++) {
			number = _itemList.get(i);

			// Decodes a number, for example 3037, into itemType 3000 and itemNum 37.
			itemType = number / 1000 * 1000;
			itemNum = number % 1000;
			
			// item, ball, special_clubを取り出すための変数
			String typeStr = "";
						
			// typeStrを代入
			if (itemType == Define.ITEMTYPE_ITEM) {
				typeStr = "item";
			} else if (itemType == Define.ITEMTYPE_BALL) {
				typeStr = "ball";
			} else if (itemType == Define.ITEMTYPE_CLUB) {
				typeStr = "special_club";
				// Club indexes 32–47 map to icon files 0–15, so index 37 loads
				// icon_special_club5.png; items and balls keep their raw index.
				itemNum %= 16;
			}
			
			CCNode itemImageNode = _panelNode.getChildByTag(i);
			
			if (itemImageNode != null) {
				CCSprite itemImageSprite = (CCSprite) itemImageNode;
				itemImageSprite.setTexture(CCTextureCache.sharedTextureCache().addImage("goodsImage/icon_" + typeStr +  itemNum + ".png"));
			}
		}
		
		// 最後に隠す用シャッター以外の色を元に戻しておく
		for (CCNode node : _panelNode.getChildren()) {
			// Resets the background, frames and item sprites to white, clearing any tint left from
			// the previous round.
			if (node.getTag() != TAG_SHUTTER_2) {
				CCSprite sp = (CCSprite) node;
				sp.setColor(ccColor3B.ccWHITE);
			}
		}
	}
	
	/**
	 * アイテム出現の準備としてシャッターを閉じる関数
	 */
	private void shatterOn() {
		// フレームの色を戻す
		CCNode node = _panelNode.getChildByTag(_selectedNum + 100);
		// On the first round _selectedNum is still 0, so frame 100 is whitened; once it is set to
		// -1, the lookup of tag 99 finds nothing and this check skips it.
		if (node != null) {
			CCSprite sp = (CCSprite) node;
			sp.setColor(ccColor3B.ccWHITE);
		}
		
		// 選択をリセット
		_selectedNum = -1;
		
		// Starts the label countdown; pushedStartButton has already deducted the ten tickets
		// before this call.
		schedule("ticketUse", 0.02f);
		
		for (CCNode panelChildNode : _panelNode.getChildren()) {
			CCSprite sp = (CCSprite) panelChildNode;
			CCMoveTo close = CCMoveTo.action(0.1f, CGPoint.ccp(sp.getContentSize().width / 2.0f,
					sp.getContentSize().height / 2.0f));
			
			// Only item sprites carry a TAG_SHUTTER_1 child, so the move built for any other child
			// is never run.
			CCNode shutterNode = panelChildNode.getChildByTag(TAG_SHUTTER_1);
			
			if (shutterNode != null) {
				CCSprite sprite = (CCSprite) shutterNode;
				sprite.runAction(close);
			}
		}
		// The 0.8 s delay covers the 0.1 s close, so shutterOff re-rolls the icons while they are
		// hidden.
		CCDelayTime delay = CCDelayTime.action_2(0.8f);
		CCCallFunc judgeAppear = CCCallFunc.action(this, "shutterOff");
		CCSequence seq = CCSequence.actions(delay, judgeAppear);
		runAction(seq);
	}
	
	/**
	 * Picks the winning panel at random from all sixteen, separately from the flashing, then tints
	 * its frame orange, shows a popup, records the prize and schedules setEnd.
	 */
	private void getItem() {
		// itemListからアイテムアイコンを選択する
		_selectedNum = (int)(Math.random() * 16);
		
		int number = _itemList.get(_selectedNum);
		Util.logE(TAG_LOG, "item: " + number);
		
		float posy = 230 + 50;
		CCNode frameNode = _panelNode.getChildByTag(_selectedNum + 100);
		
		if (frameNode != null) {
			// Cancels any red-to-white tint from selectingPerform still running on this frame,
			// which would otherwise finish white and overwrite the orange.
			frameNode.stopAllActions();
			CCSprite frameSprite = (CCSprite) frameNode;
			
			int red = 255;
			int green = 100;
			
			frameSprite.setColor(ccColor3B.ccc3(red, green, 0));
		}
		
		CGSize winSize = CCDirector.sharedDirector().displaySize();
		float zoomInScaleWidth = winSize.width / 320.0f;
		
		// 獲得ポップの設定
		ItemPartsNode gachaNode = new ItemPartsNode();
		// Passes the index and type decoded as in setIcon, but with the raw club index (32–47)
		// instead of the icon index.
		gachaNode.setBonusPanelByGacha(number % 1000, (number / 1000) * 1000);
		gachaNode.setOpacity(0);
		gachaNode.setPosition(159  * zoomInScaleWidth, (50 + posy) * zoomInScaleWidth);
		gachaNode.setScaleX(zoomInScaleWidth);
		gachaNode.setScaleY(zoomInScaleWidth);
		addChild(gachaNode);
		
		// 消す
		CCDelayTime delayy = CCDelayTime.action_2(1.5f);
		// CCCallFuncN passes the node running it, gachaNode, to removeNode; both the removal and
		// setEnd fire 1.5 s after getItem.
		CCCallFuncN rmv = CCCallFuncN.action_2(this, "removeNode");
		CCSequence seqq = CCSequence.actions(delayy, rmv);
		gachaNode.runAction(seqq);
		
		CCDelayTime delay = CCDelayTime.action_2(1.5f);
		CCCallFunc judgeAppear = CCCallFunc.action(this, "setEnd");
		CCSequence seq = CCSequence.actions(delay, judgeAppear);
		runAction(seq);
		
		// The prize is recorded here, before the 1.5 s display ends.
		int itemType = (number / 1000) * 1000;
		int itemNum = number % 1000;
		
		// 獲得したアイテムの所持数を更新
		Util.updateGoodsCountByGacha(_pref, itemNum, itemType);
		
		Util.playSound(R.raw.slot_itemget);
	}
	
	/**
	 * 戻るボタンを押した時の関数
	 */
	public void pushedBackButton(Object sender) {
		Util.logE(TAG_LOG, "pushedBackButton");
		CCMenuItemImage buttonImage = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(buttonImage);
		Util.playSound(R.raw.backbtn);
		// Returns to the title scene immediately, in any state, because this handler does not
		// check _state.
		CCDirector.sharedDirector().replaceScene(TitleLayer.scene(_context));
	}
	
	/**
	 * ActionセレクトorStopボタンを押したときの関数
	 */
	public void pushedStartButton(Object sender) {
		Util.logE(TAG_LOG, "pushedStartButton");
		// セレクトスロットを始める時
		if (_state == STATE_END) {
			CCMenuItemImage buttonImage = (CCMenuItemImage)sender;
			Util.animationOfButtonTapped(buttonImage);
			Util.playSound(R.raw.slot_start);
			
			// STAYING blocks further presses until the shutters reopen.
			_state = STATE_STAYING;
			
			int gachaTicketsCount = Util.getGoodsCountWithItemID(_pref, Define.ITEMID_GACHATICKET);
		
			// Each roll costs ten tickets: with 10 the roll proceeds and leaves 0; with 9 the
			// dialog is shown instead.
			if (gachaTicketsCount - 10 >= 0) {
				
				Util.updateGachaTickets(_pref, -10);
				shatterOn();
			} else {
				
				HoleInOneGolfActivity activity = (HoleInOneGolfActivity)_context;
				
				// The dialog is built in a Runnable posted to the activity's handler instead of in
				// this menu callback; _context must be a HoleInOneGolfActivity for the cast to
				// work.
				activity.handler.post(new Runnable() {
					
					@Override
					public void run() {
						
						// ダイアログの生成
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
						// ダイアログの設定
						alertDialogBuilder.setMessage("ガチャ券が足りません");
						alertDialogBuilder.setPositiveButton("確認",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialog, final int which) {
										Util.logE(TAG_LOG, "Pos wich:" + which);
									}
								});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				});
				// Returns to STATE_END at once, so the next press is accepted; no tickets were
				// taken.
				_state = STATE_END;
			}
		} else if (_state == STATE_SELECTING) {
			// Further presses are ignored, and the flashing continues through the 1.5 s delay
			// until stopSlot unschedules it.
			_state = STATE_SELECTED;
			// Sequenceの設定
			float scale = _stopButtonSprite.getScaleX();
			// The bounce is relative to the scale set in setParts: 1.2 × zoomInScaleWidth, then
			// back to zoomInScaleWidth.
			CCScaleTo big = CCScaleTo.action(0.05f, 1.2f * scale);
			CCScaleTo small = CCScaleTo.action(0.05f, 1.0f * scale);
			CCSequence seq = CCSequence.actions(big, small);
			_stopButtonSprite.runAction(seq);
			Util.playSound(R.raw.slot_stop);
			CCDelayTime delay = CCDelayTime.action_2(1.5f);
			CCCallFunc judgeAppear = CCCallFunc.action(this, "stopSlot");
			CCSequence sequence = CCSequence.actions(delay, judgeAppear);
			runAction(sequence);
		}
	}
	
	public void stopSlot() {
		// Stops the flashing before the winning frame is tinted, so no new flash starts on it.
		unschedule("selectingPerform");
		
		// アイテムを取得
		getItem();
		
	}
	
	public void shutterOff() {
		
		// Runs 0.8 s after shatterOn; the prizes are re-rolled while the shutters are closed, then
		// each shutter moves up one sprite height to reveal its icon.
		_stopButtonSprite.setOpacity(255);
		
		setIcon();
		
		for (CCNode panelChildNode : _panelNode.getChildren()) {
			CCSprite sprite = (CCSprite) panelChildNode;
			
			if (sprite.getTag() != TAG_SHUTTER_2) {
				sprite.setColor(ccColor3B.ccWHITE);
			}
			CCMoveTo open = CCMoveTo.action(0.1f, CGPoint.ccp(sprite.getContentSize().width / 2.0f,
					sprite.getContentSize().height / 2.0f + sprite.getContentSize().height));
			// アイテムシャッターを開けておく
			CCNode shutterNode = sprite.getChildByTag(TAG_SHUTTER_1);
			if (shutterNode != null) {
				CCSprite sp = (CCSprite) shutterNode;
				sp.runAction(open);
			}
		}
		
		// Waits for the 0.1 s opening move before flashing starts and stop presses are accepted.
		CCDelayTime delay = CCDelayTime.action_2(0.1f);
		CCCallFunc judgeAppear = CCCallFunc.action(this, "selectStart");
		CCSequence seq = CCSequence.actions(delay, judgeAppear);
		runAction(seq);
	}
	
	// ステートセレクトスタート
	public void selectStart() {
		_state = STATE_SELECTING;
		// A random frame flashes every 0.01 s; several can be mid-tint at once, because each flash
		// lasts 0.1 s.
		schedule("selectingPerform", 0.01f);
	}

	/**
	 * Detaches the popup and cleans up its actions.
	 */
	public void removeNode(Object sender) {
		((ItemPartsNode)sender).removeFromParentAndCleanup(true);
	}
	
	/**
	 * Ends the round: start presses are accepted again and the stop image is hidden.
	 */
	public void setEnd() {
		_state = STATE_END;
		_stopButtonSprite.setOpacity(0);
	}
	
	/**
	 * Counts the label down one ticket per 0.02 s tick, from the total before the deduction to the
	 * stored total. With 25 tickets before a roll, 15 are stored: the ticks show 24, 23 … 15, then
	 * the eleventh tick resets _useCount, writes 15 and unschedules itself.
	 */
	public void ticketUse(float interval) {
		Util.logE(TAG_LOG, "ticketUse interval:" + interval);
		
		int gachaTicketsCount = Util.getGoodsCountWithItemID(_pref, Define.ITEMID_GACHATICKET);
		
		if (_useCount >= 10) {
			_useCount = 0;
			_ticketLabel.setString(String.valueOf(gachaTicketsCount));
			unschedule("ticketUse");
		} else {
			_useCount ++;
			_ticketLabel.setString(String.valueOf(gachaTicketsCount + 10 - _useCount));
		}
	}
	
	public void selectingPerform(float interval) {
		// Actionセレクト中の光り
		int rdm = (int) (Math.random() * 16);
		// A random index 0–15 plus 100 selects one of the sixteen frames.
		CCSprite panel = (CCSprite)_panelNode.getChildByTag(rdm + 100);
		CCTintTo red = CCTintTo.action(0.05f, ccColor3B.ccc3(255, 100, 0));
		CCTintTo white = CCTintTo.action(0.05f, ccColor3B.ccc3(255, 255, 255));
		CCSequence seq = CCSequence.actions(red, white);
		
		if (panel != null) {
			panel.runAction(seq);
		}
	}
}
