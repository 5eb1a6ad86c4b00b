/*
 * Wraps a signpost consumer and provider obtained from GreeCore to run the OAuth 1.0 three-legged
 * flow. retrieveRequestToken registers the callback URL and returns the authorization URL.
 * retrieveAccessToken later takes oauth_verifier from the callback URL, exchanges it, and saves
 * the token and secret in AuthTokenStorage. The consumer carries the request token between those
 * two calls, so they must use the same consumer and run in that order. autoAuthorize sends a
 * request and passes a redirect to retrieveAccessToken.
 */
package jp.talveren.android.sdk.core.auth;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import jp.talveren.android.sdk.R;
import jp.talveren.android.sdk.core.GreeCore;
import jp.talveren.android.sdk.core.request.OnResponseListenerInternal;
import jp.talveren.android.sdk.core.request.TextClient;
import jp.talveren.android.sdk.core.storage.AuthTokenStorage;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

/**
 * OAuth 1.0 プロトコル SignPost ライブラリを使用
 * OAuthの認証処理を行う
 */
final class OAuth {

  private static final String TAG = "OAuth";
  private CommonsHttpOAuthConsumer mConsumer = null;
  private CommonsHttpOAuthProvider mProvider = null;
  private Context mContext = null;
  private String mCallbackUrl;

  OAuth(Context context) {
    mContext = context;
    mConsumer = GreeCore.getInstance().getOAuthConsumer();
    mProvider = GreeCore.getInstance().getOAuthProvider();
    // The same string is sent to the provider as the callback and used as the prefix filter in
    // retrieveAccessToken.
    mCallbackUrl = mContext.getString(R.string.oauth_callback_url);
  }

  // リクエストトークンを取得し、認証URLを返す
  String retrieveRequestToken() throws OAuthMessageSignerException, OAuthNotAuthorizedException, OAuthExpectationFailedException, OAuthCommunicationException {

    // Every exception is logged and rethrown unchanged, so the caller can pick an alert per
    // exception type.
    try {
      String authUrl = mProvider.retrieveRequestToken(mConsumer, mCallbackUrl);
      return authUrl;
    } catch (OAuthMessageSignerException e) {
      Log.d(TAG, e.getMessage());
      throw e;
    } catch (OAuthNotAuthorizedException e) {
      Log.d(TAG, e.getMessage());
      e.printStackTrace();
      throw e;
    } catch (OAuthExpectationFailedException e) {
      Log.d(TAG, e.getMessage());
      e.printStackTrace();
      throw e;
    } catch (OAuthCommunicationException e) {
      Log.d(TAG, e.getMessage());
      e.printStackTrace();
      throw e;
    }
  }

  // アクセストークンの取得とその保存を実施する
  // コールバックURL中のoauth_verifierを取得し、AccessTokenを取得する
  void retrieveAccessToken(String url, final RetrieveListener listener) {

    // コールバックURLの場合のみ処理する
    if (url.startsWith(mCallbackUrl)) {

      // For example, a callback ending in "?oauth_token=x&oauth_verifier=abc" yields verifier
      // "abc".
      Uri uri = Uri.parse(url);
      String verifier = uri.getQueryParameter("oauth_verifier");

      try {
        // Token and secret are stored only after a successful exchange. On any exception nothing
        // is stored, onError receives the exception message, and onFinished is not called.
        mProvider.retrieveAccessToken(mConsumer, verifier);
        AuthTokenStorage storage = new AuthTokenStorage(mContext);
        storage.setToken(mConsumer.getToken());
        storage.setSecret(mConsumer.getTokenSecret());
      } catch (OAuthMessageSignerException e) {
        Log.d(TAG, e.getMessage());
        e.printStackTrace();
        listener.onError(e.getMessage());
        return;
      } catch (OAuthNotAuthorizedException e) {
        Log.d(TAG, e.getMessage());
        e.printStackTrace();
        listener.onError(e.getMessage());
        return;
      } catch (OAuthExpectationFailedException e) {
        Log.d(TAG, e.getMessage());
        e.printStackTrace();
        listener.onError(e.getMessage());
        return;
      } catch (OAuthCommunicationException e) {
        Log.d(TAG, e.getMessage());
        e.printStackTrace();
        listener.onError(e.getMessage());
        return;
      }

      // This is reached only for a callback URL. Any other URL returns without calling either
      // listener method.
      listener.onFinished();
    }

  }

  // 認証URLへリクエストを送り、リダイレクト先からアクセストークンを取得する
  void autoAuthorize(String url, final RetrieveListener listener) {


    // A plain success reports onFinished with no token exchange; only the redirect branch obtains
    // and stores a token.
    TextClient client = new TextClient();
    client.makeRequest(url, 1, new OnResponseListenerInternal<String>() {

      @Override
      public void onSuccess(String response) {
        listener.onFinished();
      }

      @Override
      public void onFailure(String response) {
        listener.onError(response);
      }

      @Override
      public void onRedirect(String redirectUrl) {
        retrieveAccessToken(redirectUrl, listener);
      }
    });
  }

  /**
   * For a callback URL, exactly one of these two methods is called per retrieveAccessToken call.
   */
  interface RetrieveListener {
    void onFinished();

    void onError(String message);
  }
}
