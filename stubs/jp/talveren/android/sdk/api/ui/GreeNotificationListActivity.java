// Replacement for the SDK's notification list (not in the first commit): the platform's list
// page in a web view, opened at a given notification when asked.
package jp.talveren.android.sdk.api.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import jp.talveren.android.sdk.core.GreeURL;

public class GreeNotificationListActivity extends Activity {
    public static void launch(Context context) {
        context.startActivity(new Intent(context, GreeNotificationListActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void launch(Context context, int type, String infoKey) {
        context.startActivity(new Intent(context, GreeNotificationListActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("type", type).putExtra("info-key", infoKey));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView view = new WebView(this);
        setContentView(view);
        String url = GreeURL.getApiEndpoint() + "/ui/notifications";
        if (getIntent().hasExtra("info-key")) {
            url += "?type=" + getIntent().getIntExtra("type", 0) + "&key=" + getIntent().getStringExtra("info-key");
        }
        view.loadUrl(url);
    }
}
