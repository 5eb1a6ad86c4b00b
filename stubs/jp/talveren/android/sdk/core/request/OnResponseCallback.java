// Replacement for the SDK's request callback (not in the first commit).
package jp.talveren.android.sdk.core.request;

public interface OnResponseCallback<T> {
    void onSuccess(T response);

    void onFailure(String response);
}
