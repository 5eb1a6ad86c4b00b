/*
 * Holds the constants of the shot and course screens: ball scales, physics values, screen
 * positions, swing animation frame numbers, node tags, background sizes and game counts. Several
 * values come in pairs, one for the fairway view and one suffixed _GREEN for the green view.
 * START_BALL_POSITION and SHOT_POSITION are the only mutable fields and hold null until code
 * assigns them.
 */
package jp.bridarex.android.golfgame.define;

import org.cocos2d.types.CGPoint;

public class GameDefine {
	//定数定義
	public static final float BALL_SCALE = 0.3375f;												//ボールスケール
	public static final float BALL_SCALE_GREEN = 1.353f;										//グリーンボールスケール
	public static final int HOLE_COUNT = 18;
	//加速度
	public static final float GRAVITY = 9.8f*3.0f;
	//現在位置調整　グリーン以外
	public static final float ADJUST_X = 3.8052f;
	/**
	 * Fairway adjustment values; ADJUST_X, ADJUST_YZ, ADJUST_A and ADJUST_B each have a _GREEN
	 * counterpart further down, as FAR_POINT has FAR_POINT_GREEN.
	 */
	public static final float ADJUST_YZ = 17.2956f;
	public static final float ADJUST_A = 10008.076f;
	public static final float ADJUST_B = 43.0618f;
	public static final float ADJUST_ARROW_THEATA = 0.6666666666f;
	//補正値	
	public static final float START_POSZ = 0.6f;	
	public static final CGPoint CLUB_WOODPOS = CGPoint.ccp(132,285);
	public static final CGPoint CLUB_IRONPOS = CGPoint.ccp(188,301);
	//クラブを横からスイングしたときのフレーム関連
	public static final int CLUB_DEFAULT_FRAME = 0;//クラブのデフォルトのフレーム
	/**
	 * Frame numbers run in increasing order 0, 6, 15, 18, 27: default, backswing start and end,
	 * impact, then swing end, with impact 3 frames after the backswing ends.
	 */
	public static final int CLUB_TACKBACK_START_FRAME = 6;//バックスイング
	public static final int CLUB_TACKBACK_END_FRAME = 15;//バックスイング終了
	public static final int CLUB_IMPACT_FRAME = 18;//ボールを打つとき
	public static final int CLUB_ANIMATION_FRAME = 27 ;//クラブが振り終わったとき
	//時間間隔
	public static final float TIME_INTERVAL = 0.025f;
	/**
	 * TIME_INTERVAL above is 0.025, so 40 intervals make up 1.0; FRICTION is below 1, so each
	 * multiplication by it shrinks a value, 0.985 applied twice giving about 0.970.
	 */
	public static final float FRICTION = 0.985f;
	public static final float WIDTH = 150f;
	public static final float FAR_POINT = 315f;
	public static final float BALL_REPULSION = 0.25f;
	/**
	 * Power runs from 0.8 to 1.0; MIN_POWER_INDEX 0 and MAX_POWER_INDEX 1 at the end of the class
	 * are positions, not these values.
	 */
	public static final float MIN_POWER = 0.8f;
	public static final float MAX_POWER = 1.0f;
	//背景の位置
	public static final int FIX_BG_Y = 50;
	public static final float FIX_BG_GREEN_Y = 290;
	//tag
	public static final int APPEAR_TAG = 0;
	public static final int DISAPPEAR_TAG = 1;
	public static final int ARROW_TAG = 1;	
	public static final int PAST_ARROW_TAG = 2;
	public static final int CENTER_LINE_TAG = 3;
	public static final int PRO_LINE_TAG = 4;
	//1100以降のtag番号
	public static final int RESULT_MENU_TAG = 1100;
	public static final int PAUSE_MENU_TAG = 1101;
	public static final int ITEM_MENU_TAG = 1102;
	public static final int CUP_PIN_TAG = 1103;
	public static final int SKIP_MENU_TAG = 1104;
	public static final int ITEM_ALERT_TAG = 1105;
	public static final int CHIP_IN_TAG = 1106;
	public static final int RESULT_NODE_TAG = 1107;	
	public static final int WHITE_OUT_TAG = 1108;
	public static final int CLUB_BROKE_ALERT_TAG = 1108;
	public static final int TUTORIAL_LAYER_TAG = 1109;
	public static final int BALL_GREEN_TAG = 1111;
	public static final int CUP_GREEN_TAG = 1112;
	public static final int STREAK_GREEN_TAG = 1113;
	public static final int MAIN_BALL_TAG = 1114;
	public static final int STREAK_MAIN_TAG  = 1115;
	public static final int JUDGE_LABEL_TAG = 1116;
	public static final int BADGE_TAG = 1117;
	public static final int COIN_EFFECT_TAG = 1106;
	//背景画像の大きさ
	public static final float BG_IMAGE_WIDTH = 420.0f;
	public static final float BG_IMAGE_HEIGHT = 900.0f;
	public static final float BG_GREEN_IMAGE_WIDTH = 910.0f;
	public static final float BG_GREEN_IMAGE_HEIGHT = 1150.0f;
	//グリーン時の定数	
	public static final float FAR_POINT_GREEN = 1074f;
	public static final float ADJUST_A_GREEN = 122342.68f;
	public static final float ADJUST_B_GREEN = 114.0651f;
	public static final float ADJUST_YZ_GREEN = 13.728f;
	public static final float ADJUST_X_GREEN = 9.63f;
	/**
	 * Not final and not initialized, so it is null until some code assigns a CGPoint; the same
	 * holds for SHOT_POSITION.
	 */
	public static CGPoint START_BALL_POSITION;											//初期ボールポジション
	public static CGPoint SHOT_POSITION;
	public static final float FIX_R_SCALE  =  8.0f;
	public static final int ARROW_DOT_COUNT = 5;
	/**
	 * These counts match the tables in Define: 4 item names, 6 ball names and 16 club names.
	 */
	public static final int ITEM_TYPE_COUNT = 4;
	public static final int BALL_TYPE_COUNT = 6;
	/**
	 * 255 is the largest 8-bit alpha value, full opacity.
	 */
	public static final int ALPHA_MAX = 255;
	public static final int CLUB_TYPE_COUNT = 16;	
	/**
	 * クラブの個数
	 */
	public static final int GRADE_COUND = 3;//グレード内のクラブの個数
	public static final int OPENED_TOUR_COUNT = 2;//開放済みのツアー数
	/**
	 * Counting from 0, the highest ID 3 means tour IDs 0 to 3, four in all.
	 */
	public static final int MAX_TOUR_ID = 3;//ツアーIDの最大値 0オリジン
	public static final int MAX_POWER_INDEX = 1;
	public static final int MIN_POWER_INDEX = 0;
}
