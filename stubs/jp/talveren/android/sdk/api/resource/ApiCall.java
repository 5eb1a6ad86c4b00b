// Replacement part of the SDK's API resources (not in the first commit): one signed JSON call to
// the platform's API, answered on the main looper. Without an initialized SDK it fails the way
// an unreachable platform does.
package jp.talveren.android.sdk.api.resource;

import java.util.Map;

import jp.talveren.android.sdk.api.OnResponseListener;
import jp.talveren.android.sdk.core.GreeCore;
import jp.talveren.android.sdk.core.GreeURL;
import jp.talveren.android.sdk.core.request.JSONClient;
import jp.talveren.android.sdk.core.request.OnResponseCallback;

import org.json.JSONObject;

abstract class ApiCall<T> extends JSONClient {
    abstract T convert(JSONObject json) throws Exception;

    void run(String path, int method, Map<String, Object> params, final OnResponseListener<T> listener) {
        try {
            setConsumer(GreeCore.getInstance().getOAuthConsumer());
        } catch (RuntimeException e) {
            listener.onFailure(e.getMessage());
            return;
        }
        async(GreeURL.getApiEndpoint() + path, method, params, new OnResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                T value;
                try {
                    value = convert(response);
                } catch (Exception e) {
                    listener.onFailure(e.getMessage());
                    return;
                }
                listener.onSuccess(value);
            }

            @Override
            public void onFailure(String response) {
                listener.onFailure(response);
            }
        });
    }
}
