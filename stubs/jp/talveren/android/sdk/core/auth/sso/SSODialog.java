// Replacement for the SDK's single sign-on dialog base (not in the first commit): shows a local
// HTML page; a subclass's client turns its yes and no links into calls of the listener.
package jp.talveren.android.sdk.core.auth.sso;

import android.content.Context;

import java.util.HashMap;

import jp.talveren.android.sdk.core.GreeCore;
import jp.talveren.android.sdk.core.ui.GreeWebViewDialog;

abstract class SSODialog extends GreeWebViewDialog {
    interface DialogListener {
        void onOk();

        void onCancel();
    }

    protected Context mCaller;
    protected DialogListener mDialogListener;

    SSODialog(Context context) {
        super(context);
        mCaller = context;
    }

    void setDialogListener(DialogListener l) {
        mDialogListener = l;
    }

    protected abstract String getLocalUrl();

    protected abstract int getResourceId();

    void load() {
        mWebView.loadDataWithBaseURL(getLocalUrl(), getViewHtml(), "text/html", "utf-8", null);
        show();
    }

    protected String getViewHtml() {
        return GreeCore.Util.readHtmlfromResource(mCaller, getResourceId(), new HashMap<String, String>());
    }
}
