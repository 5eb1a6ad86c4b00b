// Replacement for the SDK's user record (not in the first commit): the signed-in user's data,
// fetched from the platform's people API and kept in SharedPreferences.
package jp.talveren.android.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import jp.talveren.android.sdk.core.request.JSONClient;
import jp.talveren.android.sdk.core.request.OnResponseCallback;

import org.json.JSONObject;

public class User {
    public interface UpdateListener {
        void onUpdated();
    }

    private final SharedPreferences prefs;

    public User(Context context) {
        prefs = context.getSharedPreferences("gree_user", Context.MODE_PRIVATE);
    }

    /** Fetches the user; false when the server can't be read. The listener runs on the main looper. */
    public boolean updateAll(final UpdateListener listener) {
        JSONObject me = new SignedJSONClient().fetch(GreeURL.getApiEndpoint() + "/people/@me/@self");
        if (me == null) {
            return false;
        }
        JSONObject entry = me.optJSONObject("entry");
        if (entry == null) {
            entry = me;
        }
        prefs.edit().putString("id", entry.optString("id")).putString("nickname", entry.optString("nickname"))
                .putString("thumbnailUrl", entry.optString("thumbnailUrl")).commit();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdated();
                }
            });
        }
        return true;
    }

    public String getId() {
        return prefs.getString("id", null);
    }

    public String getNickName() {
        return prefs.getString("nickname", null);
    }

    public String getAvatarUrl() {
        return prefs.getString("thumbnailUrl", null);
    }

    /** Signed with the signed-in user's token (3-legged). */
    static final class SignedJSONClient extends JSONClient {
        SignedJSONClient() {
            setConsumer(GreeCore.getInstance().getOAuthConsumer());
        }

        /** A GET on the clients' pool, waited for (the caller may be the main thread); null on failure. */
        JSONObject fetch(final String url) {
            try {
                return EXECUTOR.submit(new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() {
                        return syncRequest(url, 1, null);
                    }
                }).get();
            } catch (Exception e) {
                return null;
            }
        }

        void consumerRequestSigned(String url, OnResponseCallback<JSONObject> cb) {
            async(url, 1, null, cb);
        }
    }
}
