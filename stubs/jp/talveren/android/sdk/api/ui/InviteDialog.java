// Replacement for the SDK's invite dialog (not in the first commit): the platform's invite page.
package jp.talveren.android.sdk.api.ui;

import android.content.Context;

public class InviteDialog extends PlatformDialog {
    public InviteDialog(Context context) {
        super(context);
    }

    @Override
    String getPath() {
        return "/ui/invite";
    }
}
