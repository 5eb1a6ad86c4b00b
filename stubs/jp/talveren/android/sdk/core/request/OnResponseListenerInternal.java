// Replacement for the SDK's request listener (not in the first commit), with redirects.
package jp.talveren.android.sdk.core.request;

public interface OnResponseListenerInternal<T> {
    void onSuccess(T response);

    void onFailure(String response);

    void onRedirect(String redirectUrl);
}
