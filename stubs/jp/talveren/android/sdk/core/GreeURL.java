// Replacement for the SDK's endpoint table (not in the first commit): every endpoint hangs off
// the root that the string resource gree_environment names (the platform's server stand-in on
// this machine, stubs/jp/talveren/android/sdk/server).
package jp.talveren.android.sdk.core;

import android.content.Context;
import android.net.Uri;

import jp.talveren.android.sdk.R;

public class GreeURL {
    private static String sRoot = "";

    public static void initialize(Context context) {
        sRoot = context.getString(R.string.gree_environment);
    }

    public static String getOauthRequestTokenEndpoint() {
        return sRoot + "/oauth/request_token";
    }

    public static String getOauthAccessTokenEndpoint() {
        return sRoot + "/oauth/access_token";
    }

    public static String getOauthAuthorizeEndpoint() {
        return sRoot + "/oauth/authorize";
    }

    public static String getOauthRootPath() {
        return sRoot + "/oauth/";
    }

    public static String getSsoApplistEndpoint() {
        return sRoot + "/sso/applist";
    }

    public static String getAnalyticsEndpoint() {
        return sRoot + "/analytics";
    }

    public static String getDashboardContentUrl() {
        return sRoot + "/dashboard?view=top";
    }

    public static String getDashboardRoot() {
        return sRoot + "/dashboard?";
    }

    public static String getApiEndpoint() {
        return sRoot + "/api";
    }

    public static String getPfSecureEndpoint() {
        return sRoot + "/pf";
    }

    public static String getRootFqdn() {
        return Uri.parse(sRoot).getHost();
    }
}
