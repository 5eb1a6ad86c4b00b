// Replacement for the SDK's public entry (not in the first commit): this app's platform info.
package jp.talveren.android.sdk.api;

import jp.talveren.android.sdk.R;
import jp.talveren.android.sdk.core.GreeCore;

public class Gree {
    public static class ApplicationInfo {
        public String getId() {
            return GreeCore.getInstance().getContext().getString(R.string.app_id);
        }
    }

    public static ApplicationInfo getApplicationInfo() {
        return new ApplicationInfo();
    }
}
