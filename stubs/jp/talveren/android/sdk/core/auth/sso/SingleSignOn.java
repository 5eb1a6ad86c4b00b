// Replacement for the SDK's single sign-on entry (not in the first commit): shows the search
// dialog and runs the search; an app found is offered in the confirm dialog. One message reaches
// the callback when it ends: obj is the package signed on with, or "" when none.
package jp.talveren.android.sdk.core.auth.sso;

import android.content.Context;
import android.os.Handler;

public class SingleSignOn {
    public static void start(final Context context, final Handler callback) {
        final SearchDialog search = new SearchDialog(context);
        search.load();
        new SearchTask(context).execute(new SearchTask.SearchTaskListener() {
            @Override
            public void onFinish(final String packageName) {
                search.close();
                if (packageName.isEmpty()) {
                    callback.sendMessage(callback.obtainMessage(0, ""));
                    return;
                }
                ConfirmDialog confirm = new ConfirmDialog(context);
                confirm.setAppName(packageName);
                confirm.setDialogListener(new SSODialog.DialogListener() {
                    @Override
                    public void onOk() {
                        callback.sendMessage(callback.obtainMessage(0, packageName));
                    }

                    @Override
                    public void onCancel() {
                        callback.sendMessage(callback.obtainMessage(0, ""));
                    }
                });
                confirm.load();
            }
        });
    }
}
