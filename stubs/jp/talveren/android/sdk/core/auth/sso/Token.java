// Replacement for the SDK's single sign-on token request (not in the first commit): asks an
// installed app that offers sign-on for a token, by a broadcast to that app; it answers with the
// broadcast "jp.talveren.android.sdk.sso.TOKEN_REPLY", which TokenReceiver hands to the search.
package jp.talveren.android.sdk.core.auth.sso;

import android.content.Context;
import android.content.Intent;

class Token {
    static final String ACTION_REQUEST = "jp.talveren.android.sdk.sso.REQUEST_TOKEN";

    private final Context mContext;

    Token(Context context) {
        mContext = context;
    }

    void request(String packageName) {
        Intent i = new Intent(ACTION_REQUEST);
        i.setPackage(packageName);
        i.putExtra("caller", mContext.getPackageName());
        mContext.sendBroadcast(i);
    }
}
