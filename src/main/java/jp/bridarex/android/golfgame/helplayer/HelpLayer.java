/*
 * Shows a help screen. It draws a background chosen by the current tour, a back button, and three
 * boards holding questions and answers. Positions and scales are worked out against a 320x480 base
 * layout, stretched to the device. The answer text is cut into fixed-width lines, one label per
 * line. Tapping back animates the button, switches to the title scene and plays a sound that the
 * constructor preloaded.
 */
package jp.bridarex.android.golfgame.helplayer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import jp.bridarex.android.golfgame.HoleInOneGolfActivity;
import jp.bridarex.android.golfgame.R;
import jp.bridarex.android.golfgame.define.Define;
import jp.bridarex.android.golfgame.titlelayer.TitleLayer;
import jp.bridarex.android.golfgame.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class HelpLayer extends CCLayer {
	
	private Context _context = null;

	/**
	 * Kept in step with helpAnswers by index. setParts reads only the first labelCount entries.
	 */
	private String [] helpQestions = {
			"１．ホールインワンゴルフについて",
			"２．ツアーについて",
			"３．ショットのやり方",
			"４．体力について",
			"５．アイテムについて",
			"６．ガチャについて",
			"７．もし規定打数でツアーをまわれなかったら",
			"８．特殊クラブが折れてしまった",
			"９．ボーナスについて",
			"１０．パターチャレンジについて",
			"１１．お友達と対戦について",
			"１２．なかなかチップインしないんですけど",
			"１３．まっすぐ飛ばないんですけど",
	};
	
	private String [] helpAnswers = {
			"このゲームは、何打でホールインを決めるかを競うゴルフゲームです。チップインをしたら次のホールに行くことができます。まずはタヒチツアーからはじめましょう。",
			"１８ホールで構成されます。規定打数以内でまわると次のツアーにすすむことができます。タヒチ、万里の長城、マチュピチュ、京都と続きます。一度合格したツアーには戻ることができません。",
			"ボールにタッチして手前にスワイプすると、テイクバックします。矢印を参考にしてに方向を強さをあわせます。画面から手を離すとボールが飛んでいきます。",
			"体力は１ホールまわるごとに１減ります。１時間ごとに１回復します。体力が減ると疲れで画面が揺れたり、視界がわるくなりますが、ゲームは続行できます。気分が悪くなるといけませんので、なるべく休憩してくださいね。全回復ドリンクや72時間無敵ドリンクで回復することもできます。",
			"ボールやクラブのほか、体力回復系アイテムや、壊れたクラブを修理する「リペアカード」、どの方向に打つといいかを教える「レッスンプロ」などを用意しております。ショップにてGOLポイントで購入できますが、ガチャで獲得することもできます。",
			"ホールインワンをするごとにガチャ券が手に入ります。１０枚ごとに１回ガチャをひくことができます。ガチャでは通常アイテムのほかに、特殊クラブという精度が抜群に高いレアアイテムを手に入れることができます。ガチャ券も他のアイテムと同様、ショップで買うことができます",
			"ご安心ください。不合格になっても、ツアーチケットを購入したら次のツアーにいくことができます。",
			"リペアカードで修復することができます。折れた直後にリペアカードを購入することができますが、そのまま放っておくと、以前のクラブに戻ります。なおアルミクラブとカーボンクラブは折れません。カーボンクラブからアルミクラブに戻ることもありません。",
			"１日１回ログイン、仲間招待、あいさつを送る、５日連続ログインなどで、ガチャ券をプレゼントします。また、各ステージを通過ごとにGOLポイントを進呈します。",
			"各ステージで９ホール終了すると、パターで競うボーナスチャレンジがあります。成功すればアイテムがプレゼントされ、失敗するとガチャ券をプレゼントします。",
			"ブルトゥースをつなぐことで、１ホール１本勝負の対戦ができます。勝った方に多くガチャ券をプレゼントします。なお、お友達も本アプリをインストールしていただく必要があります",
			"前回のショットの矢印を参考に少し横にずらしたり、強くひいてみたり、クラブをかえてみたりしてくださいね。アイテムに頼らなくても根気よくショットをし続けたらいつかチップインするはずです。",
			"iPhoneではタッチを離したときの座標を厳密にとってしまいます。人の癖によるもので思ったところよりも少し横にずれることがあります。ゆっくり矢印の標的をあわせるよりも、スムーズに指をひいて離す方がうまく飛ぶようです。",
	};
	

	/**
	 * The context must be a HoleInOneGolfActivity, because setParts casts it to read the screen
	 * height.
	 */
	public HelpLayer(Context context) {
		this._context = context;
		preloadSound();
		setParts();
	}
	
	public static CCScene scene(Context context)
	{
		CCScene scene = CCScene.node_2();
		CCLayer layer = new HelpLayer(context);
		scene.addChild(layer);
		return scene;
	}
	
	private void setParts() {
		// Scale factors map the 320x480 base layout to the device. For example, 640 px wide gives
		// a width scale of 2.0.
		SharedPreferences prefs = _context.getSharedPreferences( Define.PREF_NAME, Context.MODE_PRIVATE );
		HoleInOneGolfActivity activity = (HoleInOneGolfActivity)_context;
		// The height comes from the activity's pixel count, while the width comes from the
		// director's display size.
		int winSizeHeight = activity.heightPixels; 
		CGSize winSize = CCDirector.sharedDirector().displaySize();
		float zoomInScaleWidth = winSize.width / 320f;
		float zoomInScaleHeight = winSizeHeight / 480f;
		
		// Defaults to tour 0 when no tour has been saved yet.
		int currentTourID = prefs.getInt(Define.KEY_CURRENT_TOURID, 0);

		CCSprite bg = CCSprite.sprite(Util.getGameBGImagePath(currentTourID, 0));
		bg.setPosition(0f, 0f);
		bg.setAnchorPoint(0f, 0f);
		// The width is scaled against 420, not 320, so a 420-wide background exactly fills the
		// screen width.
		bg.setScaleX(winSize.width / 420f);
		this.addChild(bg);
		
    	Util.logE("helpdebug", "w:"+winSize.width+" h:"+winSize.height);			
		
		// Back Button
		CCMenuItem item = CCMenuItemImage.item(
				Util.getShopImagePath("back_btn.png"), 
				Util.getShopImagePath("back_btn.png"), 
				this, "pushedBackButton");
		// Base coordinates (46, 453) near the top-left, multiplied by the scale factors.
		item.setPosition(46f * zoomInScaleWidth, 453f * zoomInScaleHeight);
		item.setScaleX(zoomInScaleWidth);
		item.setScaleY(zoomInScaleHeight);
		
		CCMenu menu = CCMenu.menu(item);
		menu.setPosition(0f, 0f);
		// The menu sits at the origin so the item's own position is used as screen coordinates. It
		// is drawn at z 3 with tag 3.
		this.addChild(menu, 3, 3);

		// Note that the vertical spacing uses the width scale, not the height scale.
		float heightOffset = 140f * zoomInScaleWidth;

		int labelCount = 3;
		for (int i = 0; i < labelCount; i++){
			
			CCNode helpNode = CCNode.node();
			// Boards stack from the top. With scale 1, item 0 is at y=420, item 1 at 280 and item
			// 2 at 140.
			helpNode.setPosition(15f, heightOffset * (labelCount - i));
			this.addChild(helpNode);

			// Board
				CCSprite bord = CCSprite.sprite(Util.getHelpImagePath("help_bord.png"));				
				bord.setPosition(winSize.width*145f/320f, -26f);
				bord.setScaleX(zoomInScaleWidth);
				bord.setScaleY(zoomInScaleHeight);
				bord.setOpacity(242);
				helpNode.addChild(bord);

				//title
				CCLabel helpTitleLabel = CCLabel.makeLabel(helpQestions[i] , CGSize.make(310, 80), CCLabel.TextAlignment.LEFT, "HiraKakuProN-W6", 13);
				helpTitleLabel.setPosition(165, 70);
				helpTitleLabel.setColor(ccColor3B.ccBLACK);
				bord.addChild(helpTitleLabel);
	
				//contents, split into lines of 23 characters
				List<String> oneLineLabelStrList = new ArrayList<String>();
				// Lines are 23 characters each. For example, a 50-character answer gives 50/23+1 =
				// 3 lines: [0,23), [23,46) and [46,50). The ternary clamps the last end to the
				// text length.
				int lineCount = ( helpAnswers[i].length() / 23 ) + 1;
				for (int j = 0; j < lineCount; j++) {
					int lineEnd = ((j+1)*23 >= helpAnswers[i].length()) ? helpAnswers[i].length() : (j+1)*23;
					String oneLineStr = helpAnswers[i].substring((j*23), lineEnd);
					oneLineLabelStrList.add(oneLineStr);
					
					
					CCLabel helpContentsLabel = CCLabel.makeLabel("", CGSize.make(260, 100), CCLabel.TextAlignment.LEFT, "HiraKakuProN-W6", 11);
					helpContentsLabel.setString(oneLineStr);
					helpContentsLabel.setColor(ccColor3B.ccBLACK);
					// Each line sits 14 units below the previous one, starting at y=44 in board
					// coordinates.
					helpContentsLabel.setPosition(158, 44 - (j*14));
					bord.addChild(helpContentsLabel);
				}
		}	
	}

	
	private void preloadSound() {
		Util.preloadSoundFile(R.raw.backbtn);
	}
	

	/**
	 * The sender is cast to CCMenuItemImage, so only the back button item should use this as its
	 * selector.
	 */
	public void pushedBackButton(Object sender) {
		CCMenuItemImage btn = (CCMenuItemImage)sender;
		Util.animationOfButtonTapped(btn);
		// The scene is replaced before the sound plays, and the new title scene gets the same
		// context.
		CCDirector.sharedDirector().replaceScene(TitleLayer.scene(_context));
		Util.playSound(R.raw.backbtn);
	}

	
}
