// Replacement for the SDK's web view client (not in the first commit): the platform's URL
// handling shared by its web views.
package jp.talveren.android.sdk.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import jp.talveren.android.sdk.core.GreeCore;
import jp.talveren.android.sdk.core.GreeURL;
import jp.talveren.android.sdk.util.FriendFinder;

public class GreeCoreWebViewClient extends WebViewClient {
    protected final Context mContext;
    private final ProgressBar mIndicator;

    public GreeCoreWebViewClient(Context context, ProgressBar indicator) {
        mContext = context;
        mIndicator = indicator;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mIndicator != null) {
            mIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mIndicator != null) {
            mIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** A page of the platform that needs a signed-in user starts the sign-in. */
    public boolean autoLogin(WebView view, String url, GreeCore.AuthListener listener) {
        if (url != null && url.contains("login=1") && !GreeCore.getInstance().isAuthorized()) {
            GreeCore.login(view.getContext(), listener);
            return true;
        }
        return false;
    }

    public boolean isGreeScheme(String url) {
        return url != null && url.startsWith("greeapp");
    }

    public boolean findFriends(WebView view, String url) {
        if (isGreeScheme(url) && url.contains("findfriends")) {
            FriendFinder.execute(null, view, url, GreeURL.getPfSecureEndpoint());
            return true;
        }
        return false;
    }

    public boolean showLegalDialog(WebView view, String url) {
        return false;
    }

    public boolean inGreeSnsOverrideUrl(WebView view, String url) {
        return false;
    }

    public boolean launchBillingApp(WebView view, String url) {
        if (url != null && url.startsWith("greeapp" + GreeCore.GREEAPP_APP_ID + ":")) {
            GreeCore.launchBillingApp(view.getContext(), url);
            return true;
        }
        return false;
    }

    /** Anything but http(s) is not loaded. */
    public static boolean httpOnly(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        return !"http".equals(scheme) && !"https".equals(scheme);
    }
}
