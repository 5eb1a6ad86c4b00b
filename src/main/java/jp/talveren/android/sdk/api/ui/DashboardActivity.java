/*
 * Shows the dashboard: a web view loaded from the dashboard URL, a close button, a notification
 * badge with the pending count, and a status bar of tappable items built from an API response.
 * onCreate lays out the views, attaches DashboardWebViewClient and a JavaScript bridge, starts the
 * status bar request, then loads the start URL. Every loaded URL gets app_id appended. The status
 * bar caches item images and a modifiedTime serial in the cache directory. It adds the bar only
 * after every image needed for the current serial is available. Links, status bar taps and new
 * intents all pass through the client's shouldOverrideUrlLoading chain.
 */
package jp.talveren.android.sdk.api.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.talveren.android.sdk.R;
import jp.talveren.android.sdk.api.Gree;
import jp.talveren.android.sdk.core.GreeCore;
import jp.talveren.android.sdk.core.GreeRequestCount;
import jp.talveren.android.sdk.core.GreeURL;
import jp.talveren.android.sdk.core.request.BitmapClient;
import jp.talveren.android.sdk.core.request.JSONClient;
import jp.talveren.android.sdk.core.request.OnResponseCallback;
import jp.talveren.android.sdk.core.ui.GreeCoreWebChromeClient;
import jp.talveren.android.sdk.core.ui.GreeCoreWebView;
import jp.talveren.android.sdk.core.ui.GreeCoreWebViewClient;
import jp.talveren.android.sdk.util.FriendFinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DashboardActivity extends Activity {
    /**
     * Counts at or above this switch the badge to the wide background and width, so three-digit
     * counts fit.
     */
    private static final int USE_DASHBOARD_NOTIFICATION_BADGE_LONG_ICON_START_NUM = 100;
    private static final int DASHBOARD_NOTIFICATION_BADGE_WIDTH_SHORT = 18;
    private static final int DASHBOARD_NOTIFICATION_BADGE_WIDTH_LONG = 27;
    private static final int DASHBOARD_NOTIFICATION_BADGE_HEIGHT = 18;
    /**
     * Badge sizes and padding are in density-independent units; init multiplies them by the
     * display scale.
     */
    private static final int DASUBOARD_NOTIFICATION_BADGE_PADDING = 2;
    private static final String TAG = "DashboardActivity";
    private static final String ENDPOINT = GreeURL.getDashboardContentUrl();
    private static final String KEY_STATUSBAR_ITEM_ENTRY = "navigator";
    private static final String KEY_STATUSBAR_ITEM_NAME = "displayName";
    private static final String KEY_STATUSBAR_ITEM_URL= "url";
    private static final String KEY_STATUSBAR_ITEM_IMAGE_URL = "imageUrl";
    /**
     * The status bar cache is reused while this serial from the response matches the one saved in
     * LAST_MODIFIED_FILE.
     */
    private static final String KEY_STATUSBAR_SERIAL = "modifiedTime";
    /**
     * This name starts with StatusbarItem.FILE_PREFIX, so deleteCache removes the saved serial
     * along with the item images.
     */
    private static final String LAST_MODIFIED_FILE = "gree_dashboard_statusbar_item_last_update.txt";
    private FrameLayout mStatusbarLayout;
    private LinearLayout mStatusbarItemBaseLayout;
    private LinearLayout mDashboardLayout;
    private LinearLayout mBudgeIconLayout;
    private WebView mWebView;
    private TextView mBadgeText;
    private DashboardWebViewClient mWebViewClient;
    /**
     * Items whose images are still downloading; only created and used when the serial changed.
     * When it empties, the bar is shown.
     */
    private ArrayList<StatusbarItem> mImageDLQueue;
    /**
     * Created in initStatusbar so that download threads can post showStatusbar back to the thread
     * that built the views.
     */
    private Handler mHandler;
    private Button mTitleCloseButton;
    private Button	mNotificationListButton;

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the views inflated in init use it.
        setTheme(R.style.MainActivityTheme);
        super.onCreate(savedInstanceState);
        // init must run first because initWebView looks up views from the layout that init sets.
        // The status bar request is asynchronous, so the page load starts without waiting for it.
        init();
        initWebView();
        requestStatusbar();
        loadUrl(getUrl());
    }

    @Override
    public void finish() {
        //登録したリスナーを取り除いておく。
        GreeCore.getInstance().setDashboardListener(null);
        // Clearing the listener stops GreeCore from updating this activity's badge views after it
        // has closed.
        super.finish();
    }

    private void init() {
        // Must come before setContentView, or Android rejects the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        float scale = GreeCore.Util.getDisplayScale(this);

        // デバイス上で定義されているフォントスケールを取得
        float fontScale = Settings.System.getFloat(getApplicationContext().getContentResolver(), Settings.System.FONT_SCALE, 1.0f);

        setContentView(R.layout.dashboard_layout);
        mTitleCloseButton = (Button)findViewById(R.id.dashboard_close_button);
        mTitleCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The cached count sets the badge before any update arrives; the listener registered below
        // keeps it current.
        int num = GreeCore.getInstance().getRequestCountFromCache();
        //DashboardのNotification badge Icon LayoutLinear(LayoutParamsを変更するため)
        mBudgeIconLayout = (LinearLayout)findViewById(R.id.dashboard_notification_badge_icon);
        // With scale 2.0 this pads right and bottom by (int)(2*2.0)=4 px.
        mBudgeIconLayout.setPadding(0, 0, (int)(DASUBOARD_NOTIFICATION_BADGE_PADDING*scale), (int)(DASUBOARD_NOTIFICATION_BADGE_PADDING*scale));

        //表示するNotification badgeによって、表示サイズを変更
        if(num >= USE_DASHBOARD_NOTIFICATION_BADGE_LONG_ICON_START_NUM){
            // For example, num=150 at scale 2.0 gives 54×36 px; num=5 gives 36×36 px through the
            // else branch.
            mBudgeIconLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (DASHBOARD_NOTIFICATION_BADGE_WIDTH_LONG*scale), (int) (DASHBOARD_NOTIFICATION_BADGE_HEIGHT*scale) , Gravity.BOTTOM | Gravity.RIGHT));
        }else{
            mBudgeIconLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (DASHBOARD_NOTIFICATION_BADGE_WIDTH_SHORT*scale), (int) (DASHBOARD_NOTIFICATION_BADGE_HEIGHT*scale) , Gravity.BOTTOM | Gravity.RIGHT));
        }

        //Notificationが０の場合は非表示とする
        if(num == 0){
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            mBudgeIconLayout.setVisibility(View.INVISIBLE);
        }else{
            mBudgeIconLayout.setVisibility(View.VISIBLE);
        }

        // badge iconとbadge数を初期化
        mBadgeText = (TextView) findViewById(R.id.dashboard_info_badge_icon_center);
        if(num >= USE_DASHBOARD_NOTIFICATION_BADGE_LONG_ICON_START_NUM){
            mBadgeText.setBackgroundResource(R.drawable.dashboard_title_info_badge_long);
        }else{
            mBadgeText.setBackgroundResource(R.drawable.dashboard_title_info_badge);
        }
        mBadgeText.setText(String.valueOf(num));
        mBadgeText.setTextColor(getResources().getColor(R.color.status_info_badge_number));
        // Dividing by the system font scale cancels it: a 24 px size with fontScale 1.2 becomes 20
        // px, so the number stays inside the fixed-size badge.
        mBadgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBadgeText.getTextSize() / fontScale);

        // 通知リスト遷移ボタン
        mNotificationListButton = (Button) findViewById(R.id.dashboard_info_button);
        mNotificationListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GreeCore.launchActivity(getApplicationContext(), new Intent(getApplicationContext(), GreeNotificationListActivity.class));
                // Replaces the default transition with the notification list's own open
                // animations.
                overridePendingTransition(R.anim.notification_list_open, R.anim.notification_list_open_background);
            }
        });

        // Notification Listener登録
        GreeCore.getInstance().setDashboardListener(new GreeRequestCount.UpdateListener() {
            @Override
            public void onUpdated(int num) {
                // Repeats init's sizing and visibility rules for a new count. It only sets the
                // badge background when the count is non-zero.
                mBadgeText.setText(String.valueOf(num));

                if(num == 0){
                    mBudgeIconLayout.setVisibility(View.INVISIBLE);
                }else{
                    float scale = GreeCore.Util.getDisplayScale(getApplicationContext());
                    if(num >= USE_DASHBOARD_NOTIFICATION_BADGE_LONG_ICON_START_NUM){
                        mBudgeIconLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (DASHBOARD_NOTIFICATION_BADGE_WIDTH_LONG*scale), (int) (DASHBOARD_NOTIFICATION_BADGE_HEIGHT*scale) , Gravity.BOTTOM | Gravity.RIGHT));
                        mBadgeText.setBackgroundResource(R.drawable.dashboard_title_info_badge_long);
                    }else{
                        mBudgeIconLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (DASHBOARD_NOTIFICATION_BADGE_WIDTH_SHORT*scale), (int) (DASHBOARD_NOTIFICATION_BADGE_HEIGHT*scale) , Gravity.BOTTOM | Gravity.RIGHT));
                        mBadgeText.setBackgroundResource(R.drawable.dashboard_title_info_badge);
                    }
                    mBudgeIconLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initWebView() {
        // The layout's web view is cast to GreeCoreWebView. The client's constructor looks up the
        // loading indicator, so the layout must already be set.
        mWebView = (GreeCoreWebView) findViewById(R.id.dashboardWebView);
        mWebViewClient = new DashboardWebViewClient(this);
        mWebView.setWebViewClient(mWebViewClient);

        // 外部ブラウザで開くか、GREE SNSで開くか判定した後に、JavaScript側から呼び出します。
        mWebView.addJavascriptInterface(new Object() {
            // Exposed to page JavaScript as GreeAndroidSDK. launchGreeApp falls back to the page's
            // openAndroidMarket(), which can call back here.
            public void openAndroidMarket(final String marketUrl) {
                mWebView.loadUrl(marketUrl);
            }

            // Stops the current load before handing the URL to an external view, with the current
            // page for context.
            public void openExternalView(final String url, final String current) {
                mWebView.stopLoading();
                GreeCore.launchExternalView(DashboardActivity.this, url, current);
            }

            // Called by the script injected in shouldOverrideUrlLoading when the page chooses open
            // type 2.
            public void launchGreeSns(final String url) {
                mWebView.stopLoading();
                GreeCore.launchGreeSnsWithUrl(DashboardActivity.this, url, mWebView.getUrl());
            }
        }, "GreeAndroidSDK");

        // Progress is shown on the progressBar view, separate from the loadingIndicator the client
        // uses.
        mWebView.setWebChromeClient(new GreeCoreWebChromeClient((ProgressBar)findViewById(R.id.progressBar)));
    }

    // urlが指定された場合そのURL、指定されなかった場合endpointURLをロードします。
    private void loadUrl(String url) {
        // A null url loads ENDPOINT. Every path through here gets app_id appended.
        url = (url == null) ? ENDPOINT : url;
        mWebView.loadUrl(appendAppId(url));
    }

    /**
     * urlにapp_idを付加して返します。
     */
    private static String appendAppId(String url) {
        // Joins with '&', so url is expected to carry a query string already; for example
        // "…?act=top" becomes "…?act=top&app_id=<id>".
        return url + "&app_id=" + Gree.getApplicationInfo().getId();
    }

    // JavaScriptの文字列リテラルに埋め込むため、バックスラッシュとシングルクォートをエスケープします。
    private static String escapeForJavaScript(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes are not doubled again;
        // "it's" becomes "it\'s".
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    // Intentが渡されたか調べ、渡された場合そのURLを返却します。
    private String getUrl() {
        // Only intent data that passes isDashboardUri is used; anything else yields null, so
        // loadUrl falls back to ENDPOINT.
        String url = null;
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            // urlがDashboardRootで始まらなければnullを返す（ENDPOINTをロードする）
            if (isDashboardUri(uri)) {
                url = uri.toString();
            }
        }
        return url;
    }

    // uriがDashboardRootで始まるか判定します。
    private static boolean isDashboardUri(Uri uri) {
        // A plain prefix match on the string form; a null uri is rejected, so intents without data
        // are handled.
        return uri != null && uri.toString().startsWith(GreeURL.getDashboardRoot());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The web view client and JavaScript bridge are rebuilt, which resets auto-login to not
        // done. The URL is then both loaded and passed through the client's override chain, so
        // scheme handlers and auto-login also see it.
        setTheme(R.style.MainActivityTheme);
        super.onNewIntent(intent);
        String url = ENDPOINT;
        Uri uri = intent.getData();
        if (isDashboardUri(uri)) {
            url = uri.toString();
        }
        if (url != null) {
            initWebView();
            loadUrl(url);
            mWebViewClient.shouldOverrideUrlLoading(mWebView, url);
        }
    }

    // WebViewの履歴を戻れる間はbackキーで戻り、戻りきったら通常のbackキー処理を行います。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back first walks the web view's history; only when there is none does the activity
        // handle the key normally, usually closing it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.dashboard_menu, menu);
        return true;
    }
    
    // backボタンとreloadボタン
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The menu's back item calls goBack even when there is no history.
        if (item.getItemId() == R.id.menu_back) {
            mWebView.goBack();
            result = true;
        } else if (item.getItemId() == R.id.menu_reload) {
            mWebView.reload();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result that is RESULT_OK with request code 370 reloads the page; other results
        // are ignored.
        if ((resultCode == RESULT_OK) && (requestCode == 370)) {
            mWebView.reload();
        }
    }
    
    private void requestStatusbar() {
        JSONClient client = new JSONClient();
        // On success, the response's entry object drives initStatusbar. On failure, only a log
        // line is written and no status bar is added.
        client.consumerRequest(GreeURL.getApiEndpoint() + "/sgpdashboard/@app", 1, new OnResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                initStatusbar(response);
            }

            @Override
            public void onFailure(String response) {
                Log.e(TAG, response != null ? response : "Dashboard statusbar request is failed.");
            }

        });
    }

    // ステータスバーのキャッシュ更新を判定するため、当該ファイルを探して読み込み
    private String loadLastModified() {
        String updateText = null;
        File file = new File(getCacheDir(), LAST_MODIFIED_FILE);

        try {
            FileInputStream fis = new FileInputStream(file);
            // Reads the whole file into a buffer sized by its length. The string decodes with the
            // same default charset saveLastModified used to encode it.
            byte[] content = new byte[(int)file.length()];
            fis.read(content);
            fis.close();
            updateText = new String(content);
        } catch (FileNotFoundException e) {
            // A missing file returns null, so any serial from the server counts as changed. A read
            // error also leaves null.
            return updateText;
        } catch (IOException e) {
            e.printStackTrace();
        }	

        return updateText;
    }

    // ステータスバーのキャッシュ更新を判定するため、当該ファイルを作成してシリアル書き込み
    private void saveLastModified(String lastModified) {
        File file = new File(getCacheDir(), LAST_MODIFIED_FILE);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The cache is only reused on the next response if this write succeeds; if the file
            // can't be opened, it is skipped quietly.
            fos.write(lastModified.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ステータスバーのキャッシュ更新を判定するため、当該ファイルを探して消去
    private void deleteLastModified() {
        File file = new File(getCacheDir(), LAST_MODIFIED_FILE);

        if (file.exists()) {
            // Removing the serial forces the next response to count as changed, so every image is
            // downloaded again.
            file.delete();
        }
    }

    private void initStatusbar(JSONObject jsonObject) {
        boolean isChangedFromCache;
        JSONObject entryObject;

        try {
            //キャッシュのシリアル判定、変更があればキャッシュを消去して読み込みキューを初期化
            entryObject = jsonObject.getJSONObject("entry");
            String lastModified = entryObject.getString(KEY_STATUSBAR_SERIAL);
            // equals on the server value tolerates a null from loadLastModified; a missing file
            // means changed.
            isChangedFromCache = !lastModified.equals(loadLastModified());
            if (isChangedFromCache) {
                // deleteCache also removes the serial file, so the new serial must be saved after
                // it, not before.
                deleteCache();
                saveLastModified(lastModified);
                // A fresh queue per change; when unchanged it stays unset and items read their
                // images from the cache instead.
                mImageDLQueue = new ArrayList<StatusbarItem>();
            }
        } catch (JSONException e) { 
            e.printStackTrace();
            return;
        }

        // The status bar is built off-screen inside its own FrameLayout and attached later by
        // showStatusbar.
        mDashboardLayout = (LinearLayout)findViewById(R.id.dashboard_layout);		
        mStatusbarLayout = new FrameLayout(this);		
        getLayoutInflater().inflate(R.layout.dashboard_statusbar, mStatusbarLayout);
        mStatusbarItemBaseLayout = (LinearLayout)mStatusbarLayout.findViewById(R.id.dashboard_statusbar_item_base_layout);

        // アイテムをステータスバーに追加
        try {
            JSONArray jsonArray = entryObject.getJSONArray(KEY_STATUSBAR_ITEM_ENTRY);
            // A leading separator, then each item followed by one, so three items give seven
            // children.
            FrameLayout separator = new FrameLayout(this);
            getLayoutInflater().inflate(R.layout.dashboard_statusbar_separator, separator);
            mStatusbarItemBaseLayout.addView(separator);

            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String name = obj.getString(KEY_STATUSBAR_ITEM_NAME);
                // Items without a url are built disabled and ignore touches.
                String url = obj.has(KEY_STATUSBAR_ITEM_URL) ? obj.getString(KEY_STATUSBAR_ITEM_URL) : null;
                // With no change, a null image URL makes the StatusbarItem constructor load its
                // cached PNG.
                String itemImageUrl = isChangedFromCache ? obj.getString(KEY_STATUSBAR_ITEM_IMAGE_URL) : null;
                StatusbarItem item = new StatusbarItem(this, name, url, itemImageUrl);
                if (isChangedFromCache) { mImageDLQueue.add(item); }
                mStatusbarItemBaseLayout.addView(item);
                FrameLayout itemSeparator = new FrameLayout(this);
                getLayoutInflater().inflate(R.layout.dashboard_statusbar_separator, itemSeparator);
                mStatusbarItemBaseLayout.addView(itemSeparator);
            }
        } catch (JSONException e) {
            // A malformed item wipes the cached images and the serial file, so the next response
            // downloads again. The bar is not added this time.
            deleteCache();
            e.printStackTrace();
            return;
        }

        // アイテムの画像の読み込み(キャッシュ更新時のみ、キューに登録されたものに対してAPIのレスポンスで取れたURLから)
        if (isChangedFromCache) {
            // Each queued item downloads on its own thread; the last success posts showStatusbar
            // through this Handler.
            mHandler = new Handler();
            for (StatusbarItem item: mImageDLQueue) {
                loadStatusbarItemImage(item);
            }
        } else {
            // Cached images are already set by each item's constructor, so the bar can be shown at
            // once.
            showStatusbar();
        }
    }

    // ステータスバーを画面に追加する
    private void showStatusbar() {
        if (mDashboardLayout != null && mStatusbarLayout != null) {
            mDashboardLayout.addView(mStatusbarLayout);
        }
    }

    // ディレクトリから gree_dashboard_statusbar_item_ がついたファイルを探して消去
    private void deleteCache() {
        // Any cache-directory file whose name contains FILE_PREFIX is deleted, including
        // LAST_MODIFIED_FILE.
        File dir = new File(getCacheDir().getAbsolutePath());
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().contains(StatusbarItem.FILE_PREFIX)) {
                files[i].delete();
            }
        }
    }	

    // ステータスバーアイテムの画像を別スレッドで読み込み、全て読み終えたらステータスバーを表示
    private void loadStatusbarItemImage(final StatusbarItem item) {
        Runnable runnable = new Runnable() {
            public void run() {
                item.loadImage(new OnResponseCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap response) {
                        // The bar is shown only once the queue empties. A failed item stays
                        // queued, so the bar is not shown in this session.
                        mImageDLQueue.remove(item);
                        if (mImageDLQueue.isEmpty()) {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    showStatusbar();
                                };
                            });
                        }
                    }

                    @Override
                    public void onFailure(String response) {
                        Log.e(TAG, response != null ? response : "Loading dashboard statusbar item image is failed.");
                        // Removing the serial makes the next response count as changed, so all
                        // images are fetched again.
                        deleteLastModified();
                    }
                });
            }
        };

        // One raw thread per item; loadImage's callback runs from the request client, then posts
        // back through mHandler.
        new Thread(runnable).start();
    }

    public static void launch(Context context) {
        GreeCore.launchActivity(context, new Intent(context, DashboardActivity.class));
    }

    public static void launch(Context context, String pageTypeTag) {
        // The URL is built from the dashboard root, so getUrl accepts it as intent data and loads
        // that page instead of ENDPOINT.
        String url = GreeURL.getDashboardRoot() + "&act=" + pageTypeTag;
        GreeCore.launchActivity(context,
                new Intent(context, DashboardActivity.class).setData(Uri.parse(appendAppId(url))));
    }

    private final class DashboardWebViewClient extends GreeCoreWebViewClient {
        /**
         * Set only when shouldOverrideUrlLoading's autoLogin call succeeds; until then every page
         * start retries auto-login.
         */
        private boolean mAutoLoggedIn = false;
        /**
         * A failed or cancelled auto-login closes the dashboard; success needs no action here.
         */
        private GreeCore.AuthListener mAutoLoginListener = new GreeCore.AuthListener() {
            public void onError() { finish(); }
            public void onCancel() { finish(); }
            public void onAuthorized() { }
        };

        public DashboardWebViewClient(Context context) {
            // Uses the application context and the loadingIndicator view; the context argument is
            // not used.
            super(DashboardActivity.this.getApplicationContext(), (ProgressBar)DashboardActivity.this.findViewById(R.id.loadingIndicator));
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mAutoLoggedIn == false) {//ページ読み込み開始時に自動ログインを試みる
                autoLogin(view, url, mAutoLoginListener);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            boolean result = true;

            // Handlers are tried in order and the first one that claims the URL stops the chain;
            // those branches return true, so the web view does not load the URL itself.
            if (autoLogin(view, url, mAutoLoginListener)) {
                mAutoLoggedIn = true;
            } else if (inviteFriends(view, url)) {
            } else if (findFriends(view, url)) {
            } else if (showLegalDialog(view, url)) {
            } else if (inGreeSnsOverrideUrl(view, url)) {
            } else if (launchBillingApp(view, url)) {
            } else if (launchSnsApp(view, url)) {
            } else if (launchGreeApp(view, url)) {
            } else if (GreeCoreWebViewClient.httpOnly(view, url)) {
            } else {
                // 外部ブラウザで開くか、GREE SNSで開くか判定する為に、JavaScriptを呼び出します。
                view.loadUrl(String.format("javascript:(function(url, current) { openType = shouldOpenWithNativeBrowser(url,2); if (openType == '1') { GreeAndroidSDK.openExternalView(url, current); } else if (openType == '2') { GreeAndroidSDK.launchGreeSns(url) } })('%s', '%s')", escapeForJavaScript(url), escapeForJavaScript(view.getOriginalUrl())));
                // Otherwise the page's shouldOpenWithNativeBrowser is asked, with 2 as its second
                // argument: '1' opens an external view and '2' launches the SNS through the
                // bridge. Both strings are escaped for the single-quoted literals. The default
                // handling then decides the return value.
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        private boolean inviteFriends(WebView view, String url) {
            boolean result = false;
            // Only GREE-scheme URLs containing "sgpinvite" go to FriendFinder, together with the
            // secure platform endpoint.
            if (isGreeScheme(url)) {
                if (url.contains("sgpinvite")) {
                    String validURL = GreeURL.getPfSecureEndpoint();
                    // 友達検索対応．
                    FriendFinder.execute(DashboardActivity.this, view, url, validURL);
                    result = true;
                }
            }
            return result;
        }

        private boolean launchSnsApp(WebView view, String url) {
            boolean result = false;
            // The target to open is read from the URL's "url" query parameter; the current page is
            // passed along too.
            if (url.startsWith("greeapp://start")) {
                final String target = Uri.parse(url).getQueryParameter("url");
                GreeCore.launchGreeSnsWithUrl(DashboardActivity.this, target, view.getUrl());
                result = true;
            }
            return result;
        }

        private boolean launchGreeApp(WebView view, String url) {
            boolean result = false;
            // Any GREE-scheme URL that reaches this point is claimed, even if no app can open it.
            if (isGreeScheme(url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    // アプリを起動できなかった場合、JavaScriptからマーケットを開く
                    mWebView.loadUrl("javascript:openAndroidMarket();");
                }
                // Without a matching app, the page's openAndroidMarket() is run instead.
                result = true;
            }
            return result;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }
    }

    // ステータスバーの中身となるビュー
    private final class StatusbarItem extends FrameLayout {
        /**
         * 102 of 255 is 40% opacity for disabled item images.
         */
        private static final int DISABLE_IMAGE_TRANSPARENCY = 102;		//Disableの場合のアルファ値(0-255)
        /**
         * Images are cached as FILE_PREFIX + name + ".png", so items that share a display name
         * share one file.
         */
        public static final String FILE_PREFIX = "gree_dashboard_statusbar_item_";

        private ImageView mImageView;
        private TextView mTextView;
        private String mUrl;
        private String mImageUrl;
        private String mName;
        private LinearLayout mInnerLayout;

        public StatusbarItem(Context context, String name, String url, String imageUrl) {
            super(context);
            getLayoutInflater().inflate(R.layout.dashboard_statusbar_item, this);
            mInnerLayout = (LinearLayout)findViewById(R.id.dashboard_statusbar_item_layout);
            mImageView = (ImageView)findViewById(R.id.dashboard_statusbar_item_imageview);
            mTextView = (TextView)findViewById(R.id.dashboard_statusbar_item_textview);
            mTextView.setText(name);
            mName = name;
            mUrl = url;
            // A null url disables the item; onTouchEvent then returns false and taps do nothing.
            if (url == null) { disable(); }
            mImageUrl = imageUrl;
            // A null imageUrl means the serial is unchanged, so the image comes from the cached
            // file. A missing file gives a null bitmap and an empty image.
            if (imageUrl == null) { mImageView.setImageBitmap(loadImage()); }
        }

        // itemのURLがnullの場合、テキストをDisable色に、透明度を上げる。
        public void disable() {
            // View.setAlpha(int) takes the 0-255 scale used by DISABLE_IMAGE_TRANSPARENCY.
            mImageView.setAlpha(DISABLE_IMAGE_TRANSPARENCY);
            mTextView.setTextColor(getResources().getColor(R.color.dashboard_statusbar_item_text_disabled));
        }

        // 画像の読み込み
        public void loadImage(final OnResponseCallback<Bitmap> cb) {
            BitmapClient bitmapClient = new BitmapClient();
            bitmapClient.consumerRequest(mImageUrl, 1, new OnResponseCallback<Bitmap>() {

                @Override
                public void onSuccess(Bitmap response) {
                    // The image is shown and saved to the cache before the caller's callback
                    // advances the download queue.
                    mImageView.setImageBitmap(response);
                    saveImage(response);
                    cb.onSuccess(response);
                }

                @Override
                public void onFailure(String response) {
                    cb.onFailure(response);
                }
            });
        }

        // 押されている間、タイルの色を変化
        @Override
        public boolean onTouchEvent(MotionEvent motion) {
            // Down shows the pressed color, and up clears it and opens the item. The URL goes
            // through the client's override chain first and is loaded with app_id only if no
            // handler claims it.
            if (mUrl != null) {
                switch (motion.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mInnerLayout.setBackgroundColor(getResources().getColor(R.color.dashboard_statusbar_item_background_pressed));
                        return true;
                    case MotionEvent.ACTION_UP:
                        mInnerLayout.setBackgroundColor(Color.TRANSPARENT);
                        if (!mWebViewClient.shouldOverrideUrlLoading(mWebView, mUrl)) {
                            mWebView.loadUrl(appendAppId(mUrl));
                        }
                        return true;
                }
            }
            return false;
        }

        // ステータスバーアイテムのキャッシュへの保存
        private void saveImage(Bitmap bitmap) {
            // Written as PNG. A failed write removes the serial, so the next response downloads
            // again.
            File file = new File(getCacheDir(), FILE_PREFIX + mName + ".png");
            try {
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                deleteLastModified();
            }			
        }

        // ステータスバーアイテムのキャッシュからの読み込み
        private Bitmap loadImage() {
            // Any read failure, including a missing file, returns null.
            Bitmap image = null;
            File file = new File(getCacheDir(), FILE_PREFIX + mName + ".png");
            try {
                FileInputStream fis = new FileInputStream(file);
                image = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (IOException e) {
            }
            return image;
        }
    }
}
