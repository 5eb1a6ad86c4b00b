/*
 * Static helpers for the golf game: per-tour and per-hole lookup tables, asset path builders,
 * sound and texture shortcuts, and the SharedPreferences bookkeeping for stamina, goods counts,
 * hole progress and best scores. Goods share one numeric ID space: items at 0–3 and 9, balls at
 * ball number + 10, and clubs at club number + 2. getGoodsCountWithItemID and updateGoodsCount
 * turn an ID into a preference key, and the ball, gacha and club helpers go through those two. The
 * stamina methods write the new value both to preferences and to Define.stamina. The score and
 * achievement methods start asynchronous SDK calls whose listeners only log the outcome.
 */
package jp.bridarex.android.golfgame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.bridarex.android.golfgame.HoleInOneGolfActivity;
import jp.bridarex.android.golfgame.R;
import jp.bridarex.android.golfgame.define.Define;
import jp.bridarex.android.golfgame.define.GameDefine;
import jp.bridarex.android.golfgame.define.GreeDefine;
import jp.talveren.android.sdk.api.OnResponseListener;
import jp.talveren.android.sdk.api.resource.Achievement;
import jp.talveren.android.sdk.api.resource.ListableResource;
import jp.talveren.android.sdk.api.resource.People;
import jp.talveren.android.sdk.api.resource.Score;
import jp.talveren.android.sdk.api.ui.MoodDialog;

import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGSize;

public class Util {
	
	/**
	 * Tag for this class's logE calls. logE has an empty body, so those messages are never
	 * printed.
	 */
	private static final String TAG = Util.class.getSimpleName();
	
	/**
	 * Empty body, so a call produces no output. printLog is the only method here that reaches
	 * android.util.Log.
	 */
	public static void logV(String tag, String msg){
	}

	public static void logD(String tag, String msg){
	}

	public static void logE(String tag, String msg){
	}
	/**
	 * Maps tour IDs 0–3 to display names. Any other ID keeps the initial "TAHITI", the same name
	 * as tour 0.
	 */
	public static String getTourNameForResult(int tourID){
		
		String tourName = "TAHITI";
		
		switch (tourID) {
		case 0:
			tourName = "TAHITI";
			break;
		case 1:
			tourName = "CHINA";
			break;
		case 2:
			tourName = "PELU";
			break;
		case 3:
			tourName = "JAPAN";
			break;
		default:
			break;
		}
		
		return tourName;
	}
	

	/**
	 * Shot total that goes with a tour: 80, 70, 60 and 50 for tours 0–3, so each later tour allows
	 * 10 fewer. An unknown ID falls back to 80, the tour 0 value.
	 */
	public static int getRequiredClearShotCount(int tourID){
		
		int sumShotCount = 80;
		
		switch (tourID) {
		case 0:
			sumShotCount = 80;
			break;
		case 1:
			sumShotCount = 70;
			break;
		case 2:
			sumShotCount = 60;
			break;
		case 3:
			sumShotCount = 50;
			break;
		default:
			break;
		}
		return sumShotCount;
	}

	/**
	 * Returns 0 for tour 0 and for unknown IDs. Tours 1–3 get a magnitude in [0,3), [0,4) and
	 * [0,5). Direction and strength come from two separate random draws, so they are independent.
	 * Example for tour 2: if the direction draw gives 0.7 and the magnitude draw gives 0.5, the
	 * result is 0.5 × 4 × 1 = 2.0.
	 */
	public static float getWindPower(int tourID) {
		float windPower = 0f;
		
		// 符号の決定　右から吹くときがplus
		int sign;
		// An even split between the two signs. The switch below multiplies this into the
		// magnitude.
		if (Math.random() >= 0.5) {
			sign = 1;
		} else {
			sign = -1;
		}
		
		switch (tourID) {
		case 0:
			windPower = 0f;
			break;
		case 1:
			windPower = (float) Math.random() * 3  * sign;
			break;
		case 2:
			windPower = (float) Math.random() * 4 * sign;
			break;
		case 3:
			windPower = (float) Math.random() * 5 * sign;
			break;
		default:
			break;
		}
		
		return windPower;
	}
	

	/**
	 * Returns a new three-element array of club numbers for holes 1–18. Holes outside that range
	 * get the same set as hole 18. The numbers use the 0–15 club numbering noted beside each
	 * entry.
	 */
	public static int[] getClubIDList(int holeNO){
		int[] clubIDList = new int[3];
		
		// fw = 木, u = ユーティリティ, uw = ユーティリティウッド, i = アイアン, p = パター
		switch (holeNO) {
		case 1:
			clubIDList[0] = 3; // 5W
			clubIDList[1] = 4; // 4i
			clubIDList[2] = 5; // 7i
			break;
		case 2:
			clubIDList[0] = 11; // 6fw
			clubIDList[1] = 12; // 7fw
			clubIDList[2] = 13; // psuw
			break;
		case 3:
			clubIDList[0] = 11; // 6fw
			clubIDList[1] = 12; // 7fw
			clubIDList[2] = 13; // psuw
			break;
		case 4:
			clubIDList[0] = 5; // 7i
			clubIDList[1] = 6; // 8i
			clubIDList[2] = 7; // 9i
			break;
		case 5:
			clubIDList[0] = 13; // psuw
			clubIDList[1] = 14; // 5u
			clubIDList[2] = 15; // 7u
			break;
		case 6:
			clubIDList[0] = 13; // psuw
			clubIDList[1] = 14; // 5u
			clubIDList[2] = 15; // 7u
			break;
		case 7:
			clubIDList[0] = 12; // 7fw
			clubIDList[1] = 13; // psuw
			clubIDList[2] = 14; // 5u
			break;
		case 8:
			clubIDList[0] = 0; // dr
			clubIDList[1] = 1; // 3fw
			clubIDList[2] = 2; // 3u
			break;
		case 9:
			clubIDList[0] = 13; // psuw
			clubIDList[1] = 14; // 5u
			clubIDList[2] = 15; // 7u
			break;
		case 10:
			clubIDList[0] = 2; // 3u
			clubIDList[1] = 3; // 5W
			clubIDList[2] = 4; // 4i
			break;
		case 11:
			clubIDList[0] = 12; // 7fw
			clubIDList[1] = 13; // psuw
			clubIDList[2] = 14; // 5u
			break;
		case 12:
			clubIDList[0] = 6; // 8i
			clubIDList[1] = 7; // 9i
			clubIDList[2] = 8; // pw
			break;
		case 13:
			clubIDList[0] = 4; // 4i
			clubIDList[1] = 5; // 7i
			clubIDList[2] = 6; // 8i
			break;
		case 14:
			clubIDList[0] = 10; // 4u
			clubIDList[1] = 11; // 6fw
			clubIDList[2] = 12; // 7fw
			break;
		case 15:
			clubIDList[0] = 10; // 4u
			clubIDList[1] = 11; // 6fw
			clubIDList[2] = 12; // 7fw
			break;
		case 16:
			clubIDList[0] = 7; // 9i
			clubIDList[1] = 8; // pw
			clubIDList[2] = 9; // aw
			break;
		case 17:
			clubIDList[0] = 7; // 9i
			clubIDList[1] = 8; // pw
			clubIDList[2] = 9; // aw
			break;
		case 18:
			clubIDList[0] = 1; // 3fw
			clubIDList[1] = 2; // 3u
			clubIDList[2] = 3; // 5W
			break;
		default:
			clubIDList[0] = 1; // 3fw
			clubIDList[1] = 2; // 3u
			clubIDList[2] = 3; // 5W
			break;
		}
		
		
		return clubIDList;
	}

	/**
	 * Returns a new array per hole: [0] is always 0, [1] ranges from 80 to 240 across the holes,
	 * and [2] ranges from -10 to 10. Holes outside 1–18 get the same values as hole 18. Callers
	 * may change the array freely because it is never shared.
	 */
	public static int[] getCupPosition(int holeNO) {
		int[] cupPosition = new int[3];
		switch (holeNO) {
		case 1:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 120; // y座標
			cupPosition[2] = 5; // フリック方向の微調整
			break;
		case 2:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 200; // y座標
			cupPosition[2] = 0; // フリック方向の微調整
			break;
		case 3:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 200; // y座標
			cupPosition[2] = 5; // フリック方向の微調整
			break;
		case 4:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 140; // y座標
			cupPosition[2] = -5; // フリック方向の微調整
			break;
		case 5:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 230; // y座標
			cupPosition[2] = -10; // フリック方向の微調整
			break;
		case 6:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 220; // y座標
			cupPosition[2] = 10; // フリック方向の微調整
			break;
		case 7:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 210; // y座標
			cupPosition[2] = 5; // フリック方向の微調整
			break;
		case 8:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 80; // y座標
			cupPosition[2] = 10; // フリック方向の微調整
			break;
		case 9:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 240; // y座標
			cupPosition[2] = -10; // フリック方向の微調整
			break;
		case 10:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 110; // y座標
			cupPosition[2] = 5; // フリック方向の微調整
			break;
		case 11:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 210; // y座標
			cupPosition[2] = -5; // フリック方向の微調整
			break;
		case 12:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 150; // y座標
			cupPosition[2] = 0; // フリック方向の微調整
			break;
		case 13:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 130; // y座標
			cupPosition[2] = -5; // フリック方向の微調整
			break;
		case 14:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 180; // y座標
			cupPosition[2] = 10; // フリック方向の微調整
			break;
		case 15:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 190; // y座標
			cupPosition[2] = 10; // フリック方向の微調整
			break;
		case 16:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 170; // y座標
			cupPosition[2] = -2; // フリック方向の微調整
			break;
		case 17:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 160; // y座標
			cupPosition[2] = -5; // フリック方向の微調整
			break;
		case 18:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 100; // y座標
			cupPosition[2] = 5; // フリック方向の微調整
			break;
		default:
			cupPosition[0] = 0; // x座標
			cupPosition[1] = 100; // y座標
			cupPosition[2] = 5; // フリック方向の微調整
			break;
		}
		
		return cupPosition;
	}

	/**
	 * Items and balls index their name tables directly with itemNum. Clubs subtract 32, so club
	 * number 32 is entry 0 of CLUB_NAME_SPECIAL. An unknown type returns the empty string. An
	 * index outside a table throws ArrayIndexOutOfBoundsException.
	 */
	public static String getGoodsName(int itemNum, int itemType) {
		String goodsName = "";
		
		if (itemType == Define.ITEMTYPE_ITEM) {
			goodsName = Define.ITEM_NAME[itemNum];
		} else if (itemType == Define.ITEMTYPE_BALL) {
			goodsName = Define.BALL_NAME[itemNum];
		} else if (itemType == Define.ITEMTYPE_CLUB) {
			goodsName = Define.CLUB_NAME_SPECIAL[itemNum - 32];
		}

		return goodsName;
	}
	
	public static void printLog(String TAG, String message) {
		Log.d(TAG, message);
	}

	/**
	 * Scales a horizontal length laid out for a 320-wide screen. The result depends on setScale
	 * having run first. Example: on a 720-wide screen the factor is 2.25, so getWidth(100) returns
	 * 225.
	 */
	public static float getWidth(float x) {
		return Define.SCALE_WIDTH_FROM_IPHONE * (x);
	}

	/**
	 * Stores the two scale ratios against a 320×480 base in static fields of Define. getWidth
	 * reads the width ratio, so this must run before any layout that uses it.
	 */
	public static void setScale(CGSize size) {
		Define.SCALE_HEIGHT_FROM_IPHONE = size.height / 480f;
		Define.SCALE_WIDTH_FROM_IPHONE = size.width / 320f;
	}


	/////////////////////////
	// 各シーンから画像を引っ張ってくる時のファイル名を生成するメソッド群
	////////////////////////
	public static String getGameBallImagePath(int ballID) {
		// Path builders return asset-relative strings made only by concatenation, with no check
		// that the file exists. Example: getGameBGImagePath(2, 5) gives
		// "gameImage/background/bg2/bg2_5.jpg".
		return "gameImage/equipment/ball/ball_Images/ball_im" + ballID + ".png";
	}
	
	public static String getGameBGImagePath(int tourID, int holeID) {
		return "gameImage/background/bg" + tourID + "/bg" + tourID + "_" + holeID + ".jpg";
	}
	
	public static String getGameBGGreenImagePath(int tourID, int holeID) {
		// Same numbering as getGameBGImagePath, but in the tour's "_green" folder with a
		// "bg_green" prefix.
		return "gameImage/background/bg" + tourID + "_green/bg_green" + tourID + "_" + holeID + ".jpg";
	}
	public static String getGameBgmPath(int tourID) {
		// The tour ID appears twice, in the folder name and in the file name.
		return "gameImage/background/otherdata" + tourID + "/bgm_tour" + tourID + ".mp3";
	}
	
	public static String getGameButtonImagePath(String fileName) {
		return "gameImage/button/" + fileName;
	}
	
	public static String getGameIndicatorImagePath(String fileName) {
		return "gameImage/indicator/" + fileName;
	}
	
	public static String getGameInfoImagePath(String fileName) {
		return "gameImage/infomation/" + fileName;
	}

	public static String getGameInfoTourImagePath(int tourID) {
		return "gameImage/infomation/tour_image" + tourID + "_small.png";
	}

	public static String getGameJudgeImagePath(String fileName) {
		return "gameImage/judge/" + fileName;
	}
	
	public static String getGamePatterImagePath(String fileName) {
		return "gameImage/patter/" + fileName;
	}
	
	public static String getGameSwingImagePath(String fileName) {
		return "gameImage/swing/" + fileName;
	}
	
	public static String getGameEQBallImagePath(String fileName) {
		return "gameImage/equipment/ball/" + fileName;
	}
	
	public static String getGameEQClubImagePath(String fileName) {
		return "gameImage/equipment/club/" + fileName;
	}

	public static String getGameEQClubPlusImagePath(String path) {
		// Unlike the other builders, this appends a sub-path under clubImages, so the argument may
		// itself contain folders.
		return "gameImage/equipment/club/clubImages/" + path;
	}
	
	public static String getGameEQItemImagePath(String fileName) {
		return "gameImage/equipment/item/" + fileName;
	}
	
	public static String getGameOtherImagePath(String fileName) {
		return "gameImage/" + fileName;
	}

	public static String getResultImagePath(String fileName) {
		return "resultImage/" + fileName;
	}

	public static String getTitleImagePath(String fileName) {
		return "titleImage/" + fileName;
	}
	
	public static String getTitleTourImagePath(int tourID) {
		// Example: tour 3 gives "titleImage/tour_image3.png". The in-game variant in
		// getGameInfoTourImagePath adds "_small".
		return "titleImage/tour_image"+ tourID+".png";
	}
	
	public static String getShopImagePath(String fileName) {
		return "shopImage/" + fileName;
	}

	public static String getItemImagePath(int itemId) {
		// The shop icons for items, balls and clubs differ only in their prefix and are numbered
		// by the caller's ID.
		return "goodsImage/icon_item" + itemId + ".png";
	}

	public static String getBallImagePathForShop(int itemId) {
		return "goodsImage/icon_ball" + itemId + ".png";
	}

	public static String getClubTypeImagePathForShop(int itemId) {
		return "goodsImage/icon_club" + itemId + ".png";
	}

	public static String getGoodsImagePath(String fileName) {
		return "goodsImage/others/" + fileName;
	}
	
	public static String getHelpImagePath(String fileName) {
		return "helpImage/" + fileName;
	}
	
	public static String getEffectFilePath(String fileName) {
		return "effect/" + fileName;
	}
	
	public static String getTutorialFilePath(String fileName) {
		return "tutorialImage/" + fileName;
	}
	public static String getGachaFilePath(String fileName) {
		return "gachaImage/" + fileName;
	}

	
	///////////////
	// ユーティリティ群
	//////////////
	
	
	/**
	 * ButtonがTapされたときのアニメーション
	 * 
	 * @param CCMenuItemImageを渡すと、そのボタンがすこし大きくなる→小さくなるアニメーションが行われる
	 */
	public static void animationOfButtonTapped(CCMenuItemImage sender) {
		// Reads the current scale so the pulse returns the button to its own size rather than to
		// 1. Example: a button at 0.8 grows to 0.96 over 0.05 s, then goes back to 0.8 over the
		// next 0.05 s.
		float scale = sender.getScaleX();
		CCScaleTo big = CCScaleTo.action(.05f, scale * 1.2f);
		CCScaleTo small = CCScaleTo.action(.05f, scale * 1f);
		CCSequence seq = CCSequence.actions(big, small);
		sender.runAction(seq);
	}
	
	/**
	 * サウンドをSoundEngineに事前に読み込ませる
	 */
	public static void preloadSoundFile(int resid){
		// SEを１つ読み込む
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		// The context comes from the director's activity, so the director must already be attached
		// to an activity when this runs.
		SoundEngine.sharedEngine().preloadSound(context, resid);
	}

	/**
	 * SEを鳴らす
	 */
	public static void playSound(int resid){
		// Sound effects are gated by the same Define.isBGMOn flag as music, so turning that flag
		// off also silences effects.
		if(Define.isBGMOn){
			Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
			SoundEngine.sharedEngine().playSound(context, resid, false);
		}
	}

	/**
	 * BGMを鳴らす
	 */
	public static void playBGM(int resid) {
		if (Define.isBGMOn) {
			Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
			// Differs from playSound only in the loop flag passed to the engine, which is true
			// here.
			SoundEngine.sharedEngine().playSound(context, resid, true);
		}
	}

	/**
	 * ファイル名から テクスチャを生成する
	 */
	public static CCTexture2D texture(String fileName) {
		// Goes through the shared cache, so repeated calls for one file name reuse the loaded
		// texture.
		return CCTextureCache.sharedTextureCache().addImage(fileName);
	}
	
	/**
	 * スタミナの様子を監視するメソッド.
	 */
	public static double checkRestTime(SharedPreferences pref,int stamina,Date startTime){
		// Cal remainTime
		
		Date currentDate = new Date();
		// Gives the elapsed time since startTime as whole seconds with a minus sign, because the
		// division is done in long arithmetic before the value becomes a double. Adding one hour
		// per missing stamina point then gives the seconds until stamina reaches 10. Example:
		// stamina 7 with startTime 30 minutes ago gives -1800 + 10800 = 9000.
		double restTime = (startTime.getTime() - currentDate.getTime()) / 1000;
		// Assumes that stamina regains one point per hour counted from startTime, and that 10 is
		// the maximum.
		restTime += (10 - stamina) * 60 * 60;
		// convert millisecond to hour

		int hour = (int)((currentDate.getTime() - startTime.getTime()) / (60 * 60 * 1000));
		
		// Only whole hours count. Under an hour, nothing is written and the stored start time
		// stays put.
		if(hour > 0){
			// スタミナを更新する
			int newStamina = stamina + hour;
			// Capped at 10. Once the cap applies, the extra hours are discarded.
			if(newStamina >= 10){
				newStamina = 10;
			}
			
			// 更新したらSharedPreferenceに保存する
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(Define.KEY_STAMINA, newStamina);
			// グローバル変数も更新する
			Define.stamina = newStamina;
			
			// 現在のスタミナ更新時刻を取得する
			Date newStartDate = Util.dateByAddingTimeInterval(startTime,
					hour * 60 * 60);
			// The start time moves forward by the whole hours just credited, so a partial hour
			// carries over. Example: stamina 7 with a start 2.5 h ago becomes stamina 9 with a
			// start 30 min ago. The returned 1800 s matches both the old pair and the new pair.
			editor.putString(Define.KEY_START_DATE,
					Util.convertDateToString(newStartDate));
			Define.startDate = newStartDate;
			// commit writes synchronously, so the stored stamina and start date are on disk before
			// the method returns.
			editor.commit();



		}
		// Computed from the arguments before any update. Without the cap it equals what the
		// updated stamina and start time would give.
		return restTime;
	}

	/**
	 * スタミナを1消費するメソッド.
	 */
	public static void wasteStamina(SharedPreferences pref,int stamina, Date invincibleDate) {
		// Reducing stamina from 10 to 9 records this moment as the start date, which starts the
		// hourly refill that checkRestTime counts.
		Date currentDate = new Date();
		int newStamina = stamina;
		
		SharedPreferences.Editor editor = pref.edit();
		newStamina--;
		// 9になったらタイムカウントスタート
		if (newStamina == 9) {
			// 時間のカウントを開始するのでSTARTDATEも保存する
			editor.putString(Define.KEY_START_DATE, Util.convertDateToString(currentDate));
		}
		// The clamp runs after the 9 check, so a stamina of 0 stays 0 and never restarts the
		// clock.
		if (newStamina < 0) {
			newStamina = 0;
		}
		editor.putInt(Define.KEY_STAMINA, newStamina);
		Define.stamina = newStamina;
		// Define.stamina is updated along with the preference, but Define.startDate is not updated
		// here.
		editor.commit();
	}

	
	/**
	 * アイテム、ボール、クラブの所持数を取得する
	 */
	public static int getGoodsCountWithItemID(SharedPreferences pref,int goodsID){
		// IDs not listed below, such as 4–8, 16, 17 and values above 49, return 0.
		int goodsCount = 0;
		
		// アイテム
		
		switch (goodsID) {
		
		// アイテムの場合
		case 0:
			// アイアン
			goodsCount = pref.getInt(Define.KEY_ITEM0_COUNT, 0);
			break;
		case 1:
			// アルバトロス
			goodsCount = pref.getInt(Define.KEY_ITEM1_COUNT, 0);
			break;
		case 2:
			goodsCount = pref.getInt(Define.KEY_ITEM2_COUNT, 0);
			break;
		case 3:
			goodsCount = pref.getInt(Define.KEY_ITEM3_COUNT, 0);
			break;
		case 9:
			// スタミナ
			goodsCount = pref.getInt(Define.KEY_ITEM9_COUNT, 0);
			break;
		// ボールの場合（商品と10ずれてる）
		case 10:
			// Ball 0 is the only entry that defaults to 1 when nothing is stored, so a fresh
			// install reports one default ball.
			goodsCount = pref.getInt(Define.KEY_BALL0_COUNT, 1);
			break;
		case 11:
			goodsCount = pref.getInt(Define.KEY_BALL1_COUNT, 0);
			break;
		case 12:
			goodsCount = pref.getInt(Define.KEY_BALL2_COUNT, 0);
			break;
		case 13:
			goodsCount = pref.getInt(Define.KEY_BALL3_COUNT, 0);
			break;
		case 14:
			goodsCount = pref.getInt(Define.KEY_BALL4_COUNT, 0);
			break;
		case 15:
			goodsCount = pref.getInt(Define.KEY_BALL5_COUNT, 0);
			break;
			
		// クラブの場合
		/*
		 * fw = 木, u = ユーティリティ, uw = ユーティリティウッド, i = アイアン, p = パター
		 * 商品と18ずれてる
		 */
		case 18:
			// Club goods IDs 18–33 map to CLUB0–CLUB15, and 34–49 map to SPECIALCLUB0–15. Callers
			// reach them as club number + 2.
			goodsCount = pref.getInt(Define.KEY_CLUB0_COUNT, 0); // 1dr
			break;
		case 19:
			goodsCount = pref.getInt(Define.KEY_CLUB1_COUNT, 0); // 3fw
			break;
		case 20:
			goodsCount = pref.getInt(Define.KEY_CLUB2_COUNT, 0); // 3u
			break;
		case 21:
			goodsCount = pref.getInt(Define.KEY_CLUB3_COUNT, 0); // 5w
			break;
		case 22:
			goodsCount = pref.getInt(Define.KEY_CLUB4_COUNT, 0); // 4i
			break;
		case 23:
			goodsCount = pref.getInt(Define.KEY_CLUB5_COUNT, 0); // 7i
			break;
		case 24:
			goodsCount = pref.getInt(Define.KEY_CLUB6_COUNT, 0); // 8i
			break;
		case 25:
			goodsCount = pref.getInt(Define.KEY_CLUB7_COUNT, 0); // 9i
			break;
		case 26:
			goodsCount = pref.getInt(Define.KEY_CLUB8_COUNT, 0); // pw
			break;
		case 27:
			// aw
			goodsCount = pref.getInt(Define.KEY_CLUB9_COUNT, 0);
			break;
		case 28:
			// psp
			goodsCount = pref.getInt(Define.KEY_CLUB10_COUNT, 0);
			break;
		case 29:
			// uw
			goodsCount = pref.getInt(Define.KEY_CLUB11_COUNT, 0);
			break;
		case 30:
			goodsCount = pref.getInt(Define.KEY_CLUB12_COUNT, 0); // 4u
			break;
		case 31:
			// 5u
			goodsCount = pref.getInt(Define.KEY_CLUB13_COUNT, 0);
			break;
		case 32:
			// 7u
			goodsCount = pref.getInt(Define.KEY_CLUB14_COUNT, 0);
			break;
		case 33:
			// pt
			goodsCount = pref.getInt(Define.KEY_CLUB15_COUNT, 0);
			break;
			
		// スペシャルクラブの場合
		case 34:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB0_COUNT, 0);
			break;
		case 35:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB1_COUNT, 0);
			break;
		case 36:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB2_COUNT, 0);
			break;
		case 37:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB3_COUNT, 0);
			break;
		case 38:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB4_COUNT, 0);
			break;
		case 39:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB5_COUNT, 0);
			break;
		case 40:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB6_COUNT, 0);
			break;
		case 41:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB7_COUNT, 0);
			break;
		case 42:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB8_COUNT, 0);
			break;
		case 43:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB9_COUNT, 0);
			break;
		case 44:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB10_COUNT, 0);
			break;
		case 45:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB11_COUNT, 0);
			break;
		case 46:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB12_COUNT, 0);
			break;
		case 47:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB13_COUNT, 0);
			break;
		case 48:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB14_COUNT, 0);
			break;
		case 49:
			goodsCount = pref.getInt(Define.KEY_SPECIALCLUB15_COUNT, 0);
			break;
		default:
			break;
		}

		return goodsCount;
	}

	/**
	 * アイテム、ボール、クラブの所持数を更新する
	 */
	public static void updateGoodsCount(SharedPreferences pref, int goodsID, int goodsCount) {
		// Uses the same ID-to-key table as getGoodsCountWithItemID. The value is stored as given,
		// with no lower or upper bound.
		SharedPreferences.Editor editor = pref.edit();
		// An ID with no case writes to this starting key.
		String key = Define.KEY_ITEM0_COUNT;
		
		switch (goodsID) {
		
		// アイテムの場合
		case 0:
			// アイアン
			key = Define.KEY_ITEM0_COUNT;
			break;
		case 1:
			// アルバトロス
			key = Define.KEY_ITEM1_COUNT;
			break;
		case 2:
			key = Define.KEY_ITEM2_COUNT;
			break;
		case 3:
			// ガチャ券
			key = Define.KEY_ITEM3_COUNT;
			break;
		case 9:
			// スタミナ
			key = Define.KEY_ITEM9_COUNT;
			break;
			
		// ボールの場合（商品と10ずれてる）
		case 10:
			key = Define.KEY_BALL0_COUNT;
			break;
		case 11:
			key = Define.KEY_BALL1_COUNT;
			break;
		case 12:	
			key = Define.KEY_BALL2_COUNT;
			break;
		case 13:
			key = Define.KEY_BALL3_COUNT;
			break;
		case 14:
			key = Define.KEY_BALL4_COUNT;
			break;
		case 15:
			key = Define.KEY_BALL5_COUNT;
			break;
			
		// クラブの場合
		/* fw = 木, u = ユーティリティ, uw = ユーティリティウッド, i = アイアン, p = パター
			商品と18ずれてる	*/
		case 18:
			key = Define.KEY_CLUB0_COUNT; // 1dr
			break;
		case 19:
			key = Define.KEY_CLUB1_COUNT; // 3fw
			break;
		case 20:
			key = Define.KEY_CLUB2_COUNT; // 3u
			break;
		case 21:
			key = Define.KEY_CLUB3_COUNT; // 5w
			break;
		case 22:
			key = Define.KEY_CLUB4_COUNT; // 4i
			break;
		case 23:
			key = Define.KEY_CLUB5_COUNT; // 7i
			break;
		case 24:
			key = Define.KEY_CLUB6_COUNT; // 8i
			break;
		case 25:
			key = Define.KEY_CLUB7_COUNT; // 9i
			break;
		case 26:
			key = Define.KEY_CLUB8_COUNT; // pw
			break;
		case 27:
			key = Define.KEY_CLUB9_COUNT; // aw
			break;
		case 28:
			key = Define.KEY_CLUB10_COUNT; // psp
			break;
		case 29:
			key = Define.KEY_CLUB11_COUNT; //uw
			break;
		case 30:
			key = Define.KEY_CLUB12_COUNT; // 4u
			break;
		case 31:
			key = Define.KEY_CLUB13_COUNT; // 5u
			break;
		case 32:
			key = Define.KEY_CLUB14_COUNT; //7u
			break;
		case 33:
			//  pt
			key = Define.KEY_CLUB15_COUNT;
			break;
		
		// スペシャルクラブの場合
		case 34:
			key = Define.KEY_SPECIALCLUB0_COUNT;
			break;
		case 35:
			key = Define.KEY_SPECIALCLUB1_COUNT;
			break;
		case 36:
			key = Define.KEY_SPECIALCLUB2_COUNT;
			break;
		case 37:
			key = Define.KEY_SPECIALCLUB3_COUNT;
			break;
		case 38:
			key = Define.KEY_SPECIALCLUB4_COUNT;
			break;
		case 39:
			key = Define.KEY_SPECIALCLUB5_COUNT;
			break;
		case 40:
			key = Define.KEY_SPECIALCLUB6_COUNT;
			break;
		case 41:
			key = Define.KEY_SPECIALCLUB7_COUNT;
			break;
		case 42:
			key = Define.KEY_SPECIALCLUB8_COUNT;
			break;
		case 43:
			key = Define.KEY_SPECIALCLUB9_COUNT;
			break;
		case 44:
			key = Define.KEY_SPECIALCLUB10_COUNT;
			break;
		case 45:
			key = Define.KEY_SPECIALCLUB11_COUNT;
			break;
		case 46:
			key = Define.KEY_SPECIALCLUB12_COUNT;
			break;
		case 47:
			key = Define.KEY_SPECIALCLUB13_COUNT;
			break;
		case 48:
			key = Define.KEY_SPECIALCLUB14_COUNT;
			break;
		case 49:
			key = Define.KEY_SPECIALCLUB15_COUNT;
			break;
		default:
			break;
		}
		
		// Exactly one key is written per call, and the commit is synchronous.
		editor.putInt(key, goodsCount);
		editor.commit();
	}
	
	
	/**
	 * ガチャ商品とその所持数を更新する
	 */
	public static void updateGoodsCountByGacha(SharedPreferences pref, int itemNum, int itemType) {
		// Items and balls go up by one through a read, add and write. A club is set to 1 instead,
		// so getting a club already owned leaves the count at 1.
		if (itemType == Define.ITEMTYPE_ITEM) {
			// アイテム
			int oldItemCount = Util.getGoodsCountWithItemID(pref, itemNum);
			int updateGoodsCount = oldItemCount + 1;
			Util.updateGoodsCount(pref, itemNum, updateGoodsCount);
			
			Util.logE(TAG, "ITEM update! " +  oldItemCount + "⇢" + updateGoodsCount);
		} else if (itemType == Define.ITEMTYPE_BALL) {
			// ボール
			int oldBallCount = Util.getGoodsCountWithItemID(pref, itemNum + 10);
			int updateBallCount = oldBallCount + 1;
			Util.updateGoodsCount(pref, itemNum + 10, updateBallCount);
			
			Util.logE(TAG, "BALL update! " +  oldBallCount + "⇢" + updateBallCount);

		} else if (itemType == Define.ITEMTYPE_CLUB) {
			// スペシャルクラブ
			Util.updateGoodsCount(pref, itemNum + 2, 1);
			
			Util.logE(TAG, "CLUB update! ");
		}
	}
	
	
	/**
	 * ボールの所持数を更新する
	 */
	public static void updateBallCount(SharedPreferences pref, int ballID, int ballCount) {
		// ボール
		if (ballID != 0) {
			int goodsID = ballID + 10;
			Util.updateGoodsCount(pref, goodsID, ballCount);
		}	
	}
	
	/**
	 * 次のツアーに進むメソッド.
	 */
	public static void nextTourReady(SharedPreferences pref,int clearedTourID){
		// Tour IDs wrap to 0 after GameDefine.MAX_TOUR_ID. Example: with a maximum of 3, clearing
		// tour 3 starts tour 0.
		int newTourID = clearedTourID;
		newTourID += 1;
		if (newTourID > GameDefine.MAX_TOUR_ID) {
			newTourID = 0;
		}
		
		
		SharedPreferences.Editor editor = pref.edit();
		// 新しいツアーIDを書き込む
		editor.putInt(Define.KEY_CURRENT_TOURID, newTourID);
		editor.putInt(Define.KEY_SHOT_COUNT, 1);
		editor.putInt(Define.KEY_HOLE_NO, 1);
		
		// Per-hole best scores are stored under the hole number as a string key ("1", "2", and so
		// on). Setting them to 0 lets setScore accept the next result as the new best. The retry
		// count is not reset here, unlike in resetTourData.
		for (int i = 1; i <= GameDefine.HOLE_COUNT; i++) {
			// ホールのスコアを0にリセット
			editor.putInt(String.valueOf(i), 0);
		}
		editor.commit();
	}
	
	/**
	 * ゲームをリセットする
	 */
	public static void resetTourData(SharedPreferences pref){

		// Keeps the current tour ID and clears the hole, shot count, retry count and every
		// per-hole score.
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(Define.KEY_SHOT_COUNT, 1);
		editor.putInt(Define.KEY_HOLE_NO, 1);
		
		editor.putInt(Define.KEY_RETRY_COUNT, 0);
		for (int i = 1; i <= GameDefine.HOLE_COUNT; i++) {
			editor.putInt(String.valueOf(i), 0);
		}
		editor.commit();
	}
	
	/**
	 * ゲームを開始する前にリトライカウントを増やす
	 */
	public static void retryGame(SharedPreferences pref){
		SharedPreferences.Editor editor = pref.edit();
		// The retry count is read before the editor writes anything, so the increment always
		// builds on the committed value. The hole number is left unchanged.
		int retryCount = pref.getInt(Define.KEY_RETRY_COUNT, 0);
		int oldRetryNum = retryCount;
		retryCount++;
		
		editor.putInt(Define.KEY_RETRY_COUNT, retryCount);
		editor.putInt(Define.KEY_SHOT_COUNT, 1);
		editor.commit();
		
		logE(TAG, "retryCount " + oldRetryNum + "→" + retryCount);

	}
	
	/**
	 * ゲームを開始する前に使う
	 */
	public static void nextGame(SharedPreferences pref){
		SharedPreferences.Editor editor = pref.edit();
		int savedHoleNo = pref.getInt(Define.KEY_HOLE_NO, 1);
		int newHoleNo = savedHoleNo + 1;

		// Only 19 wraps, so after hole 18 play returns to hole 1. Any other stored value simply
		// goes up by one.
		if(newHoleNo == 19){
			newHoleNo = 1;
		}
		
		editor.putInt(Define.KEY_SHOT_COUNT, 1);
		editor.putInt(Define.KEY_HOLE_NO, newHoleNo);
		editor.putInt(Define.KEY_RETRY_COUNT, 0);

		editor.commit();
		logE(TAG," newHoleNo:"+newHoleNo + " retryCount:Reset!(0) shotCount:Reset!(1)");
	}
	
	/**
	 　コースの合計スコアを取得する
	 　
	 */
	public static int getSumShotCount(SharedPreferences pref) {
		int sumShotCount = 0;
		for (int i=1; i<=GameDefine.HOLE_COUNT; i++) {
			// ホールごとに処理
			int shotCount = pref.getInt(String.valueOf(i), 1);
			sumShotCount = sumShotCount + shotCount;
			logE(TAG, "holeNo:"+i+" shotCOunt:"+shotCount);
		}
		logE(TAG, "sumShotCount:"+sumShotCount);
		return sumShotCount;
	}
	
	/**
	 * Best scoreを取得する
	 */
	public static int getBestScore(SharedPreferences pref, int holeNO) {
		// Reads the same per-hole key that the reset methods clear, so the result is 0 when no
		// score is stored or after a reset.
		int bestScore = pref.getInt(String.valueOf(holeNO), 0);
		return bestScore;
	}
	
	
	/**
	 * Best scoreを登録する
	 */
	public static void setScore(SharedPreferences pref, int holeNO,int shotCount) {
		// 現在のbest scoreを取得
		int bestScore = Util.getBestScore(pref,holeNO);
		logE(TAG, "bestScore:"+bestScore);
		SharedPreferences.Editor editor = pref.edit();
		// A stored value below 1 means no score yet, so any shot count is accepted. Otherwise only
		// a lower count replaces it. Example: best 4 and shot 3 stores 3, while shot 5 keeps 4.
		if(bestScore < 1 || shotCount < bestScore){
			logE(TAG, "bestScore bestScore:"+bestScore + "→" + shotCount);
			// best score更新
			editor.putInt(String.valueOf(holeNO), shotCount);
		}else{
			// 更新なし
			editor.putInt(String.valueOf(holeNO), bestScore);
		}
		editor.commit();
	}
	

	/**
	 * ボールの所持数を番号指定して取得する
	 */
	public static int getBallCountWithBallID(SharedPreferences pref, int ballID ){
		int ballCount;
		// Applies the same +10 ball offset that updateGoodsCountByGacha and updateBallCount use.
		int goodsID = ballID + 10;
		ballCount = Util.getGoodsCountWithItemID(pref, goodsID);
		return ballCount;
	}
	
	/**
	 * ボールの打数と確率を更新する
	 */
	public static void ballShot(SharedPreferences pref, int ballID, int clubNum) {
				
		//------------------------
		// 壊れるかどうかを確率で決めてスペシャルクラブをリセットする
		//------------------------
		
		logE(TAG,"ballShot clubNum:"+clubNum+" rand:"+ (int)((Math.random() * 100) % 100));
		
		// 現在使っているクラブがスぺシャルクラブの場合
		if(clubNum / 16 == 2){
			
			// Integer division by 16 selects club numbers 32–47, the block that maps through +2 to
			// the special-club keys 34–49.
			Util.logE(TAG, "ballShot special club ");
			// 0-99（100）の乱数を算出
			int rand = (int)((Math.random() * 100) % 100);
			if (rand < 3) {
				// スペシャルクラブを0にリセット
				Util.logE(TAG, "ballShot specialClub broken!!!!!!");				
				// A broken special club drops to 0 under its own goods ID. Lower-grade clubs are
				// never affected.
				int goodsID = clubNum + 2;
				Util.updateGoodsCount(pref, goodsID, 0);
			} 
		}
		
		//------------------------
		// ボールを1つ消費する
		//------------------------
		
		// ボールの所持数を1つ減らす
		int ballRemainCount = Util.getBallCountWithBallID(pref, ballID);
		
		// デフォルトボールは無限
		if (ballID != 0) {
			ballRemainCount -= 1;
		}
		Util.updateBallCount(pref, ballID, ballRemainCount);

	}
	
	/**
	 * ガチャ券の枚数が上限値を超えないようにする
	 */
	public static void updateGachaTickets(SharedPreferences pref, int gachaTicketsCount) {
		// 現在のガチャ券の枚数
		int gachaRemainCount = Util.getGoodsCountWithItemID(pref, Define.ITEMID_GACHATICKET);
		
		// Adds the change to the stored ticket count and caps the result at 999. Example: 995
		// tickets plus 10 stores 999.
		int updateCount = gachaRemainCount + gachaTicketsCount;
		
		// ガチャ券上限
		if (updateCount >= 999) {
			updateCount = 999;
		}

		updateGoodsCount(pref, Define.ITEMID_GACHATICKET, updateCount);
	}
	 
	
	/**
	 * 現在のクラブのIDを受け取り、所有しているクラブの中で最も上位のIDを返す
	 */
	public static int getMostSupremeClub(SharedPreferences pref, int clubID) {

		// Clubs come in three grades 16 numbers apart. A given grade is stored under goods ID
		// clubID + grade × 16 + 2.
		int no = clubID;
		int gradeNum = 0;
		
		for (int i = 0; i < 3; i++) {
			
			no = clubID + (i * 16);
			
			int clubCount = Util.getGoodsCountWithItemID(pref, no + 2);
			
			// Later grades overwrite earlier ones, so the highest owned grade wins. Example:
			// clubID 5 with goods 23 owned and goods 39 not owned gives grade 1 and returns 21.
			// With nothing owned, the result is clubID itself.
			if (clubCount > 0) {
				gradeNum = i;
			}
		}

		return clubID + (gradeNum * 16);
	}
	
	////////////////////
	// 日付処理系
	////////////////////
	/**
	 * String型の文字列をDate()型に変換する
	 * String to Date
	 */
	public static Date convertStringToDate(String value) {
		// A new formatter is made on each call, so no formatter state is shared between callers.
		// The pattern is the same one convertDateToString uses, which lets stored dates
		// round-trip.
		SimpleDateFormat sdf = new SimpleDateFormat(Define.DATE_PATTERN);
		Date date = null;
		try {
			date = sdf.parse(value);
		} catch (ParseException e) {
		}

		// Returns null when the text does not match the pattern, because the parse exception is
		// caught and ignored. Callers must check for null before using the date.
		return date;
	}

	/**
	 * Date型の文字列をString()型に変換する
	 * Date to String
	 */
	public static String convertDateToString(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat(Define.DATE_PATTERN);

		// The string keeps only the precision that Define.DATE_PATTERN holds, so a round trip may
		// lose smaller units.
		return sdf.format(date);

	}
	
	/**
	 * 指定した日付にinterval秒を加算したDate型の変数を返します
	 */
	public static Date dateByAddingTimeInterval(Date date, int interval) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The interval is in seconds and may be negative. checkRestTime passes hours × 3600 to
		// move a start time forward.
		cal.add(Calendar.SECOND, interval);
		
		return cal.getTime();	
	}
	
	
	////////////////////
	// GREE SDK 関連
	////////////////////	
	public static void sendScoreToGreeLeaderboard(long score){
		// Score.submit returns without waiting for the result, and the listener only logs the
		// outcome, so a failed submit is not retried or reported to the player.
		String leaderboardId = GreeDefine.leaderBoardID;
		OnResponseListener<Void> listener;
		listener = new OnResponseListener<Void>() {
			@Override
			public void onSuccess(Void response) {
				logE("Score","score.submit() succeeded.");
			}

			@Override
			public void onFailure(String response) {
				logE("Score","score.submit() failed.");
			}
		};
		Score.submit(leaderboardId, score, listener);
		
	}
	public static void showGreeDialog(int prize, Context context){
		MoodDialog dialog = new MoodDialog(context);
        
        String message = "Hole in One Golfで"+prize+"P";
        dialog.setMessage(message);//ダイアログメッセージ
        // The cast requires the context to be a HoleInOneGolfActivity. Any other context throws
        // ClassCastException before the dialog is shown.
        HoleInOneGolfActivity activity = (HoleInOneGolfActivity) context;
        Bitmap iconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
        dialog.setImage(iconBitmap);
        dialog.setHandler(null);
        dialog.show();
	}

	public static void achivementForGree(int clearedTourID) {
		// Copied to a final local so the anonymous listener can capture it.
		final int clearedID = clearedTourID;
		OnResponseListener<People> listener = new OnResponseListener<People>() {
			@Override
			public void onSuccess(People response) {
				logE("PeopleActivity","People.me() success.");
				// The achievement step runs only after the user lookup succeeds. If the lookup
				// fails, nothing is unlocked.
				achivementWithPeople(response,clearedID);

			}
			@Override
			public void onFailure(String response) {
				logE("PeopleActivity","People.me() failed.");
			}
		};
		People.me(null, listener);
	}

	public static void achivementWithPeople(People me, int clearedTourID) {
		final int clearTourNo = clearedTourID;
		OnResponseListener<ListableResource<Achievement>> listener;
			// Earn an achievement.
			listener = new OnResponseListener<ListableResource<Achievement>>() {
			
				@Override
				public void onSuccess(ListableResource<Achievement> response) {
					logE("Achievement","Achievement.list() success.");
					List<Achievement> achieveList = response.list();
					// Picks the achievement by its position in the returned list, so the list
					// order must match the tour IDs. A tour ID at or past the list size throws
					// IndexOutOfBoundsException inside the callback.
					Achievement achievement = achieveList.get(clearTourNo);
					achievement.unlock(new OnResponseListener<Void>() {
						@Override
						public void onSuccess(Void response) {
							logE("Achievement","achievement.unlock() succeeded.");
						}
						@Override
						public void onFailure(String response) {
							logE("Achievement","achievement.unlock() failed.");
						}
					});
				}
					
				@Override
				public void onFailure(String response) {
					logE("Achievement","Achievement.list() failed.");
				}
			};
			// Runs asynchronously, so this method returns before the list arrives and before any
			// unlock happens.
			Achievement.list(me, listener);
	}
}
