// Replacement for the SDK's friend finder (not in the first commit): an invite link is opened in
// the web view, on the platform's secure pages only.
package jp.talveren.android.sdk.util;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

public class FriendFinder {
    public static void execute(Activity activity, WebView view, String url, String validURL) {
        String target = Uri.parse(url).getQueryParameter("url");
        if (target != null && target.startsWith(validURL)) {
            view.loadUrl(target);
        } else {
            view.loadUrl(validURL + "/invite");
        }
    }
}
