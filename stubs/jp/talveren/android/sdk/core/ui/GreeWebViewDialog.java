// Replacement for the SDK's web view dialog (not in the first commit): a dialog holding a web
// view whose client the subclass gives.
package jp.talveren.android.sdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GreeWebViewDialog extends Dialog {
    protected WebView mWebView;

    public GreeWebViewDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(getWebViewClient());
        setContentView(mWebView);
    }

    protected WebViewClient getWebViewClient() {
        return new GreeWebViewDialogClient();
    }

    /** Safe also when the dialog was never shown. */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

    public static class GreeWebViewDialogClient extends WebViewClient {
        public GreeWebViewDialogClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
