/*
 * Holds the notification type codes shared by GreeC2DMReceiver and GreeC2DMRelayActivity, plus the
 * C2DM sender id. initialize reads the sender id from resources when push is enabled. It must run
 * before any receiver is constructed and before register is called, because both read getSenderId.
 * register asks C2DMessaging to register the device only on API level 8 and above.
 */
package jp.talveren.android.sdk.api.notification.c2dm;

import android.content.Context;
import android.os.Build;

import com.google.android.c2dm.C2DMessaging;

import jp.talveren.android.sdk.R;

/**
 * Push通知で使用するユーティリティクラス
 */
public class GreeC2DMUtil {

    /** 表示抑止 */
    public static final int   FLAG_NOTIFICATION_NONE                = 0x00000000;
    /** カスタムメッセージ */
    public static final int   FLAG_NOTIFICATION_CUSTOM_MESSAGE      = 0x00000001;
    /** 自分のログイン */
    public static final int   FLAG_NOTIFICATION_MY_LOGIN            = 0x00000002;
    /** フレンドのログイン */
    public static final int   FLAG_NOTIFICATION_FRIEND_LOGIN        = 0x00000004;
    /** 自分の実績 */
    public static final int   FLAG_NOTIFICATION_MY_ACHIEVEMENT      = 0x00000008;
    /** フレンドの実績 */
    public static final int   FLAG_NOTIFICATION_FRIEND_ACHIEVEMENT  = 0x00000010;
    /** 自分のハイスコア */
    public static final int   FLAG_NOTIFICATION_MY_HIGHSCORE        = 0x00000020;
    /** フレンドのハイスコア */
    public static final int   FLAG_NOTIFICATION_FRIEND_HIGHSCORE    = 0x00000040;
    /** 外部メッセージ */
    public static final int   FLAG_NOTIFICATION_SERVICE_MESSAGE     = 0x00000100;
    /** 外部リクエスト */
    public static final int   FLAG_NOTIFICATION_SERVICE_REQUEST     = 0x00000200;

    /**
     * Stays at its initial value until initialize runs with push enabled, and is shared statically
     * by every caller.
     */
    private static String      sSenderId           = ""; // Googleへ端末登録時に使用する値

    public static void initialize(Context context) {
        // The push flag is compared case-insensitively here, so True also enables it, unlike the
        // exact check in GreeC2DMReceiver.onMessage.
        if (context.getResources().getString(R.string.gree_use_push_notification).toLowerCase().equals("true")) {
            setSenderId(context.getString(R.string.gree_push_notification_sender_id));
        }
    }

    /**
     * SenderIdを格納する
     */
    private static final void setSenderId(String googleSenderId) {
        if (googleSenderId == null) {
            throw new RuntimeException(
                    "Set the gree_push_notification_sender_id in strings.xml on your application!");
        }
        sSenderId = googleSenderId;
    }

    /**
     * SenderIdを取得する
     */
    public static final String getSenderId() {
        return sSenderId;
    }

    /**
     * C2dmにプッシュ通知の登録要求を発行する<br>
     * (プッシュ通知を許可している時のみ)
     */
    public static final void register(Context context) {
        /* プッシュ通知を許可しているか */
        if (context.getResources().getString(R.string.gree_use_push_notification).toLowerCase()
                .equals("true")) {
            // AndroidのSDKバージョンが8以上
            if (Build.VERSION.SDK_INT >= 8) {
                // Below API 8 the call is skipped without notice, so no registration request is
                // made from here.
                C2DMessaging.register(context, GreeC2DMUtil.getSenderId());
            }
        }
    }
}
