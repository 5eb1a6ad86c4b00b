/*
 * Holds a player's phase as a plain int meant to be one of the STATE_ constants; it starts at 0,
 * which equals STATE_READY, and setState stores any value without checking it.
 */
package jp.bridarex.android.golfgame.gamelayer;

/*
 * プレイヤークラス
 * */
public class Player {
	
	// プレイヤー側の状態を表す定数
	public static final int STATE_READY = 0;
	public static final int STATE_SET = 1;
	public static final int STATE_SHOT = 2;
	public static final int STATE_STAY = 3;
	public static final int STATE_STOP = 4;
	public static final int STATE_NOTREADY = 5;
	public static final int STATE_PLAYMATE = 6;
	
	private int _state = 0;	// プレイヤー側の状態を格納する変数
	

	public Player() {
	}
	
	/*
	 * ＜getter/setter＞
	 * _stateの値を管理するメソッド
	 * */
	public int getState() {
		return _state;
	}

	public void setState(int st) {
		_state = st;
	}

}
