/*
 * Shows the end-of-tour result screen. It compares the tour's total shot count with the required
 * count, then runs a chained animation: the score panel slides in, the score counts up, the clear
 * target fades in, a success or fail stamp appears, and the next-step panels slide in. Each stage
 * starts the next through a CCCallFunc, schedule or menu item that names a public method by
 * string, so those methods must keep their names. On failure the player can retry, or use or buy a
 * passport (goods item 9) to unlock the next tour anyway. Tour progress is read from shared
 * preferences.
 */
package jp.bridarex.android.golfgame.resultlayer;

import android.content.Context;
import android.content.SharedPreferences;

import jp.bridarex.android.golfgame.HoleInOneGolfActivity;
import jp.bridarex.android.golfgame.R;
import jp.bridarex.android.golfgame.define.Define;
import jp.bridarex.android.golfgame.gamelayer.GamePlayLayer;
import jp.bridarex.android.golfgame.purchase.BuyHandler;
import jp.bridarex.android.golfgame.util.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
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
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class ResultLayer extends CCLayer{
	
	/**
	 * These tags let count and countUp find the score panel sprite on _scorePanelNode, and the
	 * labels on that sprite, without holding references.
	 */
	private static final int TAG_SCORE_PANEL = 10;
	private static final int TAG_CLEAR_SCORE = 11;
	private static final int TAG_YOURSCORE_LABEL = 12;
	
	private SharedPreferences _pref;
	private CGSize _winSize;
	private float _winSizeHeight;
	
	/**
	 * _judge is also compared with the literal 1, so JUDGE_SUCCESS must stay 1.
	 */
	private final int JUDGE_NONE = -1;
	private final int JUDGE_FAIL = 0;
	private final int JUDGE_SUCCESS = 1;
	
	/* 判定の結果が入る 初期値は-1 -> judgeScore()でなりかわる */
	private int _judge = JUDGE_SUCCESS;
	
	/* プレイヤーのスコア初期値0 -> judgeScore()でなりかわる */
	private int _yourScore = 0;
	
	private Context _context = null;
	
	/**
	 * Each of these nodes holds one panel laid out for 320x480 and scaled to the screen. init
	 * places them off the right edge, and the animations move them in.
	 */
	private CCNode _scorePanelNode = null;
	private CCNode _nextTourPanelNode = null;
	private CCNode _buyPassPortNode = null;
	
	private CCMenu _nextTourMenu = null;
	private CCMenu _buyPassMenu = null;
	private CCMenuItemImage _retryTourButton;
	
	/* 点数表示のカウントアップに使用する */
	private int _countUpScore = 0;
	
	/**
	 * The context must be a HoleInOneGolfActivity, because init casts it to read the screen
	 * height.
	 */
	public ResultLayer(Context context){
		
		_context = context;
		init();
	}
	
	/**
	 * Wraps a new ResultLayer in a fresh scene for the director.
	 */
	public static CCScene scene(Context context) {
		CCScene scene = CCScene.node();		
		// add Layer
		CCLayer layer = new ResultLayer(context);
		scene.addChild(layer);
		
		return scene;
	}
	
	private void init(){
		_pref = _context.getSharedPreferences(Define.PREF_NAME, Context.MODE_PRIVATE);
		_winSize = CCDirector.sharedDirector().displaySize();
		HoleInOneGolfActivity act = (HoleInOneGolfActivity)_context;
		_winSizeHeight = act.heightPixels;
		
		
		preloadSound();
		
		_judge = JUDGE_NONE;
		// judgeScore must run before setParts, which chooses the success or fail layout from
		// _judge. setParts must run before the setPosition calls below, because it creates the
		// nodes they move.
		judgeScore();
		setParts(); //結果に合わせてボタンや画像の設置を行う
		
		/* 最初にパネルを画面の右端に持っていっておく*/
		_scorePanelNode.setPosition(_winSize.width,0);
		// At x = screen width each node sits just past the right edge until a CCMoveTo brings it
		// to (0,0).
		_buyPassPortNode.setPosition(_winSize.width,0);
		_nextTourPanelNode.setPosition(_winSize.width,0);
		
		//1s待ってスコアパネルのアニメーションへ
		CCDelayTime delay = 
	    	CCDelayTime.action(1.0f);
		// After one second the chain starts with appearScorePanel.
		CCCallFunc judgeAppear =
	    	CCCallFunc.action(this, "appearScorePanel");
	    CCSequence seq = CCSequence.actions(delay,judgeAppear);
	    runAction(seq);
		
	}
	
	private void preloadSound(){
		// Loads the four sound effects this screen plays later.
		Util.preloadSoundFile(R.raw.star_appear);
		Util.preloadSoundFile(R.raw.score_countup);
		Util.preloadSoundFile(R.raw.buy);
		Util.preloadSoundFile(R.raw.btn);
	}
	
	/**
	 * 今回のツアーが、合格かどうかを調べる
	 */
	private void judgeScore(){
		_judge = JUDGE_SUCCESS; //success

		/** 打数の総合を取得 */
		_yourScore = Util.getSumShotCount(_pref);
		
		
		int currentTourID = _pref.getInt(Define.KEY_CURRENT_TOURID, 0);
		
		/** ツアーを成功するための総打数を取得 */
		int requiredShotCount = Util.getRequiredClearShotCount(currentTourID);
		
		// Success means the total is at or below the required count. For example, with a
		// requirement of 36, a score of 36 succeeds and 37 fails.
		if(_yourScore <= requiredShotCount){
			_judge = JUDGE_SUCCESS;
		}else{
			_judge = JUDGE_FAIL;
		}
	}
	
	/**
	 * メニュ-UIをセットする
	 */
	private void setParts(){
		int currentTourID = _pref.getInt(Define.KEY_CURRENT_TOURID, 0);
		
		int holeID = 0;
		// The background is hole 0's image for the current tour, scaled from the 320x480 layout to
		// the screen.
		CCSprite gameBG = CCSprite.sprite(Util.getGameBGImagePath(currentTourID, holeID));
		gameBG.setScaleX(_winSize.width / 320);
		gameBG.setScaleY(_winSizeHeight / 480);
		gameBG.setPosition(_winSize.width/2,0);
		// The anchor is a fraction of the texture height, so a strip 50 * SCALE_HEIGHT_FROM_IPHONE
		// tall sits below y = 0.
		gameBG.setAnchorPoint(0.5f, 50*Define.SCALE_HEIGHT_FROM_IPHONE / gameBG.getContentSize().height);
		addChild(gameBG);
		
		_scorePanelNode = CCNode.node();
		addChild(_scorePanelNode);
		_scorePanelNode.setScaleX(_winSize.width / 320);
		_scorePanelNode.setScaleY(_winSizeHeight / 480);
		CCSprite scorePanelSprite = CCSprite.sprite(Util.getResultImagePath("result_score_panel.png"));
		scorePanelSprite.setPosition(162,405);
		_scorePanelNode.addChild(scorePanelSprite, 0, TAG_SCORE_PANEL);
		
		
		/* ツアークリアステープの設置*/
		String stampFileName = "clear_stamp" + currentTourID + ".png";
		CCSprite stamp = CCSprite.sprite(Util.getResultImagePath(stampFileName));
		stamp.setPosition(70, 66);
		scorePanelSprite.addChild(stamp);
		
		/* ツアー名ラベルの設置 */
		String currentTourName = Util.getTourNameForResult(currentTourID);
		CCLabel tourNameLabel = CCLabel.makeLabel(currentTourName, "HiraKakuProN-W6", 12.0f);
	    tourNameLabel.setPosition(102, 102);
	    tourNameLabel.setAnchorPoint(0,0.5f);
	    scorePanelSprite.addChild(tourNameLabel);
		
		/* 自分がだしたスコアのラベル配置 */
		CCLabel yourScoreLabel = CCLabel.makeLabel("0", "HiraKakuProN-W6", 38.0f);
		yourScoreLabel.setPosition(285, 67);
		yourScoreLabel.setAnchorPoint(1, 0.5f);
		yourScoreLabel.setColor(ccColor3B.ccc3(50,50,50));
		// Both score labels start transparent. count makes this one opaque, and countUp later
		// fades in the target label.
		yourScoreLabel.setOpacity(0);
		scorePanelSprite.addChild(yourScoreLabel,0,TAG_YOURSCORE_LABEL);
		
		/* クリア条件スコア設置 */
		int clearScore = Util.getRequiredClearShotCount(currentTourID);
		CCLabel clearScoreLabel = CCLabel.makeLabel(String.valueOf(clearScore), "HiraKakuProN-W6", 24.0f);
		clearScoreLabel.setPosition(285, 32);
		clearScoreLabel.setAnchorPoint(1, 0.5f);
		clearScoreLabel.setColor(ccColor3B.ccc3(200,0,0));
		clearScoreLabel.setOpacity(0);
	    scorePanelSprite.addChild(clearScoreLabel,0,TAG_CLEAR_SCORE);
	    
	    ///////////////////////////////////////////////////////////////////////////////////////
	    /* もう一度チャレンジするかのパネル追加 */
	    ///////////////////////////////////////////////////////////////////////////////////////
	    _buyPassPortNode = CCNode.node();
	    // Z order 1 draws the passport panel above the score and next-tour nodes, which use the
	    // default z.
	    addChild(_buyPassPortNode,1);
	    _buyPassPortNode.setScaleX(_winSize.width / 320);
		_buyPassPortNode.setScaleY(_winSizeHeight / 480);
	    
	    /* 購入パネル表示 */
	    CCSprite buyPassPanelSprite = CCSprite.sprite(Util.getResultImagePath("pass_port_panel.png"));
	    buyPassPanelSprite.setPosition(320/2,265);
	    _buyPassPortNode.addChild(buyPassPanelSprite);
	    
	    CCMenuItem buyPassMenuItem = 
	    	CCMenuItemImage.item(Util.getResultImagePath("result_buy_btn.png"), Util.getResultImagePath("result_buy_btn.png"), this, "pushedBuyPassportButton");
		buyPassMenuItem.setPosition(107, 219);
		_buyPassMenu = CCMenu.menu(buyPassMenuItem);
		_buyPassMenu.setPosition(0,0);
		_buyPassPortNode.addChild(_buyPassMenu);
		
	    
	    /////////////////////////////////////////////////////////////////
	    /* 次へのツアーへ進むパネルの設置*/
	    /////////////////////////////////////////////////////////////////
	    _nextTourPanelNode = CCNode.node();
		addChild(_nextTourPanelNode);
		_nextTourPanelNode.setScaleX(_winSize.width / 320);
		_nextTourPanelNode.setScaleY(_winSizeHeight / 480);
		
		
			// The next-tour panel is built for both outcomes; only its position and buttons differ
			// below.
			CCSprite nextTourPanel = CCSprite.sprite((Util.getResultImagePath("next_tour_panel.png")));
			_nextTourPanelNode.addChild(nextTourPanel);
			
			
			String nextTourImagePath;
			String nextTourNameStr;
			
			// Tours wrap around: IDs below 3 preview ID + 1, and any other ID previews tour 0.
			if(currentTourID<3){
				nextTourImagePath = Util.getTitleTourImagePath(currentTourID+1);
				nextTourNameStr = Util.getTourNameForResult(currentTourID+1);
			}else{
				nextTourImagePath = Util.getTitleTourImagePath(0);
				nextTourNameStr = Util.getTourNameForResult(0);
			}
			
			CCSprite nextTourImageSprite = CCSprite.sprite(nextTourImagePath);
			nextTourImageSprite.setPosition(240, 57);
			nextTourPanel.addChild(nextTourImageSprite);
			
			CCLabel nextTourNameLabel = CCLabel.makeLabel(nextTourNameStr, "HiraKakuProN-W6", 24.0f);
			nextTourNameLabel.setPosition(97,71);
			nextTourNameLabel.setColor(ccColor3B.ccc3(50,50,50));
			nextTourPanel.addChild(nextTourNameLabel);
		
		if(_judge == 1){ //成功なら次のツアーへボタン
			// On success the panel sits centred at design x 160, with a single next button.
			nextTourPanel.setPosition(160f,122f);
			CCMenuItem nextTourButtonItem = CCMenuItemImage.item(Util.getResultImagePath("result_next_btn0.png"), Util.getResultImagePath("result_next_btn0.png"), this, "pushedNextButton");
			nextTourButtonItem.setPosition(100f, 86f);
			_nextTourMenu = CCMenu.menu(nextTourButtonItem);
			_nextTourMenu.setPosition(0,0);
			_nextTourPanelNode.addChild(_nextTourMenu);
		}else{ /* 失敗なら再度同じツアーチャレンジボタン */
			// On failure the real panel and its next button sit at design x 480 and 420, one
			// screen width to the right, while a locked copy with the retry button sits at x 160.
			// Moving the node left by the screen width swaps them: 480 - 320 = 160.
			nextTourPanel.setPosition(480f,122f);
			
			//表示用のパネルのみ追加
			CCSprite retryTourPanel = CCSprite.sprite((Util.getResultImagePath("next_tour_panel.png")));
			retryTourPanel.setPosition(160f,122f);
			_nextTourPanelNode.addChild(retryTourPanel);
			
			CCSprite retryImagePanel = CCSprite.sprite(nextTourImagePath);
			retryImagePanel.setPosition(240, 57);
			retryTourPanel.addChild(retryImagePanel);
			
			CCLabel retryTourName = CCLabel.makeLabel(nextTourNameStr, "HiraKakuProN-W6", 24.0f);
			retryTourName.setPosition(97,68);
			retryTourName.setColor(ccColor3B.ccc3(50,50,50));
			retryTourPanel.addChild(retryTourName);
			
			//ロックだけ追加しておく
			CCSprite lockSprite = CCSprite.sprite(Util.getResultImagePath("lock.png"));
			lockSprite.setPosition(97,78);
			retryTourPanel.addChild(lockSprite);
			
			/* ボタンの配置*/
			//次のツアーボタン
			CCMenuItem nextTourButton = CCMenuItemImage.item(Util.getResultImagePath("result_next_btn0.png"), Util.getResultImagePath("result_next_btn0.png"), this, "pushedNextButton");
			nextTourButton.setPosition(420f, 86f);
			//リトライボタン
			_retryTourButton = CCMenuItemImage.item(Util.getResultImagePath("result_retry_btn0.png"), Util.getResultImagePath("result_retry_btn0.png"), this, "pushedRetryButton");
			_retryTourButton.setPosition(100f, 86f);
			// Both buttons share one menu, so disabling _nextTourMenu blocks both of them.
			_nextTourMenu = CCMenu.menu(nextTourButton, _retryTourButton);
			_nextTourMenu.setPosition(0,0);
			_nextTourPanelNode.addChild(_nextTourMenu);
		}
		
	}
	
	/* *********************************************
	 * アニメーション処理系のメソッドはこちら
	 * *********************************************/
	private void animationJudgeAppear(){
		
		//1s待って判定メッセージのアニメーションへ
		CCDelayTime delay = 
	    	CCDelayTime.action(1.0f);
		// Runs judgeMessageAppear on this layer one second later.
		CCCallFunc judgeAppear =
	    	CCCallFunc.action(this, "judgeMessageAppear");
	    CCSequence seq = CCSequence.actions(delay,judgeAppear);
	    runAction(seq);
	}
	
	/**
	 * 次のツアーパネルUIのアニメーション
	 * 画面外からビューポートに入ってくる
	 */
	private void appearNextTourPanel(){
	    
	    /* 次へパネルの移動 */
	    CCMoveTo moveTo 
        = CCMoveTo.action(0.3f, CGPoint.ccp(0,0));
	    // Moves the next-tour node from the screen's right edge to x 0 in 0.3s.
	    CCSequence seq = CCSequence.actions(moveTo);
	    
	    _nextTourPanelNode.runAction(seq);
	}
	
	/**
	 * 次のツアーパネルUIのアニメーション
	 * 画面外からビューポートに入ってくる
	 * パスポートを使った場合
	 */
	private void appearNextTourPanelUsePassPort(){
		
		/* 購入ボタンとリトライボタンを無効化 */
		_buyPassMenu.setIsTouchEnabled(false);
		// The buy menu and retry button are disabled first, so they cannot be pressed again while
		// the passport animation runs.
		_retryTourButton.setIsEnabled(false);
		
		/* 判定Spriteを持ってきて縮小アニメーションで登場 */
		String judgeFileName;
		// successを出す
		judgeFileName = "success.png";
		CCSprite judgeIm = CCSprite.sprite(Util.getResultImagePath(judgeFileName));
		// Starts at 3x and shrinks to the screen's scale in 0.2s; z 5 draws it above the fail stamp
		// already shown.
		judgeIm.setPosition(162f *_winSize.width/320.0f, 263f *_winSizeHeight/480.0f);
		judgeIm.setScaleX(_winSize.width*3/320.0f);
		judgeIm.setScaleY(_winSizeHeight*3/480.0f);
		addChild(judgeIm,5);
		
		Util.playSound(R.raw.star_appear);
		
		CCScaleTo small =  
			CCScaleTo.action(0.2f, _winSize.width/320.0f, _winSizeHeight/480.0f);
		judgeIm.runAction(small);
		
		
		
		
		/* 1sあと スクロール開始 */
		CCDelayTime delay = 
    		CCDelayTime.action(1.0f);
	    
	    /* 次へパネルの移動 */
	    CCMoveTo moveTo 
        = CCMoveTo.action(0.3f, CGPoint.ccp(-_winSize.width,0));
	    // After a one-second pause the node moves to -width, which brings the off-screen next
	    // button into view and moves the locked copy out.
	    CCSequence seq = CCSequence.actions(delay,moveTo);
	    _nextTourPanelNode.runAction(seq);
	    
	    int clearedTourID = _pref.getInt(Define.KEY_CURRENT_TOURID, 0);
	    // Reports the achievement for the stored tour ID, as on a normal success.
	    Util.achivementForGree(clearedTourID);
	}
	
	/* *********************************************
	 * ボタンなどのタッチ系処理はこちら
	 * *********************************************/
	
	/**
	 * パスポートを購入する
	 */
	private void buyTicket(){
		Util.logE("ResultLayer", "buyTicket");
		HoleInOneGolfActivity gmContext = (HoleInOneGolfActivity)_context;
		// The work runs in a Runnable on the activity handler rather than on the caller's thread.
		gmContext.handler.post(new Runnable() {
			public void run() {
				BuyHandler buyHandler = BuyHandler.getInstance();
				buyHandler.context = _context;
				//ワンコインの値をセットしておく
				SharedPreferences.Editor editor = _pref.edit();
				// ID 9 is saved as the pending purchase before the payment list opens; it is the
				// same goods ID that pushedBuyPassportButton counts as passports.
				editor.putInt(Define.KEY_PURCHASE_ID, 9);
				editor.commit();
				
				buyHandler.openPaymentBrowser("https://golf-shop.example/p/item/", 9);
			}
		});
	}
	
	/**
	 * 次へのツアーへ進むボタンが押されたときのメソッド
	 * @param sender
	 */
	public void pushedNextButton(Object sender){
		CCMenuItemImage pushedButtonItem = (CCMenuItemImage) sender;
		
		// Each press plays the tap animation and sound.
		Util.animationOfButtonTapped(pushedButtonItem);
		Util.playSound(R.raw.btn);
		
		/* 次のツアーへ進むための準備*/
		int currentTourID = _pref.getInt(Define.KEY_CURRENT_TOURID, 0);
		Util.nextTourReady(_pref,currentTourID);
		// Turning off touches before replaceScene stops a second tap from running the setup again.
		_nextTourMenu.setIsTouchEnabled(false);
		
		/* 次のシーンへ移動 */
		CCDirector.sharedDirector().replaceScene(GamePlayLayer.scene(_context));
	}
	
	/**
	 * 同じツアーに再度チャレンジするとき
	 * @param sender
	 */
	public void pushedRetryButton(Object sender){
		CCMenuItemImage pushedButtonItem = (CCMenuItemImage) sender;
		
		Util.animationOfButtonTapped(pushedButtonItem);
		Util.playSound(R.raw.btn);
		
		/* 同じツアーへ進むための準備*/
		Util.resetTourData(_pref);  //これでpref内のツアーの進行度を初期化できる
		// Touches are turned off here for the same reason as in pushedNextButton.
		_nextTourMenu.setIsTouchEnabled(false);
		
		/* 次のシーンへ移動 */
		CCDirector.sharedDirector().replaceScene(GamePlayLayer.scene(_context));
	}
	
	public void pushedBuyPassportButton(Object sender){
		CCMenuItemImage pushedButtonItem = (CCMenuItemImage) sender;
		
		Util.animationOfButtonTapped(pushedButtonItem);
		Util.playSound(R.raw.btn);
		
		// The passport is goods item 9. With none owned a purchase starts; otherwise the count is
		// updated and the next tour unlocks at once.
		int passportCount = Util.getGoodsCountWithItemID(_pref, 9);
		if(passportCount<=0){ //パスポートを持っていない
			//チケットを購入
			buyTicket();
			
		}else{
			//パスポートの個数を減らしておく
			Util.updateGoodsCount(_pref, 9,0 );
			
			appearNextTourPanelUsePassPort();
		}
		
	}
	
	
	/**
	 * スコアパネルをスクロールインさせる
	 */
	public void appearScorePanel(){
		Util.playSound(R.raw.buy);
		
		// Slides the score panel in over 0.3s, waits one second, then calls count.
		CCMoveTo moveTo 
        = CCMoveTo.action(0.3f, CGPoint.ccp(0,0));
		CCDelayTime delay = 
    		CCDelayTime.action(1.0f);
		CCCallFunc countFunc =
	    	CCCallFunc.action(this, "count");
	    CCSequence seq = CCSequence.actions(moveTo,delay,countFunc);
	    _scorePanelNode.runAction(seq);
	}
	
	/* スコアラベルを表示してカウントアップを開始する */
	public void count(){
		// The label is two levels down: the panel sprite is tagged on _scorePanelNode, and the
		// label is tagged on that sprite.
		CCLabel yourScoreLabel = (CCLabel)((CCSprite)_scorePanelNode.getChildByTag(TAG_SCORE_PANEL)).getChildByTag(TAG_YOURSCORE_LABEL);
		yourScoreLabel.setOpacity(255);
		// countUp then runs every 0.04s until it unschedules itself.
		schedule("countUp", 0.04f);
	}
	
	/* スコアを1ずつカウントアップ表示し、終わったらクリア条件スコアを表示する */
	public void countUp(float dt){
		CCSprite panelSprite = (CCSprite)_scorePanelNode.getChildByTag(TAG_SCORE_PANEL);
		CCLabel yourScoreLabel = (CCLabel)panelSprite.getChildByTag(TAG_YOURSCORE_LABEL);
		// Shows 0 through _yourScore, one value per tick. For example, a score of 3 shows 0, 1, 2
		// and 3, then the fifth tick, with the counter at 4, stops after about 0.2s.
		if(_countUpScore > _yourScore){
			unschedule("countUp");
			yourScoreLabel.setString(String.valueOf(_yourScore));

			CCLabel clearScoreLabel = (CCLabel)panelSprite.getChildByTag(TAG_CLEAR_SCORE);
			
			CCDelayTime delay0 =
				CCDelayTime.action(1.5f);
			
			CCFadeIn fadeIn =
				CCFadeIn.action(0.5f);
			
			CCDelayTime delay1 = 
	    		CCDelayTime.action(2.0f);
			
			CCCallFunc judgeAppear =
				CCCallFunc.action(this, "judgeMessageAppear");
			
			// After 1.5s the target score fades in over 0.5s, and 2s later the judgement stamp
			// appears.
			CCSequence seq = CCSequence.actions(delay0,fadeIn,delay1,judgeAppear);
			clearScoreLabel.runAction(seq);
			
		}else{
			yourScoreLabel.setString(String.valueOf(_countUpScore));
		}
		_countUpScore++;
	}
	
	/**
	 * 判定のアニメーションメソッド
	 */
	public void judgeMessageAppear(){
		String judgeFileName;
		// Picks the stamp from _judge. It starts at three times screen scale, shrinks to screen
		// scale in 0.2s, and after 2s more calls appearNextPanel.
		if(_judge == 1){
			judgeFileName = "success.png";
		}else{
			judgeFileName = "fail.png";
		}
		CCSprite judgeIm = CCSprite.sprite(Util.getResultImagePath(judgeFileName));
		judgeIm.setPosition(162f *_winSize.width/320f, 263f *_winSizeHeight/480f);
		judgeIm.setScaleX(_winSize.width*3/320f);
		judgeIm.setScaleY(_winSizeHeight*3/480f);
		// This stamp is added at the default z, and the passport path adds its success stamp at z
		// 5 so it covers this one.
		addChild(judgeIm);
		
		Util.playSound(R.raw.star_appear);
		
		CCScaleTo small =
			CCScaleTo.action(0.2f, _winSize.width/320f, _winSizeHeight/480f);
		
		CCDelayTime delay = 
    		CCDelayTime.action(2.0f);
		
		CCCallFunc appear =
			CCCallFunc.action(this, "appearNextPanel");
		
		CCSequence seq = CCSequence.actions(small,delay,appear);
		judgeIm.runAction(seq);
	}
	
	public void appearNextPanel(){
		// Both outcomes slide in the next-tour node. Success also records the achievement, and
		// failure also slides in the passport panel.
		appearNextTourPanel();
		if(_judge == 1){
			int clearedTourID = _pref.getInt(Define.KEY_CURRENT_TOURID, 0);
			Util.achivementForGree(clearedTourID);
		}else{
			/* パスポート購入パネルを表示 */
			CCMoveTo moveTo
	        = CCMoveTo.action(0.3f, CGPoint.ccp(0,0));
		    
		    CCSequence seq = CCSequence.actions(moveTo);
			_buyPassPortNode.runAction(seq);
		}
	}
	
	
}
