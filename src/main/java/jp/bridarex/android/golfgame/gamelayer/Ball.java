/*
 * Holds one golf ball's changeable data: an int state from the STATE_ constants, an int kind from
 * the ball-type constants, its sprite and its flight values. The setters store any int they are
 * given without checking it against those constants, and other code reads and writes the public
 * fields directly.
 */
package jp.bridarex.android.golfgame.gamelayer;

import jp.bridarex.android.golfgame.define.GameDefine;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/*
 * ボールクラス
 * */
public class Ball {

	/*
	 * ボールの状態を表現する定数
	 *  -> Ballクラスのインスタンスには各状態の値で管理される
	 * */
	public static final int STATE_FLY = 0;
	public static final int STATE_BOUND = 1;
	public static final int STATE_ROLL = 2;
	public static final int STATE_NOTSHOT = 3;
	public static final int STATE_HOMING = 4;
	public static final int STATE_BACKSPIN = 5;
	public static final int STATE_FIXCHIPIN = 6;
	
	/*
	 * ボールの種類を表現する定数
	 *  -> Ballクラスのインスタンスには各種類の値で管理される
	 * */
	public static final int NOMAL_BALL = 0;
	public static final int NOWIND_BALL = 1;	// 風の影響を受けないボール
	public static final int HOMING_BALL = 2;	// ホーミングするボール
	public static final int BACKSPIN_BALL = 3;	// バックスピンボール
	public static final int LOWREPUISIONBALL = 4;	// 低反発ボール
	public static final int SUPER_BALL = 5;	// スーパーボール
	public static final int BIRD_BALL = 6;
	public static final int SPIN_BALL = 7;	// スピンのボール
	
	
	//ボールの状態変数
	private int _state = STATE_FLY;
	
	//ボールのタイプ
	private int _ballType = 0;
	
  public int getState() {
		return _state;
	}

	public void setState(int _state) {
		this._state = _state;
	}
	
	public int getBallType() {
		return _ballType;
	}

	/**
	 * Takes one of the ball-type constants such as HOMING_BALL; a new Ball starts at 0, which is
	 * NOMAL_BALL.
	 */
	public void setBallType(int type) {
		this._ballType = type;
	}
	
	/*
	 * ボールのイメージ
	 * */
	public CCSprite _ballSprite = null;
	
	/*
	 * ボールのパラメーター
	 *  -> 各変数はBallクラスのインスタンス毎に値を持つ
	 * */
	public CGPoint _ballFlyPos = CGPoint.ccp(0.0f,0.0f);
	public CGPoint _ballBoundPower = CGPoint.ccp(0.0f, 0.0f);
	/**
	 * Java assigns object references, so this field refers to the same CGPoint object as
	 * GameDefine.START_BALL_POSITION rather than a copy.
	 */
	public CGPoint _ballPosition = GameDefine.START_BALL_POSITION;
	public float _flyTime = 0.0f;
	


}
