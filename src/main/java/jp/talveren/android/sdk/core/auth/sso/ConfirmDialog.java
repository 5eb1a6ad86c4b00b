/*
 * Shows the single sign-on confirmation for one app and turns the user's answer into
 * mDialogListener.onOk or onCancel. When an app ID is set and the network is up, load() opens the
 * server's sso_authorize page. Otherwise it loads a local HTML template filled with the app name,
 * icon, avatar and nickname. The setters must run before load(), which reads their values. Yes/no
 * URLs in both the current and the deprecated schemes are intercepted and end the dialog.
 */
package jp.talveren.android.sdk.core.auth.sso;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Locale;

import jp.talveren.android.sdk.R;
import jp.talveren.android.sdk.core.GreeCore;
import jp.talveren.android.sdk.core.GreeURL;
import jp.talveren.android.sdk.core.ui.GreeWebViewDialog;

/**
 * Single Sign on の確認ダイアログ
 */
class ConfirmDialog extends SSODialog {

  private static final String TAG = "ConfirmDialog";
  /**
   * Base URL passed to loadDataWithBaseURL when the local template is shown.
   */
  private static final String SSO_LOCALURL = "greeappssolocal://sso";
  protected static final String SSO_YES = "greeappsso://yes";
  protected static final String SSO_NO = "greeappsso://no";
  /**
   * Older page links are accepted with the same meaning as SSO_YES and SSO_NO.
   */
  private static final String SSO_DEP_YES = "greeapp://usesso_yes";
  private static final String SSO_DEP_NO = "greeapp://usesso_no";


  private String mAppId;
  private String mAppName;
  private String mAppIcon;

  ConfirmDialog(Context context) {
    super(context);
  }

  void setAppID(String appID) {
    mAppId = appID;
  }

  void setAppName(String name) {
    mAppName = name;
  }

  void setAppIcon(String icon) {
    mAppIcon = icon;
  }

  @Override
  protected String getLocalUrl() {
    return SSO_LOCALURL;
  }

  @Override
  protected int getResourceId() {
    Locale locale = mCaller.getResources().getConfiguration().locale;
    // Locale.equals compares language, country and variant, so only ja_JP gets the Japanese page;
    // for example, plain "ja" gets English.
    return Locale.JAPAN.equals(locale) ? R.raw.greeapp_sso_confirm_jp : R.raw.greeapp_sso_confirm_en;
  }

  /**
   * SSO ダイアログに表示するためのデータをロードする
   */
  @Override
  void load() {
    // For example, app ID 123 gives root?action=sso_authorize&app_id=123&author_app_id= followed
    // by this app's own app_id resource.
    if (mAppId != null && GreeCore.Util.isNetworkConnected(getContext())) {
      StringBuilder url = new StringBuilder();
      url.append(GreeURL.getOauthRootPath());
      url.append("?action=sso_authorize");
      url.append("&app_id=").append(mAppId);
      url.append("&author_app_id=").append(mCaller.getString(R.string.app_id));

      mWebView.loadUrl(url.toString());
    } else {
      Log.d(TAG, "app_id is not exists.");
      mWebView.loadDataWithBaseURL(getLocalUrl(), getViewHtml(), "text/html", "utf-8", null);
    }

    // The dialog is shown right after loading starts, on both branches.
    show();
  }

  @Override
  protected String getViewHtml() {
    HashMap<String, String> replaceMap = new HashMap<String, String>();

    // With a null name or icon, no map entry is added for that placeholder.
    if (mAppName != null) {
      replaceMap.put("%APPLICATION_NAME%", mAppName);
    }

    if (mAppIcon != null) {
        replaceMap.put("%APPLICATION_ICON%", mAppIcon);
    }
    replaceMap.put("%AVATAR_URL%", getAvatarUrl());
    replaceMap.put("%USERNAME%", GreeCore.getInstance().getUser().getNickName());
    replaceMap.put("%OPENBASEURL%", GreeURL.getOauthRootPath());

    return GreeCore.Util.readHtmlfromResource(mCaller, getResourceId(), replaceMap);
  }

  // 呼び出しURLがコールバックURLの場合の処理
  // URL中に含まれる、指定の文字列で各種処理を行っている
  // アプリ側でもSchemeを定義する事により、URLをトラップ出来る
  @Override
  protected WebViewClient getWebViewClient() {
    return new GreeWebViewDialog.GreeWebViewDialogClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean processed = true;
        // The match uses startsWith, so yes/no URLs carrying extra paths or queries still match.
        if (url.startsWith(SSO_YES)) {
          mDialogListener.onOk();
          close();
        } else if (url.startsWith(SSO_NO)) {
          mDialogListener.onCancel();
          close();
        } else if (url.startsWith(SSO_DEP_YES)) {
          // for deprecated
          mDialogListener.onOk();
          close();
        } else if (url.startsWith(SSO_DEP_NO)) {
          // for deprecated
          mDialogListener.onCancel();
          close();
        } else {
          processed = super.shouldOverrideUrlLoading(webView, url);
        }
        return processed;
      }
    };
  }

  private String getAvatarUrl() {
    return GreeCore.getInstance().getUser().getAvatarUrl();
  }
}
