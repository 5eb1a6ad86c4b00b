/*
 * Builds the game screen as a vertical stack of a social status bar, a cocos2d OpenGL surface and
 * an ad banner, each sized as a fixed share of the display height. It then attaches the shared
 * CCDirector to that surface and starts it with a title scene. The lifecycle callbacks pass pause,
 * resume and destroy on to the same director. A handler reacts to purchase results by updating
 * item counts kept in SharedPreferences. To do so it reads a stored purchase ID and a club-repair
 * flag.
 */
package jp.bridarex.android.golfgame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import jp.Adlantis.Android.AdlantisView;
import jp.bridarex.android.golfgame.define.Define;
import jp.bridarex.android.golfgame.titlelayer.TitleLayer;
import jp.bridarex.android.golfgame.util.Util;
import jp.talveren.android.sdk.api.ui.GreeStatusBar;
import jp.talveren.android.sdk.core.GreeCore;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

public class HoleInOneGolfActivity extends Activity
{
	private static final String TAG = "HoleInOneGolfActivity";

	private CCGLSurfaceView _GLSurfaceView;
	private LinearLayout _clientView;

	private GreeStatusBar _greeStatusBar;

	/**
	 * Bound to the main looper, so Runnables posted to it from any thread run on the UI thread.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());

	//購入完了・キャンセルのHandler
	public Handler dialogPurchaseHandler = null;

	// 画面の高さ(ピクセル)
	public int heightPixels = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(Define.DEBUG) Util.printLog(TAG, "onCreate");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
	    WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//画面のサイズを取得
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Util.logE("test", "density=" + metrics.density);
		Util.logE("test", "densityDpi=" + metrics.densityDpi);
		Util.logE("test", "scaledDensity=" + metrics.scaledDensity);
		Util.logE("test", "widthPixels=" + metrics.widthPixels);
		Util.logE("test", "heightPixels=" + metrics.heightPixels);
		Util.logE("test", "xDpi=" + metrics.xdpi);
		Util.logE("test", "yDpi=" + metrics.ydpi);
		// Kept for the layout split below and exposed publicly; the field stays 0 until onCreate
		// reaches this line.
		heightPixels = metrics.heightPixels;

		//clientView
		_clientView = new LinearLayout(this);
		_clientView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		_clientView.setOrientation(LinearLayout.VERTICAL);

		//ad
		LinearLayout adView = new LinearLayout(this);
		AdlantisView av = new AdlantisView(this);
		av.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		adView.addView(av);

		//gree
		try {
			// The key store checks the app's signature; when it refuses, the game runs on
			// without the SDK.
			GreeCore.initialize(this);
		} catch (Throwable e) {
			Util.printLog(TAG, "GREE SDK not initialized: " + e);
		}
		LinearLayout greeView = new LinearLayout(this);
		// The status bar is created whether or not the initialization above succeeded.
		_greeStatusBar = new GreeStatusBar(this);
		_greeStatusBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
		greeView.addView(_greeStatusBar);

		LinearLayout glView = new LinearLayout(this);
		_GLSurfaceView = new CCGLSurfaceView(this);
		glView.addView(_GLSurfaceView);

		// ソーシャルとバナー広告の領域の高さの割合
		float socialPerHeight = 4.5f;
		// The three shares add up to 100; with heightPixels 800 the rows get 36, 689 and 75
		// pixels. Each int cast truncates, so at 854 the rows get 38, 735 and 80, leaving one
		// pixel unused.
		float glPerHeight = 86.125f;
		float adPerHeight = 9.375f;

		// ソーシャル＞ゲーム＞広告の順にビューを配置
		_clientView.addView(greeView, FrameLayout.LayoutParams.FILL_PARENT, (int)(heightPixels*socialPerHeight/100));
		_clientView.addView(glView, FrameLayout.LayoutParams.FILL_PARENT, (int)(heightPixels*glPerHeight/100));
		_clientView.addView(adView, FrameLayout.LayoutParams.FILL_PARENT, (int)(heightPixels*adPerHeight/100));

		setContentView(_clientView);

		//購入完了のときの処理
		setUpHandler();

		// The director is attached to the GL view once that view is in the content view, and it
		// must be attached before runWithScene starts the title scene on it.
		CCDirector.sharedDirector().attachInView(_GLSurfaceView);

		// portrait mode
		CCDirector.sharedDirector().setDeviceOrientation(1);

		CCScene scene = CCScene.node_2();
		scene.addChild(new TitleLayer(this));
		CCDirector.sharedDirector().runWithScene(scene);
	}

	//アクティビティが開始時
	@Override
	public void onStart()
	{
		super.onStart();
		if(Define.DEBUG) Util.printLog(TAG, "onStart");
	}

	//アクティビティが一時停止した時
	@Override
	public void onPause()
	{
		super.onPause();
		// Pauses the cocos2d director together with the activity; onResume below restarts it.
		CCDirector.sharedDirector().onPause();
		if(Define.DEBUG) Util.printLog(TAG, "onPause");
	}

	//アクティビティが再開した時
	@Override
	public void onResume()
	{
		super.onResume();
		CCDirector.sharedDirector().onResume();
		if(Define.DEBUG) Util.printLog(TAG, "onResume");
	}

	//アプリを閉じたとき
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Ends the shared director when the activity goes away.
		CCDirector.sharedDirector().end();
		if(Define.DEBUG) Util.printLog(TAG, "onDestroy");
	}

	// ハンドラを設定
	private void setUpHandler() {

		// 購入完了ハンドラー
		dialogPurchaseHandler = new Handler() {

			// The handler was created with no Looper argument from onCreate, so it runs on the
			// main thread, which lets it show Toasts directly.
			@Override
			public void handleMessage(Message msg) {
				String text = "";

				// Only 8 (completed purchase) and 10 (cancelled purchase) change anything visible;
				// 6 and all other values show nothing.
				switch(msg.what) {
				case 8:
					// 購入完了時
					text = "購入完了しました";

					Toast.makeText(HoleInOneGolfActivity.this, text, Toast.LENGTH_SHORT).show();

					// 購入したアイテムのアイテム数を更新
					SharedPreferences savedData = getSharedPreferences(Define.PREF_NAME, MODE_PRIVATE);
					// With no stored purchase ID this reads 0, which takes the lot-of-10 branch
					// below.
					int purchaseID = savedData.getInt(Define.KEY_PURCHASE_ID, 0);

					int itemCount = Util.getGoodsCountWithItemID(savedData, purchaseID);
					int lot = 0;
					// Units granted per purchase: IDs 2 and 9 add 1, ID 3 adds 100 and any other
					// ID adds 10; e.g. ID 3 with 5 owned stores 105.
					if (purchaseID == 2 || purchaseID == 9) {
						lot = 1;
					} else if (purchaseID == 3) {
						lot = 100;
					} else {
						lot = 10;
					}
					Util.logE(TAG, "purchaseID:" + purchaseID + " lot:" + lot);
					Util.updateGoodsCount(savedData, purchaseID, itemCount+=lot);
					
					boolean repairAfterBrokeClubFlg = savedData.getBoolean(Define.KEY_FLG_REPAIR_AFTER_BROKE_CLUB, false);
					// For a repair purchase (ID 2 with the flag set), the unit added above is
					// taken back, so the stored count for ID 2 ends where it started and the
					// repaired club's count is set instead.
					if (repairAfterBrokeClubFlg && purchaseID == 2) {
						// 修理のための購入分はアイテム数に加算しない
						Util.updateGoodsCount(savedData, 2, --itemCount);

						// 修理フラグを解除
						SharedPreferences.Editor editor = savedData.edit();
						editor.putBoolean(Define.KEY_FLG_REPAIR_AFTER_BROKE_CLUB, false);
						// commit writes synchronously, so the flag is cleared before the club
						// count is restored.
						editor.commit();

						// 修理したゴルフクラブの所持数を1にする
						int clubGoodsID = savedData.getInt(Define.KEY_CLUB_GOODID_REPAIRED, 37);
						// Falls back to goods ID 37 when no repaired club ID was stored.
						Util.updateGoodsCount(savedData, clubGoodsID, 1);
					}
					break;

				case 10:
					// 購入キャンセル時
					text = "キャンセルしました";
					Toast.makeText(HoleInOneGolfActivity.this, text, Toast.LENGTH_SHORT).show();
					
					// もし修理をキャンセルしたら
					savedData = getSharedPreferences(Define.PREF_NAME, MODE_PRIVATE);
					purchaseID = savedData.getInt(Define.KEY_PURCHASE_ID, 0);
					
					repairAfterBrokeClubFlg = savedData.getBoolean(Define.KEY_FLG_REPAIR_AFTER_BROKE_CLUB, false);
					// A cancelled repair only clears the flag; no item count changes.
					if (repairAfterBrokeClubFlg && purchaseID == 2) {
						// 修理フラグを解除
						SharedPreferences.Editor editor = savedData.edit();
						editor.putBoolean(Define.KEY_FLG_REPAIR_AFTER_BROKE_CLUB, false);
						editor.commit();
					}
					break;

				case 6:
					// 友達の招待リスト
					String invitedList = (String)msg.obj;
					text = "Invited: " + invitedList;
					break;

				default:
					break;
				}
			}
		};	// 購入完了ハンドラーの終わり
	}
}
