/*
 * Holds one shared purchase helper plus static callback slots, and opens the wallet Payment item
 * list for one item ID. Callers must set context to a HoleInOneGolfActivity before calling
 * openPaymentBrowser, because that method casts it to reach the activity's purchase handler.
 * ResultLayer.buyTicket does this inside a Runnable posted to the activity handler.
 */
package jp.bridarex.android.golfgame.purchase;

import android.content.Context;

import jp.bridarex.android.golfgame.HoleInOneGolfActivity;
import jp.bridarex.android.golfgame.util.Util;
import jp.talveren.android.sdk.api.wallet.Payment;

import org.cocos2d.nodes.CCDirector;

/**
 * 購入用のクラス。
 * 呼び出し元で必要ないくつかの変数をstaticでもっておく
 * 
 */
public class BuyHandler {
	
	private static final String TAG_OSUZKI = "___BuyHandler";
	
	/** コールバック用 */
	public static Object _taget = null;
	/** コールバック用 */
	public static Object _selector = null;
	/** コールバック用 */
	public static Object _object = null;
	
	/** 自身 */
	private static BuyHandler _instance = new BuyHandler();
	
	/** 商品ID */
	private int _buyItemNum = 0;
	
	/** 販売商品のタイプ（ゲームコインとかジェムとか) */
	private int _buyItemType = 0;
	
	/** 親(activity)のcontext */
	public Context context = null;
	
	/**
	 * シングルトン用のインスタンス取得
	 * @return
	 */
	public static BuyHandler getInstance() {
        return _instance;
	}
    
	/**
	 * コンストラクタ
	 */
    private BuyHandler() {
    }
	
    /**
     * コールバック用
     * @param target
     * @param selector
     * @param obj
     */
	public void setFunctionTarget(Object target, Object selector, Object obj) {
		_taget = target;
		_selector = selector;
		if(obj == null) {
			_object = new Object();
		} else {
			_object = null;
		}
	}
	
	/**
	 * URLから購入画面を表示
	 */
	public void openPaymentBrowser(String url, int buyItemID) {
		
		// The item ID is appended as a query string that starts with "?", so url must not already
		// carry its own query.
		String appendingURL = "?id=YOUR_APP_ID" +
		"&itemid="+buyItemID;

		url = url + appendingURL;

		Util.logE(TAG_OSUZKI, "openPaymentBrowser start URL: " + url);
		
		HoleInOneGolfActivity gmContext = (HoleInOneGolfActivity)context;
		
		// Purchase results go to the activity's dialogPurchaseHandler rather than to this class,
		// and the list opens over the cocos2d director's activity.
		new Payment().setHandler(gmContext.dialogPurchaseHandler).showItemsList(
				CCDirector.sharedDirector().getActivity(),
				url);
		
	}
    
}
