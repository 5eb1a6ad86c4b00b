/*
 * Holds the SDK's process-wide state and the helpers that route URLs to the SNS app, the store or
 * other activities. initialize checks the key store, sets up GreeURL and GreeC2DMUtil, and then
 * builds the single GreeCore, whose constructor loads stored OAuth tokens and request counts;
 * getInstance throws until that has run. The request-count methods delegate to one
 * GreeRequestCount. The launch helpers start intents with FLAG_ACTIVITY_NEW_TASK and fall back to
 * store prompts or an error dialog when no activity handles the intent, and launchGreeSnsWithUrl
 * reports each attempt to GreeAnalytics.
 */
package jp.talveren.android.sdk.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import jp.talveren.android.sdk.R;
import jp.talveren.android.sdk.api.notification.c2dm.GreeC2DMUtil;
import jp.talveren.android.sdk.core.auth.LoginDialog;
import jp.talveren.android.sdk.core.auth.sso.SingleSignOn;
import jp.talveren.android.sdk.core.storage.AuthTokenStorage;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

public final class GreeCore {

    private static final String TAG = "Gree";

    /**
     * While this is false, log returns before writing, so every GreeCore.log call in this document
     * writes nothing.
     */
    private static final boolean DEV_LOGGING_ENABLED = false;

    /**
     * Set only by initialize; each call replaces it with a new instance.
     */
    private static GreeCore sInstance;

    private GreeRequestCount mRequestCount;

    /**
     * Static, although it is read and written through instance methods, so every instance shares
     * one flag; the constructor resets it to false.
     */
    private static boolean mIsShowInAppView;

    public CommonsHttpOAuthConsumer getOAuthConsumer() {
        return mOAuthConsumer;
    }

    public boolean getIsShowInAppView() {
        return mIsShowInAppView;
    }

    public void setIsShowInAppView(boolean isShowInAppView) {
        mIsShowInAppView = isShowInAppView;
    }

    public CommonsHttpOAuthProvider getOAuthProvider() {
        return mOAuthProvider;
    }

    // //////////////
    // Public API

    // リクエストカウント情報関連

    /**
     * リクエスト数を取得する. コールバックにより実際のカウント数を取得
     * 
     * @return リクエスト数を返す
     */
    public int getRequestCount() {
        // A null listener means no update callback is registered for this read.
        return mRequestCount.getCount(null);
    }

    /**
     * リクエスト数を取得する. コールバックにより実際のカウント数を取得
     * 
     * @param listener
     *            リクエスト数の更新--コールバック
     * @return リクエスト数をintで返す. カウント更新時に指定したリスナを呼び出す.
     */
    public int getRequestCount(GreeRequestCount.UpdateListener listener) {
        return mRequestCount.getCount(listener);
    }

    /**
     * リクエスト数をキャッシュから取得する.
     * 
     * @return リクエスト数を返す
     */
    public int getRequestCountFromCache() {
        // Reads GreeRequestCount's cached value instead of calling getCount; null means no update
        // callback.
        return mRequestCount.getCountFromCache(null);
    }

    /**
     * リクエスト数をキャッシュから取得する.
     * 
     * @param listener
     *            リクエスト数の更新--コールバック
     * @return リクエスト数を返す. カウント更新時に指定したリスナを呼び出す.
     */
    public int getRequestCountFromCache(GreeRequestCount.UpdateListener listener) {
        return mRequestCount.getCountFromCache(listener);
    }

    /**
     * リクエスト数キャッシュのクリア
     */
    public void clearRequestCountCache() {
        mRequestCount.clearCountCache();
    }

    /**
     * リクエスト数のキャッシュの寿命を設定する.
     * 
     * @param sec
     *            キャッシュの寿命
     */
    public void setRequestCountCacheSurvivalTime(long sec) {
        // Passes the lifetime in seconds unchanged to GreeRequestCount.setSurvivalTime.
        mRequestCount.setSurvivalTime(sec);
    }

    /**
     * GreeRequestCountクラスを取得する
     * 
     * @return GreeRequestCountクラスを返す
     */
    public GreeRequestCount getRequestCountObject() {
        return mRequestCount;
    }

    // リクエストカウント情報関連 UI更新リスナ

    /**
     * タイトルバーアイコンのリクエスト数更新を登録.
     * 
     * @param listener
     *            タイトルバー更新時に呼ばれるリスナ
     */
    public void setTitlebarListener(GreeRequestCount.UpdateListener listener) {
        mRequestCount.setTitlebarListener(listener);
    }

    /**
     * ランチャーアイコンのリクエスト数更新を登録.
     * 
     * @param listener
     *            ランチャー更新時に呼ばれるリスナ
     */
    public void setDashboardListener(GreeRequestCount.UpdateListener listener) {
        mRequestCount.setDashboardListener(listener);
    }

    /**
     * カスタム設定用の更新リスナを登録.
     * 
     * @param listener
     *            カスタムビュー更新時に呼ばれるリスナ
     */
    public void setCustomListener(GreeRequestCount.UpdateListener listener) {
        mRequestCount.setCustomListener(listener);
    }

    // Public API
    // //////////////

    public static GreeCore getInstance() {
        // Every caller that reaches state through getInstance depends on this check, including
        // GreeAnalytics' class setup and isInBackground.
        if (sInstance == null) {
            throw new RuntimeException("Not initialized GREE!");
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * GREE SDK 利用時に必ず最初に呼び出されるべき初期化メソッド .
     * 
     * @param context
     *            Context
     */
    public static synchronized void initialize(Context context) {
        // Runs before the constructor because initializeOAuth reads the consumer key and secret
        // that validate stores. GreeURL is also initialized first, because the OAuth endpoints are
        // read from it.
        GreeKeyStore.validate(context);
        GreeURL.initialize(context);
        GreeC2DMUtil.initialize(context);

        sInstance = new GreeCore(context);
    }

    private Context mContext;

    private static final String SDK_VERSION = "2.2.2";

    public static final int BILLING_REQUEST_CODE = 370;
    public static final String GREEAPP_APP_ID = "370";
    public static final String GREEAPP_PACKAGENAME = "jp.talveren.android.app";
    public static final int GREEAPP_IAB_SUPPORTED_MAJOR_VERSION = 1;
    public static final int GREEAPP_IAB_SUPPORTED_MINOR_VERSION = 4;

    private String mAppVersion;

    private CommonsHttpOAuthProvider mOAuthProvider;

    private AuthTokenStorage mAuthTokenStorage;

    private CommonsHttpOAuthConsumer mOAuthConsumer;

    /**
     * GreeCore initalize.
     * 
     * @param context
     *            Context
     */
    private GreeCore(Context context) {
        // mAuthTokenStorage is created before initializeOAuth, which calls isAuthorized and reads
        // the stored token and secret.
        mContext = context;
        mAuthTokenStorage = new AuthTokenStorage(context);
        mRequestCount = new GreeRequestCount();
        mRequestCount.initialize();

        initializeOAuth();

        mIsShowInAppView = false;
    }

    /**
     * OAuth initalize.
     */
    private void initializeOAuth() {
        // This consumer is shared and carries the stored access token once the user has
        // authorized. getOAuthConsumerFor2Legged returns a separate consumer without a token.
        mOAuthConsumer = new CommonsHttpOAuthConsumer(GreeKeyStore.getConsumerKey(),
                GreeKeyStore.getConsumerSecret());

        mOAuthProvider = new CommonsHttpOAuthProvider(GreeURL.getOauthRequestTokenEndpoint(),
                GreeURL.getOauthAccessTokenEndpoint(), GreeURL.getOauthAuthorizeEndpoint());

        // With no stored token, the consumer stays without a token.
        if (isAuthorized()) {
            mOAuthConsumer.setTokenWithSecret(mAuthTokenStorage.getToken(),
                    mAuthTokenStorage.getSecret());
        }
    }

    /**
     * 2-legged OAuth用のコンシューマーを返す。 このInstanceは認証されていない
     * 
     * @return 認証されていないCommonsHttpOAuthConsumerインスタンス
     */
    public CommonsHttpOAuthConsumer getOAuthConsumerFor2Legged() {
        // Builds a fresh consumer on every call, so setting a token on it does not affect
        // mOAuthConsumer.
        return new CommonsHttpOAuthConsumer(GreeKeyStore.getConsumerKey(),
                GreeKeyStore.getConsumerSecret());
    }

    /**
     * JNIを使い、Key Storeに格納されたセッションキーを返す.
     * 
     * @return String セッションキー
     */
    public String getSessionKey() {
        return GreeKeyStore.getSessionKey();
    }

    /**
     * すでに認証を一度成功しているかどうかをチェック.
     * 
     * @return boolean 認証済み：true / 未認証：false
     */
    public boolean isAuthorized() {
        // An empty or null stored token counts as not authorized; the secret is not checked.
        return !TextUtils.isEmpty(mAuthTokenStorage.getToken());
    }

    /**
     * GreeCore log.
     * 
     * @param tag
     *            String
     * @param string
     *            String
     */
    public static void log(String tag, String string) {
        if (!DEV_LOGGING_ENABLED) {
            return;
        }

        Log.d(tag, string);
    }

    /**
     * get SDK version.
     * 
     * @return the SDK_VERSION
     */
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * get App version.
     * 
     * @return the app version
     */
    public String getAppVersion() {
        // The formatted value is cached after the first call, including the fallback values.
        if (mAppVersion != null) {
            return mAppVersion;
        }
        String versionName = Util.getVersionName(mContext, mContext.getPackageName());
        // Only three dot-separated groups of digits pass. Names like "1.2" or "1.2.3-beta" fall
        // back to "0.0.0".
        if (!versionName.matches("^[0-9]+\\.[0-9]+\\.[0-9]+$")) {
            versionName = "0.0.0";
        }
        String[] versionData = versionName.split("\\.");
        try {
            // Pads each part, so "1.2.3" becomes "0001.02.03". A part too large for an int, such
            // as "99999999999.0.0", passes the pattern but makes parseInt throw, which gives
            // "0000.00.00".
            mAppVersion = String.format("%04d.%02d.%02d", Integer.parseInt(versionData[0]),
                    Integer.parseInt(versionData[1]), Integer.parseInt(versionData[2]));
        } catch (NumberFormatException e) {
            Log.e("Gree", versionName + " is illegal format. android:versionName must be ####.##.##");
            mAppVersion = "0000.00.00";
        }
        return mAppVersion;
    }

    /**
     * ユーザー情報を取得する。.
     * 
     * @return the user
     */
    public User getUser() {
        return new User(mContext);
    }

    /**
     * 内部ブラウザを開き、認証を促す。
     * 
     * @param context
     *            Context
     * @param listener
     *            the listener
     */
    public static void login(Context context, AuthListener listener) {
        // Shows the login dialog at once; the outcome arrives through listener.
        new LoginDialog(context, listener).show();
    }

    /**
     * シングルサインオンを行う.
     * 
     * @param context
     *            the context
     * @param callback
     *            the callback
     */
    public static void singleSignOn(Context context, Handler callback) {
        SingleSignOn.start(context, callback);
    }

    /**
     * シングルサインオンを行い、失敗したした場合は login() を呼ぶ。
     * 
     * @param context
     *            Context
     * @param loginListener
     *            the login listener
     */
    public static void authorize(Context context, AuthListener loginListener) {
        // シングルサインオンを実行する。
        singleSignOn(
                context,
                new Handler() {
                    // Any message from SingleSignOn reaches this handler, and each one opens the
                    // login dialog with the same listener.
                    @Override
                    public void handleMessage(Message msg) {
                        // 失敗したら login() を呼ぶ。
                        login(context, loginListener);
                    }
                });
    }

    /**
     * バックグランドで更新処理を行うかどうかを判定する.
     * 
     * @return ロック中かアプリがフォアグラウンドでなければtrue.
     */
    public static boolean isInBackground() {
        // Needs initialize to have run, since getInstance throws otherwise.
        final Context context = getInstance().getContext();
        final KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // A locked keyguard on its own makes the result true.
        final boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();
        boolean background = false;
        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procList = activityManager
                .getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo info : procList) {
            // Only this app's own process is checked. An importance value above
            // IMPORTANCE_FOREGROUND means the process is less important than foreground. If no
            // process matches, background stays false and the lock state alone decides.
            if (info.processName.equals(context.getPackageName())
                    && info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                background = true;
                break;
            }
        }
        return background || isLocked;
    }

    /**
     * 指定されたURLがAndroid MarketのURLかどうかを判定する.
     * 
     * @param url
     *            URL文字列
     * @return url がAndroid MarketのURLならばtrue
     */
    public static boolean isAndroidMarketUrl(String url) {
        return url.startsWith("http://market.android.com")
                || url.startsWith("https://market.android.com") || url.startsWith("market://");
    }

    /**
     * 指定されたURLがGREE SNSアプリのURLかどうかを判定する.(Android Marketのみ).
     * 
     * @param context
     *            the context
     * @param url
     *            URL文字列
     * @return url がAndroid MarketのSNSアプリケーションのURLならばtrue
     */
    public static boolean isSnsAppMarketUrl(Context context, String url) {
        // Exact match against the store URL resource followed by GREEAPP_PACKAGENAME, so a URL
        // with extra parameters does not match.
        return url.equals(context.getString(R.string.android_market_url_with_query) + GREEAPP_PACKAGENAME);
    }

    /**
     * 指定されたAndroid MarketのURLをGoogleMarketで開くダイアログを表示.
     * 
     * @param context
     *            Context
     * @param url
     *            マーケットへのアプリケーション存在アドレス
     */
    public static void launchAndroidMarket(final Context context, final String url) {

        // URLs that are not store URLs are ignored, and no dialog is shown.
        if (isAndroidMarketUrl(url)) {
            final String marketUrl = url.replaceAll("https?://market.android.com/", "market://");
            showAndroidMarketPrompt(context, marketUrl, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    launchActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
                }
            });
        }
    }

    /**
     * 指定URLのアプリケーションが無い場合に、マーケットへ移動するかを確認するためのアラートを表示する. GREE
     * SNSアプリのURLの場合はインストール／更新用の確認を表示する
     * 
     * @param context
     *            Context
     * @param marketUrl
     *            マーケットへのアプリケーション存在アドレス
     * @param listener
     *            マーケットへ移動する場合の処理
     */
    public static void showAndroidMarketPrompt(final Context context, String marketUrl,
            final DialogInterface.OnClickListener listener) {
        // The No button has no listener, so it only dismisses the dialog; listener runs only on
        // Yes.
        if (!isSnsAppMarketUrl(context, marketUrl)) {
            // GREE SNS アプリではない場合
            // マーケットへ移動しますか？
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.confirm_androidmarket_open_title))
                    .setMessage(context.getString(R.string.confirm_androidmarket_open_message))
                    .setPositiveButton(context.getString(R.string.button_yes), listener)
                    .setNegativeButton(context.getString(R.string.button_no), null).create().show();
        } else {
            showAndroidMarketPromptForSNSApp(context, listener);
        }

    }

    /**
     * SNSアプリ用のマーケットへの誘導の表示を行う. アプリがインストールされている場合は更新用の、
     * インストールされていない場合は新規インストール用の確認を表示する
     * 
     * @param context
     *            Context
     * @param listener
     *            マーケットアプリケーションを起動するリスナ
     */
    public static void showAndroidMarketPromptForSNSApp(final Context context,
            final DialogInterface.OnClickListener listener) {
        // An installed SNS app package selects the update message, and a missing one selects the
        // new-install message. Both dialogs run the same listener on Yes.
        if (null != Util.getPackageInfo(context, GREEAPP_PACKAGENAME)) {
            // アプリがインストールされている場合
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.confirm_androidmarket_open_title))
                    .setMessage(
                            context.getString(R.string.confirm_androidmarket_snsapp_update_open_message))
                    .setPositiveButton(context.getString(R.string.button_yes), listener)
                    .setNegativeButton(context.getString(R.string.button_no), null).create().show();
        } else {
            // アプリがインストールされていない場合
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.confirm_androidmarket_open_title))
                    .setMessage(
                            context.getString(R.string.confirm_androidmarket_snsapp_new_open_message))
                    .setPositiveButton(context.getString(R.string.button_yes), listener)
                    .setNegativeButton(context.getString(R.string.button_no), null).create().show();
        }
    }

    /**
     * GREE SNSアプリを指定のURLで起動する. greeアプリがインストールされていない場合はマーケットへ誘導する
     * 
     * @param context
     *            Context
     * @param url
     *            greeアプリが開くURL
     * @param callerPath
     *            リクエスト元
     */
    public static void launchGreeSnsWithUrl(Context context, String url, String callerPath) {
        boolean result = true;
        String marketUrl = context.getString(R.string.android_market_url_with_query)
                + GREEAPP_PACKAGENAME;

        String greeAppScheme = "greeapp://start";
        if (url != null) {
            greeAppScheme += "?url=" + URLEncoder.encode(url);
        }

        // False when no activity handled the scheme; in that case launchGreeApp has already shown
        // a store prompt or an error dialog.
        result = launchGreeApp(context, greeAppScheme, marketUrl);

        // The analytics event is sent whether or not the launch worked, with RESULT_OK or
        // RESULT_NG recording the outcome.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put(GreeAnalytics.Params.KEY_CALLERPATH, callerPath);
        params.put(GreeAnalytics.Params.KEY_TIMESTAMP, Util.getTimeStamp());
        params.put(GreeAnalytics.Params.KEY_RESULT,
                (result ? GreeAnalytics.Params.RESULT_OK : GreeAnalytics.Params.RESULT_NG));
        GreeAnalytics.log(GreeAnalytics.Params.TYPE_SNSAPP, params);
    }

    private static boolean shouldLaunchInGreeSns(String url) {
        // Suffix match on the host, so any host ending in the root FQDN opens in the app. A URL
        // with no host, such as a mail link, opens elsewhere.
        String host = Uri.parse(url).getHost();
        return host != null && host.endsWith(GreeURL.getRootFqdn());
    }

    /**
     * 与えられたURLに応じて、GREE SNSアプリ／他のアプリで開く処理を行う. URLのホストがルートFQDNで終わる場合は、Gree
     * SNSアプリで開き、それ以外はACTION_VIEWのIntentで開く
     * 
     * @param context
     *            Context
     * @param url
     *            外部URL
     * @param callerPath
     *            リクエスト元
     */
    public static void launchExternalView(Context context, String url, String callerPath) {
        if (shouldLaunchInGreeSns(url)) {
            launchGreeSnsWithUrl(context, url, callerPath);
        } else {
            launchActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * GreeAppをgreeAppScheme付きで起動し、マーケットへの誘導も内部で自動設定する. GREE SNSアプリ以外を起動する場合についてはこの関数を使用しない
     * 
     * @param context
     *            Context
     * @param greeAppScheme
     *            GREE SNSアプリ起動時のスキーマ
     * @param marketUrl
     *            GREE SNSアプリが入っていなかったときの遷移
     * @return 起動に成功したらtrue
     */
    public static boolean launchGreeApp(Context context, String greeAppScheme, String marketUrl) {
        boolean result = true;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(greeAppScheme));
        try {
            log(TAG, intent.getDataString());
            // NEW_TASK is required to start an activity from a non-Activity context, which callers
            // may pass.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {

            // A store URL leads to the store prompt, and a null or any other marketUrl shows the
            // generic error dialog. Either way the method returns false.
            if (marketUrl != null && isAndroidMarketUrl(marketUrl)) {
                launchAndroidMarket(context, marketUrl);
            } else {
                showNotFoundActivityDialog(context);
            }
            result = false;
        }
        return result;
    }

    /**
     * URLをACTION_VIEWで開く処理を行う.
     * 
     * @param context
     *            Context
     * @param url
     *            外部URL
     */
    public static void launchActivity(Context context, String url) {
        launchActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * アプリケーション内部／ブラウザで開く処理を行う.
     * 
     * @param context
     *            Context
     * @param intent
     *            起動するアプリケーションに渡すintent
     */
    public static void launchActivity(Context context, Intent intent) {
        try {
            // setFlags replaces any flags already on the intent rather than adding to them. An
            // intent with a null action also gets the flag.
            if (intent.getAction()== null ||
                    !intent.getAction().equals(Intent.ACTION_SEND)) {
                // スタック汚染したくないのでFLAG_ACTIVITY_NEW_TASKを
                // 設定しておく
                // ACTION_SEND時は回避
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // A failed start is reported with a dialog, and no exception reaches the caller.
            showNotFoundActivityDialog(context);
        }
    }

    private static void showNotFoundActivityDialog(Context context) {
        // The OK listener does nothing; the dialog closes when the button is pressed.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.error_dialog_title))
                .setMessage(context.getString(R.string.error_failed_open_message))
                .setPositiveButton(context.getString(R.string.button_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
    }

    /**
     * SNS AppのIAB起動関数.
     * 
     * @param context
     *            Context
     * @param uri
     *            発行したOfferIdを含むURI
     */
    public static void launchBillingApp(Context context, String uri) {
        Intent intent;

        // A null uri does nothing.
        if (uri != null) {

            // Only URIs whose scheme is "greeapp" followed by GREEAPP_APP_ID get the installed and
            // version checks; other schemes go straight to the intent.
            if (isGreeSnsScheme(uri)) {
                PackageInfo pi = Util.getPackageInfo(context, GreeCore.GREEAPP_PACKAGENAME);
                if (pi == null) {
                    showNotFoundIABSupportedGreeSnsDialog(context);
                    return;
                } else {
                    if (!isSupportedIABVersionName(pi.versionName)) {
                        showIABUnsupportedDialog(context);
                        return;
                    }
                }
            }

            // TODO - context 汎用出来ないのでは？ Activity 型でもとめる必要あるよなー
            final Bundle bundle = new Bundle();
            // getUser builds a User from the stored context, which needs initialize to have run.
            bundle.putString("user_id", getInstance().getUser().getId());
            bundle.putString("app_id", context.getString(R.string.app_id));
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).putExtras(bundle);

            try {
                // From an Activity, the result comes back to that Activity's onActivityResult
                // under BILLING_REQUEST_CODE. A plain startActivity from other contexts returns no
                // result.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.startActivityForResult(intent, BILLING_REQUEST_CODE);
                } else {
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                showNotFoundActivityDialog(context);
            }
        }
    }
    
    /**
     * Accepts only three-part names at major 1 minor 4 or above. "1.4.0" and "2.0.0" pass, "1.3.9"
     * fails, and "1.4" fails on length; the third part is never read.
     */
    private static boolean isSupportedIABVersionName(String versionName) {
        if (versionName != null) {
            String[] greeAppVer = versionName.split("\\.");
            if (greeAppVer.length == 3) {
                int majorVer = Integer.parseInt(greeAppVer[0]);
                int minorVer = Integer.parseInt(greeAppVer[1]);
                if (GREEAPP_IAB_SUPPORTED_MAJOR_VERSION < majorVer 
                        || (majorVer == GREEAPP_IAB_SUPPORTED_MAJOR_VERSION
                        && GREEAPP_IAB_SUPPORTED_MINOR_VERSION <= minorVer)) {
                    return true;
                }
            }

        }
        return false;
    }

    private static void showNotFoundIABSupportedGreeSnsDialog(final Context context) {
        showIABUnsupportedErrorDialog(context,
                R.string.confirm_androidmarket_snsapp_open_for_iab_message, R.string.button_install);
    }

    private static void showIABUnsupportedDialog(final Context context) {
        showIABUnsupportedErrorDialog(context,
                R.string.confirm_androidmarket_snsapp_update_open_for_iab_message, R.string.button_update);
    }

    /**
     * Shared by the not-installed and outdated cases, which differ only in their message and
     * button text. The button opens the store page for GREEAPP_PACKAGENAME, and no negative button
     * is set.
     */
    private static void showIABUnsupportedErrorDialog(final Context context,
            int messageId, int buttonId) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(context.getString(R.string.confirm_androidmarket_open_for_iab_title))
                .setMessage(context.getString(messageId))
                .setPositiveButton(
                        context.getString(buttonId), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                launchActivity(context,
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(context
                                                        .getString(R.string.android_market_url_with_query) + GREEAPP_PACKAGENAME)));
                            }
                        }).create().show();
    }

    /**
     * schemeがGREE SNSアプリ向けかチェック.
     * 
     * @param scheme
     *            URI形式
     * @return GREE SNS.appか判定
     */
    private static boolean isGreeSnsScheme(String scheme) {
        if (scheme != null) {
            // The part after "greeapp" must equal GREEAPP_APP_ID. The scheme "greeapp370" passes,
            // while "greeapp" alone leaves an empty suffix and fails.
            String uriScheme = Uri.parse(scheme).getScheme();
            if (uriScheme != null && uriScheme.startsWith("greeapp")) {
                String appId = uriScheme.substring("greeapp".length());
                if (appId != null && appId.equals(GreeCore.GREEAPP_APP_ID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Util class.
     */
    public static class Util extends jp.talveren.android.sdk.core.Util {
        /**
         * The private constructor means GreeCore.Util cannot be instantiated; it is used only for
         * its inherited static helpers.
         */
        private Util() {
        }
    }

    /**
     * AuthListener interface.
     */
    public interface AuthListener {
        /* 認証された */
        public void onAuthorized();

        /* エラーで失敗した */
        public void onError();

        /* ユーザがキャンセルした */
        public void onCancel();
    }
}
