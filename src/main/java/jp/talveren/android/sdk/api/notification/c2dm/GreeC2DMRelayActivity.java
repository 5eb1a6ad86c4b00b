/*
 * Turns a tap on a service-type push notification into the SDK's notification list and then closes
 * itself. When the app-start extra is present, which GreeC2DMReceiver sets only if no task of the
 * app was running, it first turns on the in-app view and starts the app's first activity named in
 * resources. With both type and info-key extras it opens the list for that entry and logs an
 * analytics event for requests or messages; otherwise it opens the plain list.
 */
package jp.talveren.android.sdk.api.notification.c2dm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import jp.talveren.android.sdk.R;
import jp.talveren.android.sdk.api.Gree;
import jp.talveren.android.sdk.api.ui.GreeNotificationListActivity;
import jp.talveren.android.sdk.core.GreeAnalytics;
import jp.talveren.android.sdk.core.GreeCore;

/**
 * Push通知からNotificationListActivityを起動するための中継Activityクラス
 */
public class GreeC2DMRelayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();

		if (b != null) {

			if (b.containsKey("app-start")) {
				// アプリの起動処理
				if (getString(R.string.gree_use_in_app_notification).toLowerCase().equals("true")) {
					GreeCore.getInstance().setIsShowInAppView(true);
				}

				Intent intent = new Intent();
				intent.setClassName(getApplicationContext(), getString(R.string.gree_first_activity));
				startActivity(intent);
			}

			// Both keys are present in intents from GreeC2DMReceiver even when the info-key value
			// is null.
			if (b.containsKey("type") && b.containsKey("info-key")) {
				Integer type = b.getInt("type");
				String infoKey = b.getString("info-key");
				GreeNotificationListActivity.launch(this, type, infoKey);
				
			    HashMap <String, String> params = new HashMap<String, String> ();
			    params.put("p", infoKey);
									
				params.put("t", GreeCore.Util.getTimeStamp());
				
				if (type == GreeC2DMUtil.FLAG_NOTIFICATION_SERVICE_REQUEST) {
					params.put("from_sdka", "request_" + Gree.getApplicationInfo().getId());
					// Push通知からの起動
			        GreeAnalytics.log("3", params);
				} else if (type == GreeC2DMUtil.FLAG_NOTIFICATION_SERVICE_MESSAGE) {
					params.put("from_sdka", "message_" + Gree.getApplicationInfo().getId());
					GreeAnalytics.log("4", params);
				}
			    
			} else {
				GreeNotificationListActivity.launch(this);
			}

		} else {
			GreeNotificationListActivity.launch(this);
		}

		// Finishing right away keeps the relay out of the back stack.
		finish();
	}
}
