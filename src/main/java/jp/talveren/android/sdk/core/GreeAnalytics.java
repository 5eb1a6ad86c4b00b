/*
 * Sends analytics events as HTTP GET requests to the analytics endpoint, building the URL from a
 * parameter map. log sends once, logUntilSuccess hands a retrying Callable to GreeScheduler, and
 * polling starts one repeating Callable whose period the server can change through a response
 * header. All three go through _log, which skips the request while GreeCore reports the app in the
 * background and otherwise sends it synchronously through the shared sClient. The class reads
 * GreeCore while it loads, so GreeCore.initialize has to run first.
 */
package jp.talveren.android.sdk.core;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;

import jp.talveren.android.sdk.core.request.BaseClient;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class GreeAnalytics {

    private static final String TAG = GreeAnalytics.class.getSimpleName();

    /**
     * Delay between retries in logUntilSuccess, in milliseconds (60 seconds).
     */
    private static final int RETRY_INTERVAL = 60 * 1000;

    private static final String POLLING_INTERVAL_HEADER_NAME = "X-Greeanalyticsinterval";
    /**
     * Default polling period in milliseconds (300000). A server interval equal to this keeps the
     * current schedule.
     */
    private static final int POLLING_INTERVAL = 5 * 60 * 1000;

    private static final String ENDPOINT = GreeURL.getAnalyticsEndpoint();

    private static final String QUESTION = "?";

    private static final int RETRY_MAX_COUNT = 100;

    /**
     * onResponse returns the raw HttpResponse so callers can read its status and headers, and
     * convertResponseBody yields null because no body is parsed. The user agent string comes from
     * a WebView built on GreeCore's context, so getInstance throws if this class loads before
     * GreeCore.initialize.
     */
    private static final BaseClient<HttpResponse> sClient = new BaseClient<HttpResponse>() {
        @Override
        protected HttpResponse onResponse(HttpResponse response) {
            return response;
        }

        @Override
        protected HttpResponse convertResponseBody(String data) {
            return null;
        }
    }.setUserAgent(new WebView(GreeCore.getInstance().getContext()).getSettings()
            .getUserAgentString());

    /**
     * Future of the first polling schedule. While it is non-null, further polling() calls return
     * at once. A reschedule made from inside the callable is not stored here.
     */
    private static ScheduledFuture<?> sPollingFuture;

    /**
     * Gree Platform Analytics に一回のみの送信を行う.
     * 
     * @param type
     *            リクエスト種別
     * @param params
     *            送信するパラメータ（マップで指定する）
     */
    public static void log(String type, Map<String, String> params) {
        // The caller's map is reused, so the type key is added to the map that was passed in.
        if (null == params) {
            params = new HashMap<String, String>();
        }

        params.put(Params.KEY_TYPE, type);

        _log(params);
    }

    /**
     * Gree Platform Analytics に Polling を開始する.
     */
    public static void polling() {
        if (sPollingFuture != null) {
            // すでにpollingしている
            return;
        }

        // Starts at once and repeats every POLLING_INTERVAL. The Callable's Boolean result goes
        // back to GreeScheduler.
        sPollingFuture = GreeScheduler.repeat(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 最初にgetするのでparamsをnullにする
                HttpResponse response = _log(null /* params */);
                if (null != response) {
                    int nextInterval = 0;
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        Header header = response.getFirstHeader(POLLING_INTERVAL_HEADER_NAME);
                        
                        if (header != null) {
                            String value = header.getValue();
                            // The header value is read as seconds, so "600" gives 600000 ms.
                            nextInterval = Integer.valueOf(value) * 1000;
                            GreeCore.log(TAG, header.getValue());
                        }
                        
                        // Only a positive interval that differs from the default reschedules. With
                        // 600000 ms this same callable is repeated with that delay and period, and
                        // true is returned. A value of "300" (300000 ms), a missing header, a
                        // non-200 status or a null response all return false.
                        if (nextInterval > 0 && nextInterval != POLLING_INTERVAL) {
                            GreeScheduler.repeat(this, nextInterval, nextInterval);
                            return true;
                        }
                    }
                }
                return false;
            }
        }, 0, /* fixed rate = */POLLING_INTERVAL);
    }

    /**
     * Gree Platform Analytics に送信が成功するまで、リトライを繰り返す.
     * 
     * @param type
     *            リクエスト種別
     * @param params
     *            送信するパラメータ（マップで指定する）
     */
    public static void logUntilSuccess(String type, Map<String, String> params) {
        if (null == params) {
            params = new HashMap<String, String>();
        }

        params.put(Params.KEY_TYPE, type);

        // Same map as params, held in a final local so the anonymous Callable can capture it;
        // every retry sends these same parameters.
        final Map<String, String> cloneParams = params;
        
        // Repeats from delay 0, passing RETRY_INTERVAL and RETRY_MAX_COUNT (100) to GreeScheduler.
        GreeScheduler.repeat(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                HttpResponse response = _log(cloneParams);
                // True only for a response with status 200. A null response (app in background) or
                // any other status counts as a failure.
                return response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
            }
        }, 0, RETRY_INTERVAL ,RETRY_MAX_COUNT);
    }

    /**
     * Returns null without sending while isInBackground is true. Otherwise it blocks on a
     * synchronous request and returns its response.
     */
    private static HttpResponse _log(Map<String, String> params) {
        HttpResponse response = null;

        if (!isInBackground()) {

            String endpointWithParam;
            // When the endpoint already contains a query, every '?' in the generated query string
            // becomes '&', so the parameters extend that query rather than opening a second one.
            if (ENDPOINT.contains(QUESTION)) {
                endpointWithParam = ENDPOINT + GreeCore.Util.mapToQueryString(params).replace(QUESTION, "&");
            } else {
                endpointWithParam = ENDPOINT + GreeCore.Util.mapToQueryString(params);
            }

            response = sClient.syncRequest(endpointWithParam, 1, null);
        }
        return response;
    }

    private static boolean isInBackground() {
        return GreeCore.isInBackground();
    }

    /**
     * Analytics ライブラリ内で使用するパラメータのキーを設定する.
     */
    public class Params {
        public static final String KEY_CALLERPATH = "p";
        public static final String KEY_RESULT = "r";
        public static final String KEY_TIMESTAMP = "t";
        public static final String KEY_ANDROID_FROM = "from_sdka";
        public static final String KEY_TYPE = "i";

        public static final String FROM_TYPE_MESSAGE = "message";
        public static final String FROM_TYPE_REQUEST = "request";

        public static final String RESULT_OK = "1";
        public static final String RESULT_NG = "0";

        public static final String TYPE_SNSAPP = "0";
        public static final String TYPE_APPTOP = "2";
        public static final String TYPE_PUSH_REQUEST = "3";
        public static final String TYPE_PUSH_MESSAGE = "4";
    }
}
