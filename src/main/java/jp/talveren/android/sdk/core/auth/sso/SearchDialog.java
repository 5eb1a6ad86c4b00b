/*
 * Shows the page for searching installed single sign-on apps. It uses a Japanese raw HTML resource
 * when the locale equals Locale.JAPAN, an English one otherwise, and a local base URL.
 */
package jp.talveren.android.sdk.core.auth.sso;

import android.content.Context;

import java.util.Locale;

import jp.talveren.android.sdk.R;

/**
 * SingleSignOn Dialog
 * SingleSignOn 対応アプリを検索するダイアログ
 */
class SearchDialog extends SSODialog {

  protected static final String SSO_LOCALURL = "greeappssolocal://sso";

  SearchDialog(Context context) {
    super(context);
  }

  @Override
  protected int getResourceId() {
    Locale locale = mCaller.getResources().getConfiguration().locale;
    return Locale.JAPAN.equals(locale) ? R.raw.greeapp_sso_search_jp : R.raw.greeapp_sso_search_en;
  }

  @Override
  protected String getLocalUrl() {
    return SSO_LOCALURL;
  }

}
