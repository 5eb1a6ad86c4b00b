/*
 * Handles C2DM push traffic for the SDK. onRegistered reports the new registration id and the
 * device's ANDROID_ID to the server, and onMessage routes each incoming message by app state. When
 * GreeCore reports the app is in the background, types none, service message and service request
 * become status bar notifications built by notify. In the foreground, every listed type except
 * none opens GreeC2DMNotifyDialog instead. Service-type notifications route taps through
 * GreeC2DMRelayActivity, which reads the type, info-key and app-start extras set here, and payload
 * fields arrive as string extras whose keys start with in-.
 */
package jp.talveren.android.sdk.api.notification.c2dm;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.c2dm.C2DMBaseReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.android.sdk.R;
import jp.talveren.android.sdk.api.GreeRequest;
import jp.talveren.android.sdk.core.GreeCore;

/**
 * Receiver class for receiving push notifications.
 * You can receive push notifications by extending this class. 
 */
public abstract class GreeC2DMReceiver extends C2DMBaseReceiver {

    private static final String TAG                     = "GreeC2DMReceiver";

    /**
     * Relative endpoint path that onRegistered passes to GreeRequest through getRegisterUrl.
     */
    private static final String C2DM_REGISTER_ACTION_URL = "/registerpnkey/@me/@self/@app";
	
    /**
     * Stored as the dialog's act extra when in-act is missing or not a number.
     */
    private static final int    INVALID_ID              = -1;
    /**
     * Upper bound on how many tasks notify scans with both getRecentTasks and getRunningTasks.
     */
    private static final int    CHECK_TASK_NUM          = 50;

    /**
     * Payload keys that getMessageString refuses to return, so subclasses reading custom fields
     * get null for these.
     */
    private static final String reservedWord[]          = { "in-type", "in-title", "in-body", "in-sound",
                                                            "in-notifyid", "in-infokey" };

    /**
     * Reads the sender id when the receiver is constructed, so GreeC2DMUtil.initialize must
     * already have run; otherwise the base class gets GreeC2DMUtil's initial value.
     */
    public GreeC2DMReceiver() {
        super(GreeC2DMUtil.getSenderId());
    }

    @Override
    public void onRegistered(Context context, String registrationId) {
		// Builds the body the server receives: the platform name, the ANDROID_ID from getDeviceId
		// and the new C2DM key.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("device", "android");
		params.put("device_id", getDeviceId(context));
		params.put("notification_key", registrationId);
		GreeRequest request = new GreeRequest();
		request.makeGreeRequest(getRegisterUrl(), 2, params);
    }
    
	private String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
    
	private String getRegisterUrl() {
		return C2DM_REGISTER_ACTION_URL;
	}
	
    @Override
    protected void onMessage(Context context, Intent intent) {
        // Only the exact value false disables push handling; any other resource value, including
        // False, lets the message through.
        if (context.getResources().getString(R.string.gree_use_push_notification).equals("false")) {
            return;
        }

        // Messages are dropped unless GreeCore reports an authorized user, whether the app is in
        // the background or the foreground.
        if (!GreeCore.getInstance().isAuthorized()) {
            Log.d(TAG, "Not authorized.");
            return;
        }

        if (GreeCore.isInBackground()) {
            Integer type;
            try {
                // A missing in-type reaches Integer.valueOf as null, which also throws
                // NumberFormatException, so absent and non-numeric types both end here.
                type = Integer.valueOf(getMessageStringInternal(intent, "in-type"));
            } catch (NumberFormatException e) {
                Log.w(TAG, "Not defined notification type.");
                return;
            }

            // In the background only three type codes pass: 0, 0x100 and 0x200. For example, a
            // friend login (0x04) is dropped here.
            if (type != GreeC2DMUtil.FLAG_NOTIFICATION_NONE
                    && type != GreeC2DMUtil.FLAG_NOTIFICATION_SERVICE_MESSAGE
                    && type != GreeC2DMUtil.FLAG_NOTIFICATION_SERVICE_REQUEST) {
                return;
            }

            String title = getMessageStringInternal(intent, "in-title");
            String body = getMessageStringInternal(intent, "in-body");
            String soundUri = getMessageStringInternal(intent, "in-sound");
            String infokey = getMessageStringInternal(intent, "in-infokey");
            boolean isSound = false;

            // Only the presence of in-sound matters; its text is never used, and notify plays the
            // default sound.
            if (soundUri != null) {
                isSound = true;
            }

            Integer notifyId;
            try {
                // When in-notifyid is absent or not numeric, the type doubles as the id. For
                // example, two service messages without ids (type 256) share one slot, and the
                // later one replaces the earlier.
                notifyId = Integer.valueOf(getMessageStringInternal(intent, "in-notifyid"));
            } catch (NumberFormatException e) {
                notifyId = type;
            }
            
            notify(context, type, notifyId, title, body, isSound, infokey);

        } else {
            // In the foreground two switches must both allow the dialog: this resource flag and
            // GreeCore's in-app view flag, which GreeC2DMRelayActivity turns on.
            if (context.getResources().getString(R.string.gree_use_in_app_notification).equals("false")) {
                return;
            }
            
            if (!GreeCore.getInstance().getIsShowInAppView()) {
               return;
            }

            Integer type;
            try {
                type = Integer.valueOf(getMessageStringInternal(intent, "in-type"));
            } catch (NumberFormatException e) {
                Log.w(TAG, "Not defined notification type.");
                return;
            }

            // Every defined type except 0 is shown in the foreground.
            if (!(type == GreeC2DMUtil.FLAG_NOTIFICATION_CUSTOM_MESSAGE
                    || type == GreeC2DMUtil.FLAG_NOTIFICATION_MY_LOGIN
                    || type == GreeC2DMUtil.FLAG_NOTIFICATION_FRIEND_LOGIN
                    || type == GreeC2DMUtil.FLAG_NOTIFICATION_MY_ACHIEVEMENT
                    || type == GreeC2DMUtil.FLAG_NOTIFICATION_FRIEND_ACHIEVEMENT
                    || type == GreeC2DMUtil.FLAG_NOTIFICATION_MY_HIGHSCORE
                    || type == GreeC2DMUtil.FLAG_NOTIFICATION_FRIEND_HIGHSCORE
                    || type == GreeC2DMUtil.FLAG_NOTIFICATION_SERVICE_MESSAGE || type == GreeC2DMUtil.FLAG_NOTIFICATION_SERVICE_REQUEST)) {
                return;
            }
            String title = getMessageStringInternal(intent, "in-title");
            String infokey = getMessageStringInternal(intent, "in-infokey");
            String timer = getMessageStringInternal(intent, "in-timer");

            Integer act;
            try {
                act = Integer.valueOf(getMessageStringInternal(intent, "in-act"));
            } catch (NumberFormatException e) {
                act = INVALID_ID;
            }

            // The dialog reads these extras; info-key and timer are added only when present, so
            // the dialog sees an absent key rather than a null value.
            Intent intentDialog = new Intent(context, GreeC2DMNotifyDialog.class);
            intentDialog.putExtra("type", type);
            intentDialog.putExtra("text", title);
            intentDialog.putExtra("act", act);
            
            if (infokey != null) {
                intentDialog.putExtra("info-key", infokey);
            }
            if (timer != null) {
                intentDialog.putExtra("timer", timer);
            }
            // The dialog is started from the receiver rather than from an Activity, which Android
            // allows only with FLAG_ACTIVITY_NEW_TASK.
            intentDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentDialog);
        }
    }

    /**
     * メッセージに含まれる文字列を取得します
     * 
     * @param key
     *            パラメータのkey
     */
    public String getMessageString(Intent intent, String key) {
        // The match is case-sensitive, so a key such as IN-TITLE is not blocked.
        for (int i = 0; i < reservedWord.length; i++) {
            if (reservedWord[i].equals(key)) {
                return null;
            }
        }

        return getMessageStringInternal(intent, key);
    }

    /**
     * Unfiltered read used by onMessage itself; it returns null when the extra is absent.
     */
    private String getMessageStringInternal(Intent intent, String key) {
        return intent.getStringExtra(key);
    }

    /**
     * Registration errors are ignored, so this class makes no retry and no report.
     */
    @Override
    public void onError(Context content, String errorId) {
        // 何もしない
    }

    /**
     * Builds and posts the status bar notification, under an id made from the app id and notifyId,
     * with a tap target chosen by task state and type.
     */
    private void notify(Context context, Integer type, Integer notifyId, String title, String bodyMsg,
            boolean isSound, String infokey) {
        int icon = R.drawable.icon_notification_bar;
        CharSequence tickerText = title;

        NotificationManager mNotificationManager;
        String appId = context.getString(R.string.app_id);
        // Appends notifyId, padded to four digits, to the app_id string and parses the result: app
        // id 123 with notifyId 5 gives 1230005. The joined digits must fit in an int or
        // Integer.valueOf throws NumberFormatException, and a notifyId above 9999 makes a longer
        // suffix.
        int notifyDisplayMax = Integer.valueOf(appId + String.format("%04d", notifyId));
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes any notification already posted under this id so the new one takes its place.
        mNotificationManager.cancel(notifyDisplayMax);

        Intent notificationIntent = null;
        PackageManager pm = getPackageManager();

        // 過去の自分自身のActivityがあるかどうかをチェック
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Takes the first recent task whose base intent belongs to this package, so a tap resumes
        // that task's entry point rather than making a fresh launch.
        List<RecentTaskInfo> rt = am.getRecentTasks(CHECK_TASK_NUM, 0);
        chkReturnActivity: for (RecentTaskInfo recentTaskInfo : rt) {
            if (recentTaskInfo.baseIntent.getComponent().getPackageName().equals(context.getPackageName())) {
                notificationIntent = recentTaskInfo.baseIntent;
                break chkReturnActivity;
            }
        }

        // Falls back to the package's launcher intent when none of the 50 recent tasks checked
        // belongs to this package.
        if (notificationIntent == null) {
            // 過去の自分自身のActivityが見つからない場合はMainActivityを起動
            notificationIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        }

        // For the two service types, the intent found above is replaced by one for
        // GreeC2DMRelayActivity that carries the type and info-key.
        if (type == GreeC2DMUtil.FLAG_NOTIFICATION_SERVICE_MESSAGE
                || type == GreeC2DMUtil.FLAG_NOTIFICATION_SERVICE_REQUEST) {
            notificationIntent = new Intent(this, GreeC2DMRelayActivity.class);
            notificationIntent.putExtra("type", type);
            notificationIntent.putExtra("info-key", infokey);

            boolean appStart = true;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // appStart stays true only when none of up to 50 running tasks has this package as its
            // base activity.
            List<RunningTaskInfo> tsk = activityManager.getRunningTasks(CHECK_TASK_NUM);
            for (RunningTaskInfo info : tsk) {
                if (info.baseActivity.getPackageName().equals(context.getPackageName())) {
                    appStart = false;
                    break;
                }
            }

            // The extra is added only when true, because the relay activity tests whether the key
            // exists, not its value.
            if (appStart) {
                notificationIntent.putExtra("app-start", appStart);
            }
        }

        // The custom layout shows the icon and the body; the title appears only as ticker text.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.gree_notification_bar_layout);
        contentView.setImageViewResource(R.id.image, icon);
        contentView.setTextViewText(R.id.text, bodyMsg);

        Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
        notification.contentView = contentView;
        if (isSound) {
            // A sound request also adds vibration: no delay, then 100 ms.
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.vibrate = new long[] { 0, 100 };
        }

        // Each notification's own id is its request code, so every notification keeps its own
        // extras; FLAG_UPDATE_CURRENT refreshes only a notification posted again under that id.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, notifyDisplayMax, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, context.getString(R.string.app_name));
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, bodyMsg);
        notification.contentIntent = contentIntent;
        // Auto-cancel clears the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(notifyDisplayMax, notification);
    }
}
