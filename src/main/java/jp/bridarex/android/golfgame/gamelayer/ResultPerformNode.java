/*
 * Plays the end-of-hole result: a panel slides up, stars show the judgement, the prize counts up,
 * then scores are sent and a gacha ticket panel appears. appearResult starts the chain. When the
 * slide ends it calls judgeScore, which waits 1.1 seconds on the activity handler and then
 * schedules countUpPrize. countUpPrize runs until the count passes _prize, then calls
 * acitonForGree and appearGacha. The context, play layer, prize, judge type and ticket count must
 * be set before appearResult, and the context must be a HoleInOneGolfActivity.
 */
package jp.bridarex.android.golfgame.gamelayer;

import android.content.Context;
import android.content.SharedPreferences;

import jp.bridarex.android.golfgame.HoleInOneGolfActivity;
import jp.bridarex.android.golfgame.R;
import jp.bridarex.android.golfgame.define.Define;
import jp.bridarex.android.golfgame.util.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * 結果表示の演出を行うノード
 */
public class ResultPerformNode extends CCNode {

	private final int PRIZE_TAG = 1000;		// スコアラベルのタグ
	private final int STAR_TAG = 1001;		// 星スプライトをまとめるノードのタグ
	private final int RESULTBOARD_TAG = 1002;	// リザルトボードのタグ

	private GamePlayLayer _gamePlayLayer = null;		// プレイレイヤー

	private CCSprite _resultPanelSprite;
	private CCLabelAtlas _prizeLabel;
	private int _ticketCount = 0;	// ガチャチケットの枚数
	private int _prize = 0;				// 獲得賞金額
	private int _judgeType = 0;		// 判定の種類
	private Context _context = null;
	

	/**
	 * This is static, so every instance shares the count; _countingPrize below is static too and
	 * is reset to 0 when counting ends.
	 */
	private static int _countUpSteps=0;

	public ResultPerformNode() {
		
	}

	public GamePlayLayer getGamePlayLayer() {
		return _gamePlayLayer;
	}

	public void setGamePlayLayer(GamePlayLayer gamePlayLayer) {
		this._gamePlayLayer = gamePlayLayer;
	}
	
	public int getTicketCount() {
		return _ticketCount;
	}

	public void setTicketCount(int ticketCount) {
		this._ticketCount = ticketCount;
	}

	public int getPrize() {
		return _prize;
	}

	public void setPrize(int prize) {
		this._prize = prize;
	}

	public int getJudgeType() {
		return _judgeType;
	}

	public void setJudgeType(int judgeType) {
		this._judgeType = judgeType;
	}
	
	public Context getContext() {
		return this._context;
	}

	public void setContext(Context context) {
		this._context = context;
	}

	// ガチャ画像を出す
	private void appearGacha() {
		Util.playSound(R.raw.slot_itemget);
				
		//ガチャチケットのパネルを表示
		ItemPartsNode gachaNode = new ItemPartsNode();
		gachaNode.setBonusPanelGachaTicket(_ticketCount);
		gachaNode.setPosition(159*GamePlayLayer._displaySize.width/320.0f,
				370*GamePlayLayer._displaySize.height/480.0f);
		gachaNode.setScaleX(GamePlayLayer._displaySize.width/320.0f);
		gachaNode.setScaleY(GamePlayLayer._displaySize.height/480.0f);
		addChild(gachaNode);
		
		// This is called as soon as the ticket panel is added, so the result menu appears together
		// with it.
		_gamePlayLayer.appearResultMenu();
	}

	/**
	 * 結果演出
	 *
	 */
	public void appearResult() {
		//result_panel
		_resultPanelSprite = CCSprite.sprite(Util.getGameJudgeImagePath("result_panel.png"));
		_resultPanelSprite.setScaleX(GamePlayLayer._displaySize.width/320.0f);
		_resultPanelSprite.setScaleY(GamePlayLayer._displaySize.height/480.0f);
		// The panel starts 756 reference units below the bottom edge, so the slide-up begins off
		// screen.
		_resultPanelSprite.setPosition(GamePlayLayer._displaySize.width/2, -756*GamePlayLayer._displaySize.height/480.0f);
		_resultPanelSprite.setAnchorPoint(0.5f,0.0f);
		addChild(_resultPanelSprite,0,1);
		
		//星
		CCNode starNode = CCNode.node();
		_resultPanelSprite.addChild(starNode,0,STAR_TAG);
		
		//判定の種類に応じて星の数を決める
		int starCount = 3;
		
		if ( _judgeType != 0) {
			// Judge type 0 or 1 gives three stars, 2 gives two and 3 gives one. A judge type of 4
			// or more gives none, because the loop does not run.
			starCount = 3 - (_judgeType-1);
		}
		
		for(int j=0;j<starCount;j++){
			CCSprite starSprite = CCSprite.sprite(Util.getGameJudgeImagePath("star_big.png"));
			// j of 0, 1 and 2 gives x 50, 160 and 270 in panel coordinates, so fewer stars fill
			// from the left.
			starSprite.setPosition(160+(j-1)*110, 110);
			starNode.addChild(starSprite);
		}
		
		//スコア表示
		String str_img = Util.getGameJudgeImagePath("score_numbers.png");
		// Each glyph cell in the image is 27 by 36 pixels, indexed from the character '.'. The
		// text stays empty until counting begins.
		_prizeLabel = CCLabelAtlas.label("",str_img,27, 36, '.');
		_prizeLabel.setAnchorPoint(1.0f, 0.5f);
		_prizeLabel.setPosition(250, 29);
		_prizeLabel.setOpacity(255);	//0~255
		_resultPanelSprite.addChild(_prizeLabel, 0, PRIZE_TAG);
		
		//アクションの秒数
		float duration = 0.5f;

		/*呼び出し順*/
		//1
		CCMoveTo move = CCMoveTo.action(duration, CGPoint.ccp(GamePlayLayer._displaySize.width/2, 100*GamePlayLayer._displaySize.height/480.0f));

		//2.スコア判定
		CCCallFunc judge = CCCallFunc.action(this, "judgeScore");

		// CCCallFunc finds judgeScore by name, so that method must stay public, keep that exact
		// name and take no arguments.
		CCSequence seq = CCSequence.actions(move, judge);
		_resultPanelSprite.runAction(seq);
	}

	public void preloadSound() {
		Util.preloadSoundFile(R.raw.score_countup);	// スコアカウントアップ音
		
		Util.preloadSoundFile(R.raw.slot_itemget);	//スロットゲットの音
	}

	/**
	 * スコアを加算するか判断 
	 *
	 */
	public void judgeScore() {
		float delay = 0.1f;
		
		//一定時間後にスコア加算を開始する
		HoleInOneGolfActivity activity = (HoleInOneGolfActivity)_context;
		// The delay is 0.1*1000+1000 = 1100 ms, after which chargePrize starts the scheduled
		// count.
		activity.handler.postDelayed(new Runnable() {
			public void run() {
				chargePrize();
			}
		}, (long) (delay * 1000.0f + 1000.0f));
	}

	public void countUpPrize(float dt){
		
		// Each step adds 1 plus about 2.22% of the prize. A prize of 10000 adds about 223 per tick
		// and passes 10000 on the 45th tick, roughly 0.9 s at 0.02 s each. A prize of 0 ends on
		// the first tick.
		float val = 1 + (_prize*0.01f)*1.23456f*1.2f*1.5f*2.0f*0.5f;
		_countingPrize+=val;
		
		// The test is strict, so a count exactly equal to the prize takes one more tick.
		if(_countingPrize>_prize){
			String prizeStr = String.valueOf(_prize);
			_prizeLabel.setString(prizeStr);
			_countingPrize = 0;
			unschedule("countUpPrize");
			acitonForGree();
			appearGacha();	//ガチャ画像を出す 
		}
		else{	//_prize>_countingPrizeならスコアカウントアップのアニメーション
			_countUpSteps++;
			// The cast applies to _countingPrize before the integer division, so the shown value is
			// rounded down to a multiple of 100. For example, 1234.5 is shown as 1200.
			_prizeLabel.setString(String.valueOf((int)_countingPrize/100 *100));
		}
	}
	private static float _countingPrize = 0;
	private void chargePrize() {
		// Schedules countUpPrize by name every 0.02 s; countUpPrize unschedules itself when it is
		// done.
		schedule("countUpPrize", 0.02f);
	}
	
	// グリー関連のアクション
	private void acitonForGree() {
		HoleInOneGolfActivity gmContext = (HoleInOneGolfActivity)_context;

		// The work is posted to the activity handler. It sends the saved total from KEY_PRIZE,
		// which defaults to 0, through Util.sendScoreToGreeLeaderboard, and it shows this hole's
		// _prize in a dialog.
		gmContext.handler.post(new Runnable() {
			public void run() {
			
				// グリーのリーダーボードにスコアを加算*****************
				//保存されている賞金額を取得
				SharedPreferences _pref = _context.getSharedPreferences(Define.PREF_NAME, Context.MODE_PRIVATE);
				int totalScore = _pref.getInt(Define.KEY_PRIZE, 0);
				Util.sendScoreToGreeLeaderboard(totalScore);
				// グリーのリーダーボードにスコアを加算　↑ここまで**********
				
				// グリーダイアログにてスコアを見せる
				Util.showGreeDialog(_prize, _context);
				
				//終了したコースです
				if( _gamePlayLayer._isEndedCurrentTour ){
					_gamePlayLayer._isEndedCurrentTour = false;		
				}
			}
		});
		
	}
}
