/*
 * Holds the game's shared constants and a few mutable globals: index numbers for items, balls and
 * clubs with parallel name, description and stat tables, string keys for saved values, shop goods
 * IDs and layout ratios. The index numbers tie the tables together, so one club index selects its
 * name, special name, power, short name, count key and goods ID. Several fields are public static
 * and not final, so any code can change them and every reader sees the change.
 */
package jp.bridarex.android.golfgame.define;

import java.util.Date;

public class Define {
	
	/**
	 * 定数定義
	 * アイテムシーケンス番号
	 */
	public static final int ITEMTYPE_ITEM		= 1000;
	/**
	 * ITEMID values are 0-based positions in ITEM_NAME and ITEM_INFO and match the digit in
	 * KEY_ITEMn_COUNT; for example ITEMID_REPAIRCARD is 2, so its name is ITEM_NAME[2] and its
	 * count key is KEY_ITEM2_COUNT.
	 */
	public static final int ITEMID_RECOVER_DRINK= 0;						//全回復ドリンク
	public static final int ITEMID_LESSONPRO	= 1;						//レッスンプロ
	public static final int ITEMID_REPAIRCARD	= 2;						//修理券
	public static final int ITEMID_GACHATICKET	= 3;						//ガチャ券
	/**
	 * Category codes sit 1000 apart and are separate from the per-category IDs, which restart at 0
	 * for items and for balls.
	 */
	public static final int ITEMTYPE_BALL		= 2000;
	public static final int ITEMTYPE_CLUB		= 3000;
	/**
	 * The passport ID 9 stands apart from IDs 0 to 3, the four positions ITEM_NAME and ITEM_INFO
	 * cover; its count is stored under KEY_ITEM9_COUNT.
	 */
	public static final int ITEMID_PASSPORT 	= 9;						//パスポート

	/**
	 * アイテム名、アイテム説明
	 */
	public static final String[] 		ITEM_NAME						= {
																			"全回復ドリンク",
																			"レッスンプロ",
																			"リペアカード",
																			"ガチャ券",
																			};
	/**
	 * Parallel to ITEM_NAME: the same index gives the description of the same item, so adding an
	 * item means appending to both arrays at the same position; GameDefine.ITEM_TYPE_COUNT is 4,
	 * the length of each.
	 */
	public static final String[] 		ITEM_INFO						= {
																			"体力が全回復するドリンク",
																			"ホールインワンへの道筋を示す",
																			"大切なあなたのクラブを修復できる",
																			"ガチャ券100枚セット",
																			};
	/**
	 * 定数定義
	 * ボールシーケンス番号
	 */
	public static final int BALLID_NORMAL				= 0;				//通常
	/**
	 * Ball IDs 0 to 5 index BALL_NAME and BALL_INFO, supply the digit in KEY_BALL0_COUNT to
	 * KEY_BALL5_COUNT, and map to shop goods IDs by adding 10, so BALLID_HOMING 2 becomes
	 * GOODSID_BALL_HOMING 12.
	 */
	public static final int BALLID_NO_WIND				= 1;				//無風
	public static final int BALLID_HOMING				= 2;				//誘導ミサイル
	public static final int BALLID_BACKSPIN				= 3;				//バックスピン
	public static final int BALLID_LOW_REPULSION		= 4;				//低反発
	public static final int BALLID_SUPER				= 5;				//スーパーボール
	
	/**
	 * ボール名、ボール説明
	 */
	public static final String[] 		BALL_NAME						= {
																			"ノーマルボール",
																			"無風ボール",
																			"誘導ミサイルボール",
																			"バックスピン",
																			"低反発ボール",
																			"スーパーボール",
																			};
	/**
	 * Six entries in BALLID order, the same length as BALL_NAME and as GameDefine.BALL_TYPE_COUNT.
	 */
	public static final String[] 		BALL_INFO						= {
																			"通常のゴルフボール",
																			"風の影響を受けないボール",
																			"自動的にピンに向かうボール",
																			"バックスピンするボール",
																			"バウンドせずに転がるボール",
																			"飛距離がのびるボール",
																			};
	/**
	 * クラブシーケンス番号
	 * クラブ名
	 */
	public static final String[] 		CLUB_NAME						= {
																			"SW カーボン",
																			"PW カーボン",
																			"8I カーボン",
																			"7I カーボン",
																			"6I カーボン",
																			"5I カーボン",																			
																			"4I カーボン",
																			"3I カーボン",
																			"2I カーボン",
																			"1I カーボン",
																			"UT カーボン",
																			"5W カーボン",
																			"4W カーボン",
																			"3W カーボン",
																			"2W カーボン",
																			"1W カーボン",
																			};
	/**
	 * Special-club names in the same 16 slots as CLUB_NAME, from SW at slot 0 to 1W at slot 15;
	 * slot n also gives the digit in KEY_SPECIALCLUBn_COUNT and the goods ID 34 + n.
	 */
	public static final String[] CLUB_NAME_SPECIAL						= {
																			"サンドイッチウェッジ",	
																			"ピッチャーウェッジ",	
																			"マサカリアイアン",	
																			"カミソリアイアン",	
																			"木バットアイアン",	
																			"金属バットアイアン",	
																			"漆アイアン",	
																			"青錆アイアン",	
																			"金箔アイアン",
																			"マグマアインアン",	
																			"馬蹄ユーティリティ",	
																			"マリモウッド",	
																			"トンカチウッド",	
																			"おりんウッド",	
																			"木魚ウッド",	
																			"炎ウッド",	
																			};
	/**
	 * クラブ説明
	 */
	public static final String[] 		CLUB_INFO						= {																			
																			"精度90%のサンドウェッジ",
																			"精度90%のピッチングウェッジ",
																			"精度90%の8番アイアン",
																			"精度90%の7番アイアン",
																			"精度90%の6番アイアン",
																			"精度90%の5番アイアン",
																			"精度90%の4番アイアン",
																			"精度90%の3番アイアン",
																			"精度90%の2番アイアン",
																			"精度90%の1番アイアン",
																			"精度90%のユーティリティークラブ",
																			"精度90%の5番ウッド",
																			"精度90%の4番ウッド",
																			"精度90%の3番ウッド",
																			"精度90%の2番ウッド",
																			"精度90%の1番ウッド",																			
																			};	
	/**
	 * クラブの飛距離
	 */
	public static int[] 				CLUB_POWER						= {
																			90,110,120,130,140,150,160,170,180,190,200,210,220,230,240,250
																			};
	/**
	 * Unlike CLUB_POWER above, whose 16 values (90 for SW, then 110 to 250 in steps of 10) follow
	 * CLUB_NAME order, this table has five entries, so it is not indexed by club number; its
	 * values rise from 35.5 to 55. Neither array is final, so the reference itself can be replaced
	 * at runtime.
	 */
	public static float[] 	CLUB_RADIAN						= {
																			35.5f,40,46.75f,53.5f,55
																			};
	/**
	 * レベル別のクラブの精度
	 */
	public static float[] 	CLUB_ACCURACY						= {
																			1,1.5f,1.75f
																			};
	/**
	 * Short labels in CLUB_NAME order, 16 entries; slot 10 reads "Utility" here but "UT" in
	 * CLUB_NAME. CLUB_ACCURACY above and CLUB_DISP_ACCURACY below hold three entries each, index
	 * for index, so level 2 pairs the factor 1.75 with a shown 95.
	 */
	public static String[] 	CLUB_SHORTNAME						= {
																			"SW","PW","8I","7I","6I","5I","4I","3I","2I","1I","Utility","5W","4W","3W","2W","1W"
																			};
	/**
	 * 表示用クラブの精度
	 */
	public static int[] 	CLUB_DISP_ACCURACY						= {
																			80,90,95
																			};
	/**
	 * 画像スケール定数
	 */
	public static float SCALE_HEIGHT_FROM_IPHONE 			= 1.0f;
	/**
	 * Both scale factors start at 1.0, meaning no scaling, and are not final, so code that sets
	 * them changes the scale seen by every later reader.
	 */
	public static float SCALE_WIDTH_FROM_IPHONE  			= 1.0f;
	/**
	 * トップ画面定数	
	 */
	public static final String					TOP_FONT_NAME			= "HiraKakuProN-W6";
	public static final int						TOP_FONT_SIZE			= 14;
	/**
	 * Height ratios are fractions between 0.10 and 0.8 and are independent of one another; they do
	 * not sum to 1.
	 */
	public static final float					TITLE_HEIGHT_RATIO		= 0.8f;	
	public static final float					TOUR_HEIGHT_RATIO		= 0.47f;
	public static final float					SHOP_HEIGHT_RATIO		= 0.23f;
	public static final float					BGM_BUTTONS_HEIGHT_RATIO= 0.10f;
	public static final float					SUTAMINA_HEIGHT_RATIO	= 0.62f;
	/**
	 * Reference screen size 320 by 480, declared as float so a division by it stays in floating
	 * point; for example 160 / IPHONE_DISP_WIGTH is 0.5 rather than an integer result.
	 */
	public static final float					IPHONE_DISP_WIGTH		= 320;	
	public static final float					IPHONE_DISP_HEIGHT		= 480;
	
	//体力系
	public static final String KEY_STAMINA 				= "keyStamina";							// 体力
	//トーナメントID
	public static final String KEY_CURRENT_TOURID 		= "keyCurrentTourID";					// 現在のトーナメントID
	/**
	 * Key strings for stored values; changing a key's text means values already saved under the
	 * old text are no longer found by it.
	 */
	public static final String KEY_HOLE_NO				= "keyHoleNo";							// 現在のホールNo
	public static final String KEY_SHOT_COUNT			= "keyShotCount";						// 打数
	public static final String KEY_PRIZE				= "keyPrize";							// 賞金
	public static final String KEY_CURRENT_BALL_ID		= "keyCurrentBallId";					// 現在装備中のボール
	public static final String KEY_CURRENT_CLUB_NO		= "keyCurrentClubNO";					// 現在装備中のクラブ
	/**
	 * Hole score keys are the bare hole numbers 1 to 18, matching GameDefine.HOLE_COUNT, so the
	 * key for hole n is String.valueOf(n) and hole numbering here starts at 1, not 0.
	 */
	public static final String KEY_HOLE1_SCORE			= "1";
	public static final String KEY_HOLE2_SCORE			= "2";
	public static final String KEY_HOLE3_SCORE			= "3";
	public static final String KEY_HOLE4_SCORE			= "4";
	public static final String KEY_HOLE5_SCORE			= "5";
	public static final String KEY_HOLE6_SCORE			= "6";
	public static final String KEY_HOLE7_SCORE			= "7";
	public static final String KEY_HOLE8_SCORE			= "8";
	public static final String KEY_HOLE9_SCORE			= "9";
	public static final String KEY_HOLE10_SCORE			= "10";
	public static final String KEY_HOLE11_SCORE			= "11";
	public static final String KEY_HOLE12_SCORE			= "12";
	public static final String KEY_HOLE13_SCORE			= "13";
	public static final String KEY_HOLE14_SCORE			= "14";
	public static final String KEY_HOLE15_SCORE			= "15";
	public static final String KEY_HOLE16_SCORE			= "16";
	public static final String KEY_HOLE17_SCORE			= "17";
	public static final String KEY_HOLE18_SCORE			= "18";
	public static final String KEY_RETRY_COUNT			= "keyRetryCount";
	//所持数系
	public static final String KEY_ITEM0_COUNT			= "keyItem0count";				//全回復ドリンク
	public static final String KEY_ITEM1_COUNT			= "keyItem1count";				//レッスンプロ
	public static final String KEY_ITEM2_COUNT			= "keyItem2count";				//リペアカード
	public static final String KEY_ITEM3_COUNT			= "keyItem3count";				//ガチャ券
	public static final String KEY_ITEM9_COUNT			= "keyItem9count";				//パスポート
	/**
	 * Ball count keys follow BALLID order: KEY_BALLn_COUNT belongs to BALLID n.
	 */
	public static final String KEY_BALL0_COUNT			= "keyBall0count";				//NORMALボール
	public static final String KEY_BALL1_COUNT			= "keyBall1count";				//NO WINDボール
	public static final String KEY_BALL2_COUNT			= "keyBall2count";				//HOMINGボール
	public static final String KEY_BALL3_COUNT			= "keyBall3count";				//BACKSPINボール
	public static final String KEY_BALL4_COUNT			= "keyBall4count";				//LOW REPUL. ボール
	public static final String KEY_BALL5_COUNT			= "keyBall5count";				//SUPER ボール
	/**
	 * Club count keys follow the CLUB_NAME index 0 to 15; KEY_CLUB10_COUNT is the utility slot.
	 */
	public static final String KEY_CLUB0_COUNT			= "keyClub0count";				//SW
	public static final String KEY_CLUB1_COUNT			= "keyClub1count";				//PW
	public static final String KEY_CLUB2_COUNT			= "keyClub2count";				//8番アイアン
	public static final String KEY_CLUB3_COUNT			= "keyClub3count";				//7番アイアン	
	public static final String KEY_CLUB4_COUNT			= "keyClub4count";				//6番アイアン
	public static final String KEY_CLUB5_COUNT			= "keyClub5count";				//5番アイアン
	public static final String KEY_CLUB6_COUNT			= "keyClub6count";				//4番アイアン
	public static final String KEY_CLUB7_COUNT			= "keyClub7count";				//3番アイアン
	public static final String KEY_CLUB8_COUNT			= "keyClub8count";				//2番アイアン
	public static final String KEY_CLUB9_COUNT			= "keyClub9count";				//1番アイアン
	public static final String KEY_CLUB10_COUNT			= "keyClub10count";				//ユーティリティ
	public static final String KEY_CLUB11_COUNT			= "keyClub11count";				//5番ウッド
	public static final String KEY_CLUB12_COUNT			= "keyClub12count";				//4番ウッド
	public static final String KEY_CLUB13_COUNT			= "keyClub13count";				//3番ウッド
	public static final String KEY_CLUB14_COUNT			= "keyClub14count";				//2番ウッド
	public static final String KEY_CLUB15_COUNT			= "keyClub15count";				//1番ウッド
	//特殊クラブ
	public static final String KEY_SPECIALCLUB0_COUNT			= "keySpecialClub0count";
	/**
	 * Special-club count keys use the same slots 0 to 15 as CLUB_NAME_SPECIAL.
	 */
	public static final String KEY_SPECIALCLUB1_COUNT			= "keySpecialClub1count";
	public static final String KEY_SPECIALCLUB2_COUNT			= "keySpecialClub2count";
	public static final String KEY_SPECIALCLUB3_COUNT			= "keySpecialClub3count";
	public static final String KEY_SPECIALCLUB4_COUNT			= "keySpecialClub4count";
	public static final String KEY_SPECIALCLUB5_COUNT			= "keySpecialClub5count";	
	public static final String KEY_SPECIALCLUB6_COUNT			= "keySpecialClub6count";
	public static final String KEY_SPECIALCLUB7_COUNT			= "keySpecialClub7count";
	public static final String KEY_SPECIALCLUB8_COUNT			= "keySpecialClub8count";
	public static final String KEY_SPECIALCLUB9_COUNT			= "keySpecialClub9count";
	public static final String KEY_SPECIALCLUB10_COUNT			= "keySpecialClub10count";
	public static final String KEY_SPECIALCLUB11_COUNT			= "keySpecialClub11count";	
	public static final String KEY_SPECIALCLUB12_COUNT			= "keySpecialClub12count";
	public static final String KEY_SPECIALCLUB13_COUNT			= "keySpecialClub13count";
	public static final String KEY_SPECIALCLUB14_COUNT			= "keySpecialClub14count";
	public static final String KEY_SPECIALCLUB15_COUNT			= "keySpecialClub15count";
	public static final String KEY_BGM				= "keyBgm";								//BGM効果音
	/**
	 * The value kept under this key is a club goods ID, which falls in the 18 to 49 range of the
	 * GOODID_ constants below.
	 */
	public static final String KEY_CLUB_GOODID_REPAIRED = "keyClubGoodsIDRepaired";			//修理したクラブのグッズID
	public static final String KEY_PURCHASE_ID		= "keyPurchaseID";
	public static final String KEY_FIRST_ACT		= "keyFirstAct";
	public static final String KEY_START_DATE		= "keyStartDate";
	public static final String KEY_FLG_REPAIR_AFTER_BROKE_CLUB = "keyRepairAfterBrokeClubFlg";
	public static final String PREF_NAME				= "prefName";//PREFS名
	/**
	 * Pattern letters follow java.text.SimpleDateFormat: MM is the month, HH the 24-hour hour and
	 * mm the minute, so month and minute differ only by letter case.
	 */
	public static final String DATE_PATTERN		= "yyyy.MM.dd HH:mm";							//時刻表示のフォーマット
	/**
	 * Regular club goods IDs are 18 plus the CLUB_NAME index: SW at 0 is 18, 7I at 3 is 21, and 1W
	 * at 15 is 33.
	 */
	public static final int GOODID_CLUB_CARBON_SW = 18;
	public static final int GOODID_CLUB_CARBON_PW = 19;
	public static final int GOODID_CLUB_CARBON_8I = 20;
	public static final int GOODID_CLUB_CARBON_7I = 21;		
	public static final int GOODID_CLUB_CARBON_6I = 22;		
	public static final int GOODID_CLUB_CARBON_5I =	23;
	public static final int GOODID_CLUB_CARBON_4I =	24;
	public static final int GOODID_CLUB_CARBON_3I =	25;
	public static final int GOODID_CLUB_CARBON_2I =	26;
	public static final int GOODID_CLUB_CARBON_1I =	27;
	public static final int GOODID_CLUB_CARBON_UT =	28;		
	public static final int GOODID_CLUB_CARBON_5W =	29;
	public static final int GOODID_CLUB_CARBON_4W =	30;
	public static final int GOODID_CLUB_CARBON_3W =	31;
	public static final int GOODID_CLUB_CARBON_2W =	32;
	public static final int GOODID_CLUB_CARBON_1W =	33;
	/**
	 * Special-club goods IDs continue straight on at 34, so the ID is 34 plus the slot, 1W at 15
	 * giving 49; the regular and special ranges never overlap.
	 */
	public static final int GOODID_SPECIALCLUB_CARBON_SW = 34;
	public static final int GOODID_SPECIALCLUB_CARBON_PW = 35;
	public static final int GOODID_SPECIALCLUB_CARBON_8I = 36;
	public static final int GOODID_SPECIALCLUB_CARBON_7I = 37;
	public static final int GOODID_SPECIALCLUB_CARBON_6I = 38;
	public static final int GOODID_SPECIALCLUB_CARBON_5I = 39;
	public static final int GOODID_SPECIALCLUB_CARBON_4I = 40;
	public static final int GOODID_SPECIALCLUB_CARBON_3I = 41;
	public static final int GOODID_SPECIALCLUB_CARBON_2I = 42;
	public static final int GOODID_SPECIALCLUB_CARBON_1I = 43;
	public static final int GOODID_SPECIALCLUB_CARBON_UT = 44;
	public static final int GOODID_SPECIALCLUB_CARBON_5W = 45;
	public static final int GOODID_SPECIALCLUB_CARBON_4W = 46;
	public static final int GOODID_SPECIALCLUB_CARBON_3W = 47;
	public static final int GOODID_SPECIALCLUB_CARBON_2W = 48;
	public static final int GOODID_SPECIALCLUB_CARBON_1W = 49;		
	/**
	 * Ball goods IDs are BALLID plus 10, below the club range that starts at 18.
	 */
	public static final int GOODSID_BALL_NORMAL = 10;
	public static final int GOODSID_BALL_NO_WIND = 11;
	public static final int GOODSID_BALL_HOMING = 12;
	public static final int GOODSID_BALL_BACKSPIN = 13;
	public static final int GOODSID_BALL_LOW_REPULSION = 14;
	public static final int GOODSID_BALL_SUPER = 15;
	/**
	 * KEY_EQUIP_CLUB_NUM and KEY_CURRENT_CLUB_NO are different strings, so they address two
	 * separate stored values.
	 */
	public static final String KEY_EQUIP_CLUB_NUM = "keyEquipClubNum";//装備中のクラブ番号
	/**
	 * Mutable global that starts as off; every class reading Define.isBGMOn sees the last value
	 * written.
	 */
	public static boolean isBGMOn						= false;
	/**
	 * Set once when the Define class is first initialized, so it holds class-load time rather than
	 * the time of any later call; it stays separate from the value under KEY_START_DATE unless
	 * code copies it there.
	 */
	public static Date startDate = new Date();
	/**
	 * Starts at 0 until assigned, as for any int field.
	 */
	public static int stamina;
	/**
	 * Not final and starts true; GreeDefine has its own DEBUG starting false, and the two are
	 * independent.
	 */
	public static boolean DEBUG = true;
}
