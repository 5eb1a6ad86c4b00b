// Replacement for the SDK's chrome client (not in the first commit): shows load progress.
package jp.talveren.android.sdk.core.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class GreeCoreWebChromeClient extends WebChromeClient {
    private final ProgressBar bar;

    public GreeCoreWebChromeClient(ProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (bar != null) {
            bar.setProgress(progress);
            bar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
