// Replacement for the SDK's leaderboard score (not in the first commit).
package jp.talveren.android.sdk.api.resource;

import java.util.HashMap;
import java.util.Map;

import jp.talveren.android.sdk.api.OnResponseListener;

import org.json.JSONObject;

public class Score {
    public static void submit(String leaderboardId, long score, OnResponseListener<Void> listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("score", score);
        new ApiCall<Void>() {
            @Override
            Void convert(JSONObject json) {
                return null;
            }
        }.run("/scores/@me/" + leaderboardId, 2, params, listener);
    }
}
