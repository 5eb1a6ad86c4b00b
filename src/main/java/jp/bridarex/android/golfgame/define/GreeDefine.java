/*
 * Fixed settings for GREE platform services: the app ID, a leaderboard ID, the first achievement
 * ID, a debug switch and a payment address prefix.
 */
package jp.bridarex.android.golfgame.define;

/**
 * グリー定義
 */
public class GreeDefine {
	public static final int achievementStartID = 541;
	public static final String appID = "YOUR_APP_ID";
	public static final String leaderBoardID = "249";
	public static final boolean DEBUG = false;
	
	public static final String PAYMENT_URL = "http://payment.example/p/item/";
}
