// Replacement for the SDK's request counter (not in the first commit): the number of pending
// requests for the user, read from the platform's server and cached for a survival time.
package jp.talveren.android.sdk.core;

import jp.talveren.android.sdk.core.request.OnResponseCallback;

import org.json.JSONObject;

public class GreeRequestCount {
    public static interface UpdateListener {
        void onUpdated(int num);
    }

    private int count;
    private long fetchedAt;
    private long survivalMillis = 60000;
    private UpdateListener titlebarListener;
    private UpdateListener dashboardListener;
    private UpdateListener customListener;

    public void initialize() {
        count = 0;
        fetchedAt = 0;
    }

    /** The known count now; the server's count reaches the listeners later. */
    public int getCount(final UpdateListener l) {
        User.SignedJSONClient client = new User.SignedJSONClient();
        client.consumerRequestSigned(GreeURL.getApiEndpoint() + "/requestcount/@me", new OnResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                count = response.optInt("count", count);
                fetchedAt = System.currentTimeMillis();
                notifyListeners(l);
            }

            @Override
            public void onFailure(String response) {
            }
        });
        return count;
    }

    public int getCountFromCache(UpdateListener l) {
        if (fetchedAt == 0 || System.currentTimeMillis() - fetchedAt > survivalMillis) {
            return getCount(l);
        }
        return count;
    }

    private void notifyListeners(UpdateListener l) {
        for (UpdateListener x : new UpdateListener[] {l, titlebarListener, dashboardListener, customListener}) {
            if (x != null) {
                x.onUpdated(count);
            }
        }
    }

    public void clearCountCache() {
        fetchedAt = 0;
    }

    public void setSurvivalTime(long sec) {
        survivalMillis = sec * 1000;
    }

    public void setTitlebarListener(UpdateListener l) {
        titlebarListener = l;
    }

    public void setDashboardListener(UpdateListener l) {
        dashboardListener = l;
    }

    public void setCustomListener(UpdateListener l) {
        customListener = l;
    }
}
