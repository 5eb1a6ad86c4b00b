// Replacement part of the SDK's dialogs (not in the first commit): a page of the platform's
// server in a web view dialog; without an initialized SDK it shows the communication error.
package jp.talveren.android.sdk.api.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import jp.talveren.android.sdk.R;
import jp.talveren.android.sdk.core.GreeCore;
import jp.talveren.android.sdk.core.GreeURL;
import jp.talveren.android.sdk.core.ui.GreeWebViewDialog;

abstract class PlatformDialog extends GreeWebViewDialog {
    protected Handler mHandler;

    PlatformDialog(Context context) {
        super(context);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    abstract String getPath();

    @Override
    public void show() {
        try {
            GreeCore.getInstance();
        } catch (RuntimeException e) {
            new AlertDialog.Builder(getContext()).setTitle(R.string.error_oauth_comm_title)
                    .setMessage(R.string.error_oauth_comm_message).setPositiveButton(R.string.button_ok, null).show();
            return;
        }
        mWebView.loadUrl(GreeURL.getApiEndpoint() + getPath());
        super.show();
    }
}
