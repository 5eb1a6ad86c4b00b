// Replacement for the SDK's token store (not in the first commit): the access token and its
// secret in SharedPreferences, shared by every instance.
package jp.talveren.android.sdk.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthTokenStorage {
    private final SharedPreferences prefs;

    public AuthTokenStorage(Context context) {
        prefs = context.getSharedPreferences("gree_auth_token", Context.MODE_PRIVATE);
    }

    public String getToken() {
        return prefs.getString("token", null);
    }

    public String getSecret() {
        return prefs.getString("secret", null);
    }

    public void setToken(String token) {
        prefs.edit().putString("token", token).commit();
    }

    public void setSecret(String secret) {
        prefs.edit().putString("secret", secret).commit();
    }
}
