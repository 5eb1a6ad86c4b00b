// Replacement part of the SDK's single sign-on (not in the first commit): receives another app's
// answer to a token request (its package, empty when it has no token) and hands it to the search.
package jp.talveren.android.sdk.core.auth.sso;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TokenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SearchTask.callback(intent.getStringExtra("package"));
    }
}
