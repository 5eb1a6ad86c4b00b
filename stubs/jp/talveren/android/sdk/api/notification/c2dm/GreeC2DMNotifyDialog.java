// Replacement for the SDK's in-app notification (not in the first commit): a small dialog
// activity with the message's text; a tap opens the notification list at its key.
package jp.talveren.android.sdk.api.notification.c2dm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import jp.talveren.android.sdk.R;
import jp.talveren.android.sdk.api.ui.GreeNotificationListActivity;

public class GreeC2DMNotifyDialog extends Activity {
    public static void launchInAppNotificationWelcomeMsg(Context context) {
        if (!"true".equals(context.getString(R.string.gree_use_in_app_notification))) {
            return;
        }
        context.startActivity(new Intent(context, GreeC2DMNotifyDialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("type", GreeC2DMUtil.FLAG_NOTIFICATION_MY_LOGIN).putExtra("text", "Welcome"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent in = getIntent();
        TextView text = new TextView(this);
        text.setText(in.getStringExtra("text"));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (in.getStringExtra("info-key") != null) {
                    GreeNotificationListActivity.launch(GreeC2DMNotifyDialog.this, in.getIntExtra("type", 0),
                            in.getStringExtra("info-key"));
                }
                finish();
            }
        });
        setContentView(text);
        String timer = in.getStringExtra("timer");
        int seconds = 3;
        if (timer != null && timer.matches("\\d+")) {
            seconds = Integer.parseInt(timer);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, seconds * 1000L);
    }
}
