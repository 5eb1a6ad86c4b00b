// Replacement for the SDK's people resource (not in the first commit).
package jp.talveren.android.sdk.api.resource;

import jp.talveren.android.sdk.api.OnResponseListener;

import org.json.JSONObject;

public class People {
    private final String id;

    People(JSONObject json) {
        id = json.optString("id");
    }

    public String getId() {
        return id;
    }

    public static void me(String fields, OnResponseListener<People> listener) {
        new ApiCall<People>() {
            @Override
            People convert(JSONObject json) {
                JSONObject entry = json.optJSONObject("entry");
                return new People(entry != null ? entry : json);
            }
        }.run("/people/@me/@self", 1, null, listener);
    }
}
