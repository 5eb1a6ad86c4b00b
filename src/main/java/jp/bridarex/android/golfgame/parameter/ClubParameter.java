/*
 * Builds one club's stats from a single club number: num % 16 picks its power, short name and
 * type, while num / 16 picks accuracy and display accuracy from the Define tables. The grade label
 * depends on an owned-goods count read from shared preferences.
 */
package jp.bridarex.android.golfgame.parameter;

import android.content.Context;
import android.content.SharedPreferences;

import jp.bridarex.android.golfgame.define.Define;
import jp.bridarex.android.golfgame.util.Util;

public class ClubParameter {
	
	public static final int w = 0;
	public static final int i = 2;
	public static final int pw = 3;
	public static final int ut = 1;
	public static final int sw = 4;
	
	/* クラブ固有のデータ */
	public int type; //クラブのタイプ（ウッドなど)
	public int durability; //耐久度
	public int stock; //クラブの残り
	public int number; //クラブの番号（長所、短所も含む）
	public int power; //飛距離
	public float accuracy; //方向への正確性
	public float radian; //上への正確性（タイプ別）
	
	public int dispAccuracy; //表示用正確性
	/* 表示用データ */
	
	String clubName; //クラブの名前
	String gradeName; //クラブのグレード
	String info; //クラブの正確性みたいなやつ。短所
	
	
	/*
	 * numを保持してpowerなどの再計算を行う
	 * */
	public ClubParameter(int num, Context context){
		type = checkClubType(num);
		durability = 0;
		stock = 0;
		number = num;
		//数値がグレードしていても同様（下一ケタを抜き）
		power = Define.CLUB_POWER[num%16];
		// For example, num 21 gives power index 21 % 16 = 5 and accuracy index 21 / 16 = 1.
		accuracy = Define.CLUB_ACCURACY[num/16];
		//精度半径
		radian = Define.CLUB_RADIAN[type]/180f*(float)Math.PI;
		//クラブのグレード
		SharedPreferences pref = context.getSharedPreferences(Define.PREF_NAME, Context.MODE_PRIVATE);
		// The owned count of goods item num + 18 picks one of the two grade names; a count of zero
		// or less gives the second one.
		int goodsCount = Util.getGoodsCountWithItemID(pref, num +18);
		if(goodsCount > 0){
			gradeName = "\u30ab\u30fc\u30dc\u30f3";
		}else{
			gradeName = "\u30a2\u30eb\u30df";
		}
		
		//短所
		clubName = Define.CLUB_SHORTNAME[num%16];
		info = " ";
		dispAccuracy = Define.CLUB_DISP_ACCURACY[num/16];
	}
	
	
	/**
	 * クラブのナンバーから種別（ドライバー、UTなど)調べる
	 * @param clubNum
	 * @return
	 */
	private int checkClubType(int clubNum){
		// Maps num % 16 as follows: above 10 gives w, exactly 10 keeps ut, 2 to 9 gives i, 1 gives
		// pw and 0 gives sw. For example, 26 % 16 = 10 gives ut.
		int type = ut;
		if(clubNum % 16 > 10){ //ドライバ
			type = w;
		}else if(clubNum % 16 == 10 ){ //UT（初期値のまま）
		}else if (clubNum % 16 > 1){ //アイアン
			type = i;
		}else if(clubNum % 16 == 1){ //ピッチング
			type = pw;
		}else{ //サンド
			type = sw;
		}
		
		return type;
	}
	
}
