// Replacement for the SDK's single sign-on entry (not in the first commit): shows the search
// dialog, runs the search, and posts one message to the callback when it ends.
package jp.talveren.android.sdk.core.auth.sso;

import android.content.Context;
import android.os.Handler;

public class SingleSignOn {
    public static void start(final Context context, final Handler callback) {
        final SearchDialog dialog = new SearchDialog(context);
        new SearchTask(context).execute(new SearchTask.SearchTaskListener() {
            @Override
            public void onFinish(String packageName) {
                dialog.close();
                callback.sendMessage(callback.obtainMessage(0, packageName));
            }
        });
    }
}
