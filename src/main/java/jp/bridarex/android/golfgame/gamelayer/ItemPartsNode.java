/*
 * Builds small display groups for badges and bonus rewards as children of one node, tagging some
 * of them so setOpacity can find them again. setBadge and setBadgeMiracle add a count label. The
 * two bonus methods build a panel sprite that holds an icon, a count and text. setOpacity changes
 * only direct children that carry one of the three tags.
 */
package jp.bridarex.android.golfgame.gamelayer;

import android.content.Context;
import android.content.SharedPreferences;

import jp.bridarex.android.golfgame.define.Define;
import jp.bridarex.android.golfgame.util.Util;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

/**
 * アイテムやバッジを表示するパーツノード
 */
public class ItemPartsNode extends CCNode {

	private static final int TAG_COUNT = 1000;		// バッジのカウントラベル
	private static final int TAG_BADGE = 1001;		// バッジのスプライト
	private static final int TAG_BONUS_PANEL = 1002;	// ボーナスパネルのスプライト
	
	private Context _context;
	private int _winSizeHeight;
	private SharedPreferences _pref;
	
	
	/**
	 * @param opacity :0~255
	 *
	 */
	public void setOpacity(int opacity){
		// getChildByTag returns null when no child has the tag, so each child is checked before
		// use; a node that only ran setBadgeMiracle has just the count label.
		CCSprite badgeSprite = (CCSprite)getChildByTag(TAG_BADGE);
		CCLabel badgeCountLabel = (CCLabel)getChildByTag(TAG_COUNT);
		CCSprite bonusPanelSprite = (CCSprite)getChildByTag(TAG_BONUS_PANEL);
		
		if( badgeSprite != null)
			badgeSprite.setOpacity(opacity);
		if( badgeCountLabel != null)
			badgeCountLabel.setOpacity(opacity);
		if( bonusPanelSprite != null)
			bonusPanelSprite.setOpacity(opacity);
	}

	/**
	 * バッジ
	 *
	 */
	public void setBadge(int count){	
		CCSprite badgeSprite = CCSprite.sprite(Util.getGoodsImagePath("badge.png"));
		addChild(badgeSprite, 0, TAG_BADGE);
		CCLabel badgeCountLabel = CCLabel.makeLabel(String.valueOf(count),"HiraKakuProN-W6", 14);
		badgeCountLabel.setColor(ccColor3B.ccWHITE);
		badgeCountLabel.setPosition(0,-1);
		addChild(badgeCountLabel, 1, TAG_COUNT);
	}
	
	/**
	 * Unlike setBonusPanelGachaTicket, this method adds its panel without TAG_BONUS_PANEL, so
	 * setOpacity does not find it.
	 */
	public void setBonusPanelByGacha(int itemNum,int itemType) {
		//bonus_panel
		CCSprite bonusPanelSprite = CCSprite.sprite(Util.getGameJudgeImagePath("bonus_panel.png"));
		addChild(bonusPanelSprite);
		String str="";
		int number=itemNum;
		
		//ガチャで出たアイテムのアイコン
		if (itemType == Define.ITEMTYPE_ITEM) {
			str = "item";
		}else if (itemType == Define.ITEMTYPE_BALL) {
			str = "ball";
		}else if (itemType == Define.ITEMTYPE_CLUB) {
			str = "special_club";
			// Club numbers wrap every 16 for the icon file: itemNum 18 loads
			// goodsImage/icon_special_club2.png, while the name lookup below still gets 18.
			number = itemNum%16;
		}
		
		// An itemType that matches none of the three kinds leaves str empty, giving a path such as
		// goodsImage/icon_3.png.
		CCSprite gachaSprite = CCSprite.sprite("goodsImage/icon_"+str+number+".png");
		bonusPanelSprite.addChild(gachaSprite);
		
		if (itemType == Define.ITEMTYPE_ITEM){
			gachaSprite.setPosition(64, 54);
			
			int count;
			if (itemNum == 0) {
				count = 1;
			}else if (itemNum == 1) {
				count = 1;
			}else{
				count=1;
			}
			
			// Every branch above sets count to 1, so an item panel reads x1.
			CCLabel countLabel = CCLabel.makeLabel("x"+count, "HiraKakuProN-W6", 20);
			countLabel.setColor(ccColor3B.ccBLACK);
			countLabel.setAnchorPoint(0,0.5f);
			countLabel.setPosition(91,31);
			bonusPanelSprite.addChild(countLabel, 1, TAG_COUNT);
			
		}else if (itemType == Define.ITEMTYPE_BALL) {
			gachaSprite.setPosition(64, 54);
			
			int count = 1;
			
			CCLabel countLabel = CCLabel.makeLabel("x"+count, "HiraKakuProN-W6", 20);
			countLabel.setColor(ccColor3B.ccBLACK);
			countLabel.setAnchorPoint(0,0.5f);
			countLabel.setPosition(91,31);
			bonusPanelSprite.addChild(countLabel, 1, TAG_COUNT);
		}else{
			// Clubs get no count label, so their icon sits further right at x 74, in line with the
			// name label's centre.
			gachaSprite.setPosition(74, 54);
		}
		
		//アイテム名表示
		String nameStr = Util.getGoodsName(itemNum,itemType);
		
		CCLabel nameLabel = CCLabel.makeLabel(nameStr, "HiraKakuProN-W6", 15);
		nameLabel.setColor(ccColor3B.ccBLACK);
		nameLabel.setAnchorPoint(0.5f,0.5f);
		nameLabel.setPosition(74,11);
		bonusPanelSprite.addChild(nameLabel);
		
		//bonus
		CCSprite bonusSprite = CCSprite.sprite(Util.getGameJudgeImagePath("bonus.png"));
		bonusSprite.setPosition(73,89);
		bonusPanelSprite.addChild(bonusSprite);
		
	}
	
	public void setBonusPanelGachaTicket(int count) {
		CCSprite bounesPanelSprite = CCSprite.sprite(Util.getGameJudgeImagePath("bonus_panel.png"));
		// Tagged and placed at z 1 so setOpacity can fade this panel.
		addChild(bounesPanelSprite, 1, TAG_BONUS_PANEL);
		
		//ガチャのアイコン
		CCSprite gachaSprite = CCSprite.sprite(Util.getGameJudgeImagePath("gatya_im.png"));
		gachaSprite.setPosition(64,44);
		bounesPanelSprite.addChild(gachaSprite);
		
		//何回分
		CCLabel countLabel = CCLabel.makeLabel("x"+count, "HiraKakuProN-W6", 20);
		countLabel.setColor(ccColor3B.ccBLACK);
		countLabel.setAnchorPoint(0,0.5f);
		countLabel.setPosition(89,31);
		bounesPanelSprite.addChild(countLabel, 1, TAG_COUNT);
		
	}
	
	/**
	 * 奇跡のバッジ
	 *
	 */
	public void setBadgeMiracle(int count){	
		// Unlike setBadge, this adds only the number, with no badge image; it shares TAG_COUNT
		// with the badge count.
		CCLabel badgeMiracleLabel = CCLabel.makeLabel(String.valueOf(count),"HiraKakuProN-W6", 17);
		badgeMiracleLabel.setColor(ccColor3B.ccWHITE);
		badgeMiracleLabel.setPosition(0,0);
		addChild(badgeMiracleLabel, 1, TAG_COUNT);
	}
}
