// Replacement for the SDK's web view (not in the first commit): a WebView with JavaScript on.
package jp.talveren.android.sdk.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class GreeCoreWebView extends WebView {
    public GreeCoreWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
