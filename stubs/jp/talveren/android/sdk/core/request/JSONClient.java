// Replacement for the SDK's JSON client (not in the first commit).
package jp.talveren.android.sdk.core.request;

import java.io.IOException;

import jp.talveren.android.sdk.core.GreeCore;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONClient extends BaseClient<JSONObject> {
    @Override
    protected JSONObject convertResponseBody(String data) throws IOException {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Signed with the consumer alone (2-legged). */
    public void consumerRequest(String url, int method, OnResponseCallback<JSONObject> cb) {
        setConsumer(GreeCore.getInstance().getOAuthConsumerFor2Legged());
        async(url, method, null, cb);
    }
}
