/*
 * Finds an installed app that supports single sign-on. In the background it fetches the app list
 * and keeps installed packages, other than this one, whose version code meets the listed minimum.
 * It then sends a token request to each package and waits up to 5 seconds for replies. Replies
 * arrive through the static callback(); the main-thread handler records a package name and counts
 * down the latch. onPostExecute dismisses the progress dialog, clears the handler, and hands the
 * found package name, or "" after a toast, to the listener.
 */
package jp.talveren.android.sdk.core.auth.sso;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.talveren.android.sdk.R;
import jp.talveren.android.sdk.core.GreeURL;
import jp.talveren.android.sdk.core.request.JSONClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 端末にインストール済みのSingleSignOn対応アプリを検索するタスク
 *
 */
class SearchTask extends AsyncTask<SearchTask.SearchTaskListener, Void, Void> {
    
    interface SearchTaskListener {
        void onFinish(String packageName);
    }    

    private static final String TAG = "SingleSignOn.SearchTask";
    
    /**
     * Static so callback() can reach it without a task reference. A newer task's onPreExecute
     * replaces it, so only the latest task receives replies.
     */
    private static Handler mResponseHandler;
    
    private ProgressDialog mProgressDialog = null;
    private String mPackageName;
    private Context mContext;
    private Token mToken;
    
    private SearchTaskListener mSearchListener;
    /**
     * Written on the background thread in search() and counted down on the main thread by the
     * handler.
     */
    private volatile CountDownLatch mSignal;
    
    SearchTask(Context context) {
        mContext = context;
        mToken = new Token(context);
    }
    
    /**
     * トークン要求の結果をパッケージ名で受け取るためのメソッド
     * @param packageName
     */
    static void callback(String packageName) {
        // Replies arriving before onPreExecute or after onPostExecute find no handler and are
        // dropped.
        if (mResponseHandler != null) {
            mResponseHandler.sendMessage(
                    Message.obtain(mResponseHandler, 0, packageName));
        }
    }
    

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        // Created in onPreExecute so it binds to the UI thread's looper and handles replies there
        // while doInBackground blocks on the latch.
        mResponseHandler = new Handler() {
            
            @Override
            public void handleMessage(Message msg) {
                String packageName = (String) msg.obj;
                // An empty reply still counts down but keeps any earlier name; with several
                // non-empty replies, the last one handled wins.
                if (!TextUtils.isEmpty(packageName)) {
                    mPackageName = packageName;
                }
                mSignal.countDown();
            }
        };

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.greesso_searching));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }
    
    @Override
    protected Void doInBackground(SearchTaskListener... params) {
        // Only the first listener passed to execute() is used.
        mSearchListener = params[0];
        search();
        return null;
    }
    
    private void search() {
        // JSON形式でアプリ一覧を取得する
        JSONArray applist = getApplist();
        
        // A null list or an empty candidate set ends the search with mPackageName still null, so
        // onPostExecute shows the toast.
        if (applist == null) {
            return;
        }
        
        // アプリ一覧からSSOが有効で端末にインストール済みのアプリのパッケージ名を取得する
        HashSet<String> targetSet = collectPackageNames(applist);

        if (targetSet.size() < 1) {
            return;
        }
        
        // One count per distinct package. The latch is set before any request so every reply has
        // something to count down. The wait ends after 5 seconds, so a package that never replies
        // leaves the search with the replies received so far.
        mSignal = new CountDownLatch(targetSet.size()); 
        for (String pName : targetSet) {
            mToken.request(pName);
        }
        try {
            mSignal.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    private HashSet<String> collectPackageNames(JSONArray targetList) {
        PackageManager manager = mContext.getPackageManager();
        List<PackageInfo> plist = manager.getInstalledPackages(PackageManager.GET_SIGNATURES);
        HashSet<String> packageNameSet = new HashSet<String>();
        int listSize = targetList.length();
        try {
            for (PackageInfo pInfo : plist) {
                // A JSONException from any entry stops the whole scan but keeps the packages
                // already added.
                for (int i = 0; i < listSize; i++) {
                    JSONObject app = targetList.getJSONObject(i);
                    // For example, entry {"p":"com.example.app","v":12} matches installed
                    // com.example.app at version 12 or 15 but not 11. This app's own package never
                    // matches.
                    if (!mContext.getPackageName().equals(app.getString("p"))
                            && pInfo.packageName.equals(app.getString("p"))
                            && pInfo.versionCode >=app.getInt("v")) {
                        packageNameSet.add(pInfo.packageName);
                    }
                }
            }    
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return packageNameSet;
    }
    
    private JSONArray getApplist() {
        JSONArray array = null;
        JSONClient request = new JSONClient();
        String url = GreeURL.getSsoApplistEndpoint();

        try {
            // Any failure, including a network error or a response that is not a JSONObject with
            // "entry", is logged and results in null.
            Object response = request.syncRequest(url, 1, null);
            array = ((JSONObject) response).getJSONArray("entry");
            
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable t) {
        	Log.w(TAG, "Failed to get Application list: "+t.getMessage());
        }

        return array;
    }
    
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the UI thread; clearing the static handler stops late replies from reaching this
        // finished task.
        mProgressDialog.dismiss();
        mResponseHandler = null;

        if (TextUtils.isEmpty(mPackageName)) {
            Log.d(TAG, "SSO enabled package is not found");
            Toast.makeText(mContext,
                    mContext.getString(R.string.greesso_allapp_notavailable_message),
                    Toast.LENGTH_SHORT).show();
            // Replaced with "" so the listener always receives a non-null name.
            mPackageName = "";
        }
        mSearchListener.onFinish(mPackageName);
    }
}
