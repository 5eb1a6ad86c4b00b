// Billing stand-in (the platform's payment service can't be had). It answers unpaid: the
// handler gets what = 10 (cancelled). Only a test's own call to answerPaid(true) makes it answer
// paid (what = 8); nothing in the program calls it.
package jp.talveren.android.sdk.api.wallet;

import android.app.Activity;
import android.os.Handler;

public class Payment {
    private static boolean sPaid;
    private Handler mHandler;

    public static void answerPaid(boolean paid) {
        sPaid = paid;
    }

    public Payment setHandler(Handler handler) {
        mHandler = handler;
        return this;
    }

    public void showItemsList(Activity activity, String url) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(sPaid ? 8 : 10);
        }
    }
}
