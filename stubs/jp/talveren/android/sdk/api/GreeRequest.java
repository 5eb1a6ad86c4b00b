// Replacement for the SDK's API request (not in the first commit): a call to the platform's API,
// signed with the signed-in user's token; synchronous, for background callers.
package jp.talveren.android.sdk.api;

import java.io.IOException;
import java.util.Map;

import jp.talveren.android.sdk.core.GreeCore;
import jp.talveren.android.sdk.core.GreeURL;
import jp.talveren.android.sdk.core.request.BaseClient;

public class GreeRequest extends BaseClient<String> {
    public GreeRequest() {
        setConsumer(GreeCore.getInstance().getOAuthConsumer());
    }

    @Override
    protected String convertResponseBody(String data) throws IOException {
        return data;
    }

    public String makeGreeRequest(String path, int method, Map<String, Object> params) {
        return syncRequest(GreeURL.getApiEndpoint() + path, method, params);
    }
}
