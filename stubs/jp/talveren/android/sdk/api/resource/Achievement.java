// Replacement for the SDK's achievements (not in the first commit): this app's achievements for
// a user, in the platform's order, each of which can be unlocked.
package jp.talveren.android.sdk.api.resource;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.android.sdk.api.OnResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class Achievement {
    private final String id;
    private final String userId;

    private Achievement(String id, String userId) {
        this.id = id;
        this.userId = userId;
    }

    public static void list(final People user, OnResponseListener<ListableResource<Achievement>> listener) {
        new ApiCall<ListableResource<Achievement>>() {
            @Override
            ListableResource<Achievement> convert(JSONObject json) throws Exception {
                JSONArray entry = json.getJSONArray("entry");
                List<Achievement> items = new ArrayList<Achievement>();
                for (int i = 0; i < entry.length(); i++) {
                    items.add(new Achievement(entry.getJSONObject(i).getString("id"), user.getId()));
                }
                return new ListableResource<Achievement>(items);
            }
        }.run("/achievements/" + user.getId() + "/@app", 1, null, listener);
    }

    public void unlock(OnResponseListener<Void> listener) {
        new ApiCall<Void>() {
            @Override
            Void convert(JSONObject json) {
                return null;
            }
        }.run("/achievements/" + userId + "/@app/" + id, 2, null, listener);
    }
}
