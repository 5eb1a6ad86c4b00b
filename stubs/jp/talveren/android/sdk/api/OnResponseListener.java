// Replacement for the SDK's public response listener (not in the first commit).
package jp.talveren.android.sdk.api;

public interface OnResponseListener<T> {
    void onSuccess(T response);

    void onFailure(String response);
}
