/*
 * Builds the on-screen panels for a hole: shot count, distance, wind, hole and tour, and best
 * score. The constructor reads the saved preferences and the screen height from the activity.
 * setParts then fetches the display size and adds the shot and distance panels. setStageData and
 * setBestScore add the rest when called later, and both rely on the _winSize that setParts stored.
 * Every panel is scaled by width/320 and height/480, so positions written for a 320 by 480 layout
 * stretch to the real screen, and each call adds new sprites, so calling a setter twice stacks a
 * second panel.
 */
package jp.bridarex.android.golfgame.gamelayer;

import android.content.Context;
import android.content.SharedPreferences;

import jp.bridarex.android.golfgame.HoleInOneGolfActivity;
import jp.bridarex.android.golfgame.define.Define;
import jp.bridarex.android.golfgame.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/*
 * ゲーム情報表示用のレイヤー
 *  -> ゲームのステージ情報を表現する画像やラベルの配置を行う
 * */
public class InformationLayer extends CCLayer {

	private static final String TAG = InformationLayer.class.getSimpleName();
	
	private SharedPreferences _pref;		// 保存データの読み出し元
	
	private Context _context = null;	
	
	private CGSize _winSize;
	public float _posFieldSpriteHeight = 0;
	public float _posFieldSpriteWidth = 0;
	
	public CCLabel _shotCountLabel = null;		// ショット数のラベル
	public CCLabel _ballDistanceLabel = null;		// ボールまでの距離を表示するラベル

	private CCSprite _windArrowSprite = null;	// 風情報のスプライト
	private CCLabel _windInfoLabel = null;		// 風情報を表示するラベル

	private float _winSizeHeight = 0;
	
	// ショット数表示のスプライトのタグ
	private final int TAG_SHOTCOUNT_PANEL = 2;

	public InformationLayer(Context context) {
		_context = context;

		_pref = _context.getSharedPreferences(Define.PREF_NAME, Context.MODE_PRIVATE);

		// The context must be a HoleInOneGolfActivity. Its heightPixels drives all vertical
		// scaling, while horizontal scaling uses the director's display width.
		HoleInOneGolfActivity act = (HoleInOneGolfActivity)_context;
		_winSizeHeight = act.heightPixels;
		
		setParts();
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
	}

	@Override
	public void onExit() {
		super.onExit();
	}

	public void setStageData(float windX, float windY) {

		ccColor3B fontColor = ccColor3B.ccc3(0,0,0);

		// 風の情報枠背景
		CCSprite windInfoPanelSprite = CCSprite
				.sprite(Util.getGameInfoImagePath("wind_infopanel.png"));
		windInfoPanelSprite.setScaleX(_winSize.width / 320.0f);
		windInfoPanelSprite.setScaleY(_winSizeHeight / 480.0f);
		// Maps a 320x480 y coordinate to the screen: with a 960-pixel height, (473-60)*960/480
		// gives 826. Anchor (1,0) puts the panel's bottom-right corner at the right edge.
		windInfoPanelSprite.setPosition(_winSize.width,
				(473-60)*_winSizeHeight/480.0f);
		windInfoPanelSprite.setAnchorPoint(1, 0);
		addChild(windInfoPanelSprite);

		// 風の向きを表す矢印
		_windArrowSprite = CCSprite.sprite(Util
				.getGameInfoImagePath("windArrow.png"));
		// A panel's children are placed in the panel's unscaled coordinates and scale along with
		// it.
		_windArrowSprite.setPosition(15, 14);
		windInfoPanelSprite.addChild(_windArrowSprite);

		// 風情報ラベル
		_windInfoLabel = CCLabel.makeLabel("aaa", "HiraKakuProN-W6",
				12.0f);
		_windInfoLabel.setPosition(54, 13);
		_windInfoLabel.setColor(fontColor);
		_windInfoLabel.setAnchorPoint(1.0f, 0.5f);
		// The high z-order keeps the text above the arrow inside the same panel.
		windInfoPanelSprite.addChild(_windInfoLabel, 10000);
		
		/*
		 * コースの情報枠背景を表示
		 *  -> 左上にコースのアイコンとH情報を表示
		 * */
		CCSprite holeInfoPanelSprite = CCSprite
				.sprite(Util.getGameInfoImagePath("hole_infopanel.png"));
		holeInfoPanelSprite.setScaleX(_winSize.width / 320.0f);
		holeInfoPanelSprite.setScaleY(_winSizeHeight / 480.0f);
		holeInfoPanelSprite.setPosition(0,
				(473-114)*_winSizeHeight/480.0f);
		holeInfoPanelSprite.setAnchorPoint(0, 0);
		addChild(holeInfoPanelSprite);
		// ツアーのイメージを表示
		int tourID = _pref.getInt(Define.KEY_CURRENT_TOURID, 0);
		CCSprite tourImageSprite = CCSprite.sprite(Util.getGameInfoTourImagePath(tourID));
		tourImageSprite.setPosition(38, 55);
		holeInfoPanelSprite.addChild(tourImageSprite);
		// ホール情報を表示
		int holeNo = _pref.getInt(Define.KEY_HOLE_NO, 1);
		
		// The hole number falls back to 1, and the tour above falls back to 0, when nothing is
		// saved.
		CCLabel holeLabel = CCLabel.makeLabel(holeNo + "H", "HiraKakuProN-W6", 12.0f);
		holeLabel.setAnchorPoint(0.5f, 0.5f);
		holeLabel.setPosition(34, 12);
		holeLabel.setColor(fontColor);
		holeInfoPanelSprite.addChild(holeLabel, 10);
		
		Util.logE(TAG, "windX:"+windX+" windY:"+windY);
		// When windX is 0 the quotient is infinite or NaN, and the next lines replace the angle
		// with -PI/2 for a negative windY and PI/2 otherwise. For windX -3 and windY 4, atan gives
		// -0.927 and adding PI gives 2.214 rad, about 126.9°.
		float rad = (float)Math.atan(windY/windX);
		
		// Math.atan only returns angles from -90° to 90°, so a wind with negative windX needs PI
		// added. The angle is then negated for setRotation because cocos2d turns sprites clockwise
		// for positive degrees: 126.9° becomes -126.9.
		if(windX<0) rad += (float) Math.PI;
		if(windX==0) rad = (float) (windY < 0 ? -Math.PI/2.0f : Math.PI/2.0f);
		
		// 風情報を設定
		_windArrowSprite.setRotation((float) (-rad*180.0f/Math.PI));
		// The wind strength is the vector length cut to an int: windX 3 and windY 4 give 5m, and a
		// length of 4.9 shows as 4m.
		float r = (float) Math.sqrt(windX*windX+windY*windY);
		_windInfoLabel.setString((int)r + "m");

	}
	
	
	public void setBestScore(){
		ccColor3B fontColor = ccColor3B.ccc3(0,0,0);
		
		CCSprite bestScorePanelSprite = CCSprite.sprite(Util.getGameInfoImagePath("bestscore_infopanel.png"));
		bestScorePanelSprite.setScaleX(_winSize.width / 320.0f);
		bestScorePanelSprite.setScaleY(_winSizeHeight / 480.0f);
		bestScorePanelSprite.setPosition(0, (473-149)*_winSizeHeight/480.0f);
		bestScorePanelSprite.setAnchorPoint(0, 0);
		addChild(bestScorePanelSprite);
		
		CCLabel bestScoreLabel = CCLabel.makeLabel(" ", "HiraKakuProN-W6", 12.0f);	
		bestScoreLabel.setAnchorPoint(0.5f, 0.5f);
		bestScoreLabel.setPosition(24, 13);
		bestScoreLabel.setColor(fontColor);
		bestScorePanelSprite.addChild(bestScoreLabel, 10000);
		
		int holeNO = _pref.getInt(Define.KEY_HOLE_NO, 1);
		
		int score = Util.getBestScore(_pref, holeNO);
		// Only a positive saved score is shown; zero or below leaves a single space so the label
		// still has text.
		if (score > 0) {
			bestScoreLabel.setString(String.valueOf(score));
		} else {
			bestScoreLabel.setString(" ");
		}
	}
	
	/*
	 * ゲームインフォメーションレイヤーのパーツを配置
	 * */
	private void setParts(){
		// _winSize must be set here first, because every layout step in this class scales by it,
		// including the later public setters.
		_winSize = CCDirector.sharedDirector().displaySize();

		ccColor3B fontColor = ccColor3B.ccc3(0,0,0); //文字フォントの色設定

		//打数の情報枠背景
		CCSprite shotCountPanelSprite = CCSprite.sprite(Util.getGameInfoImagePath("ballcount_infopanel_b.png"));
		shotCountPanelSprite.setScaleX(_winSize.width/320.0f);
		shotCountPanelSprite.setScaleY(_winSizeHeight/480.0f);
		// (320/2)*width/320 is simply half the screen width, so with anchor x 0.5 the panel is
		// centred horizontally.
		shotCountPanelSprite.setPosition((320/2.0f)*_winSize.width/320.0f, (473-46)*_winSizeHeight/480.0f);
		shotCountPanelSprite.setAnchorPoint(0.5f, 0);
		addChild(shotCountPanelSprite, 0, TAG_SHOTCOUNT_PANEL);

		//ショット数を取得
		int shotCount = _pref.getInt(Define.KEY_SHOT_COUNT, 1);

		//打数の中央枠のラベル
		_shotCountLabel = CCLabel.makeLabel(String.valueOf(shotCount), "HiraKakuProN-W6", 18.0f);
		// The label shows the saved shot count, or 1 when none is saved.
		_shotCountLabel.setScaleX(_winSize.width/320.0f);
		_shotCountLabel.setScaleY(_winSizeHeight/480.0f);
		_shotCountLabel.setAnchorPoint(0.5f, 0.5f);
		_shotCountLabel.setPosition((320/2.0f)*_winSize.width/320.0f, (473-25)*_winSizeHeight/480.0f);
		_shotCountLabel.setColor(ccColor3B.ccWHITE);
		addChild(_shotCountLabel, 10);

		CCSprite yardPanelSprite = CCSprite.sprite(Util.getGameInfoImagePath("cup_infopanel.png"));
		yardPanelSprite.setScaleX(_winSize.width / 320.0f);
		yardPanelSprite.setScaleY(_winSizeHeight / 480.0f);
		yardPanelSprite.setPosition(_winSize.width, (473-27)*_winSizeHeight/480.0f);
		yardPanelSprite.setAnchorPoint(1, 0);
		addChild(yardPanelSprite);

		//ボールまでの距離
		_ballDistanceLabel = CCLabel.makeLabel("120y", "HiraKakuProN-W6", 12.0f);
		// The label starts with the text 120y. It is public so other code can set the real
		// distance.
		_ballDistanceLabel.setAnchorPoint(1.0f, 0.5f);
		_ballDistanceLabel.setPosition(54, 13);
		_ballDistanceLabel.setColor(fontColor);
		yardPanelSprite.addChild(_ballDistanceLabel);
		
	}
}
