/*
 * Runs an OAuth 1.0 login inside a web view dialog and reports the outcome to a
 * GreeCore.AuthListener. If GreeCore is already authorized, show() skips the window and goes
 * straight to login(). Otherwise it asks OAuth for a request token and loads the returned
 * authorization URL. The web view client watches for the callback URL, exchanges it for an access
 * token, then runs login() and closes. mOAuth is only created on the unauthorized path, and the
 * callback handler relies on that object.
 */
package jp.talveren.android.sdk.core.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.talveren.android.sdk.R;
import jp.talveren.android.sdk.api.notification.c2dm.GreeC2DMNotifyDialog;
import jp.talveren.android.sdk.api.notification.c2dm.GreeC2DMUtil;
import jp.talveren.android.sdk.core.GreeCore;
import jp.talveren.android.sdk.core.User;
import jp.talveren.android.sdk.core.ui.GreeWebViewDialog;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

/**
 * 認証のダイアログを表示する
 */
public final class LoginDialog extends GreeWebViewDialog {

    /**
     * Notified with onAuthorized, onCancel or onError. It may be null, and every use checks for
     * that first.
     */
    private GreeCore.AuthListener mCloseListener;
    /**
     * Created fresh by each oauthRequest(). The callback handler in getWebViewClient reuses it,
     * because it holds the request token being exchanged.
     */
    private OAuth mOAuth;

    /**
     * コンストラクタ
     */
    public LoginDialog(Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param listener
     */
    public LoginDialog(Context context, GreeCore.AuthListener listener) {
        this(context);
        mCloseListener = listener;
    }

    /**
     * 認証後に行う処理を設定する
     *
     * @param listener
     */
    public void setListener(GreeCore.AuthListener listener) {
        mCloseListener = listener;
    }

    /**
     * BACKボタンが押下された場合に処理を奪う
     *
     * @return boolean true:以降の処理をキャンセルする false:以降の処理を実行する
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = true;

        // BACK is always consumed (returns true). It steps back through web view history first,
        // and only on the first page does it close and report onCancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
            else {
                close();
                if (mCloseListener != null) {
                    mCloseListener.onCancel();
                }
            }
        }
        else {
            processed = super.onKeyDown(keyCode, event);
        }

        return processed;
    }

    /**
     * ダイアログをオープン
     * 既にログイン済みの場合は自動でユーザ情報を取得し認証完了コールバックを呼ぶ
     * 未ログイン状態の場合はログインパネルを表示する
     */
    @Override
    public void show() {
        // On the authorized path the dialog window itself is never shown; only the listener
        // callbacks run.
        if (GreeCore.getInstance().isAuthorized()) {
            login();
        }
        else {
            try {
                oauthRequest();
            }
            catch (Exception e) {
                // oauthRequest has already shown an alert for the failure, so the dialog is not
                // shown. The alert's OK button reports onError and closes.
                return;
            }

            super.show();
        }
    }

    /**
     * OAuthの認証リクエストを実行
     */
    private void oauthRequest() throws OAuthMessageSignerException, OAuthNotAuthorizedException, OAuthExpectationFailedException, OAuthCommunicationException {



      mOAuth = new OAuth(getContext());

      // SignPost ライブラリを使い、認証サーバにアクセスする
      String authUrl = null;
      // Each signpost exception gets its own title and message before being rethrown, so show()
      // can stop without knowing which one occurred.
      try {
        authUrl = mOAuth.retrieveRequestToken();
      } catch (OAuthMessageSignerException e) {
        showAlert(R.string.error_oauth_sign_title, R.string.error_oauth_sign_message);
        throw e;
      } catch (OAuthNotAuthorizedException e) {
        showAlert(R.string.error_oauth_auth_title, R.string.error_oauth_auth_message);
        throw e;
      } catch (OAuthExpectationFailedException e) {
        showAlert(R.string.error_oauth_expect_title, R.string.error_oauth_expect_message);
        throw e;
      } catch (OAuthCommunicationException e) {
        showAlert(R.string.error_oauth_comm_title, R.string.error_oauth_comm_message);
        throw e;
      }

      // A null URL without an exception is treated the same as a communication failure, so show()
      // takes its catch branch.
      if (authUrl == null) {

          Log.d("GreeWebViewDialog", "Failed to retrieve request token");
          showAlert(R.string.error_oauth_comm_title, R.string.error_oauth_comm_message);
          throw new OAuthCommunicationException("Failed to retrieve request token", null);
      }

      // WebViewを使い、トークンのリクエストを行う
      mWebView.loadUrl(authUrl);
    }

    /**
     * ログイン処理
     */
    private void login() {

      // When there is no network, the user update is skipped entirely and onAuthorized is still
      // reported below.
      if(GreeCore.Util.isNetworkConnected(getContext())) {
        // updateAll's boolean result decides the failure path here. The listener runs C2DM
        // registration, the request count fetch and the optional welcome message once the update
        // reports onUpdated.
        boolean isinit = GreeCore.getInstance().getUser().updateAll(new User.UpdateListener() {

            @Override
            public void onUpdated() {
               GreeC2DMUtil.register(getContext());
               GreeCore.getInstance().getRequestCount();

               //アプリ内通知のOnOff判定
               if(getContext().getResources().getString(R.string.gree_use_in_app_notification).toLowerCase().equals("true")){
                   GreeC2DMNotifyDialog.launchInAppNotificationWelcomeMsg(getContext());
                   GreeCore.getInstance().setIsShowInAppView(true);
               }
            }
        });
            if(!isinit) {
                Log.d("GreeWebViewDialog", "Failed to update User session.");

                // A failed update only stops the flow when GreeCore is also not authorized;
                // otherwise execution falls through to onAuthorized.
                if(!GreeCore.getInstance().isAuthorized()) {
                    showAlert(R.string.error_oauth_comm_title, R.string.error_oauth_comm_message);
                    return;
                }
            }
        }
      if (mCloseListener != null) {
        mCloseListener.onAuthorized();
      }
    }

  @Override
  protected WebViewClient getWebViewClient() {
    return new GreeWebViewDialogClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Returning true keeps the callback URL out of the web view, because only the token
        // exchange should handle it.
        boolean processed = true;

        // 呼び出しURLがコールバックURLの場合の処理
        // URL中に含まれる、指定の文字列で各種処理を行っている
        // アプリ側でもSchemeを定義する事により、URLをトラップ出来る
        if (url.startsWith(getContext().getString(R.string.oauth_callback_url))) {

          // アクセストークンの取得を行う
          mOAuth.retrieveAccessToken(url, new OAuth.RetrieveListener() {

            @Override
            public void onFinished() {
              // 認証後のコールバック呼び出し
              login();
              // login() runs before close(), so the listener gets onAuthorized while the dialog is
              // still open.
              close();
            }

            @Override
            public void onError(String message) {
              // エラー発生時
              showAlert(R.string.error_oauth_comm_title, R.string.error_oauth_comm_message);
              // The alert stays up after this dialog closes; pressing its OK reports onError and
              // calls close() again.
              close();
            }
          });

        }
        else {
          // Non-callback URLs keep the base client's handling.
          processed = super.shouldOverrideUrlLoading(view, url);
        }

        return processed;
      }
    };
  }

    /**
     * 認証処理の失敗時にアラートを表示
     *
     * @param title   タイトルローカライズID
     * @param message メッセージローカライズID
     */
    private void showAlert(int title, int message) {

        // The alert is a separate AlertDialog built on the same context. Its OK button is the only
        // place onError is reported.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog dialog = builder.setTitle(getContext().getString(title)).setMessage(getContext().getString(message)).setPositiveButton(getContext().getString(R.string.button_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCloseListener != null) {
                    mCloseListener.onError();
                }
                close();
            }
        }).create();

        dialog.show();
    }
}
