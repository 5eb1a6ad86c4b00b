// Replacement for the SDK's HTTP client base (not in the first commit), on HttpClient 4.
// Method 1 is GET, 2 is POST (the parameters form-encoded). Requests are signed with the
// consumer set by the subclass, if any. Results of async requests reach the main looper.
package jp.talveren.android.sdk.core.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public abstract class BaseClient<T> {
    protected static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String userAgent;
    private CommonsHttpOAuthConsumer consumer;
    private boolean followRedirects = true;

    public BaseClient<T> setUserAgent(String ua) {
        userAgent = ua;
        return this;
    }

    protected void setConsumer(CommonsHttpOAuthConsumer c) {
        consumer = c;
    }

    protected void setFollowRedirects(boolean follow) {
        followRedirects = follow;
    }

    /** Sends the request and hands back the raw response; the caller reads and releases it. */
    protected HttpResponse execute(String url, int method, Map<String, Object> params) throws Exception {
        HttpUriRequest req;
        if (method == 2) {
            HttpPost post = new HttpPost(url);
            if (params != null) {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    pairs.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
                }
                post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            }
            req = post;
        } else {
            req = new HttpGet(url);
        }
        if (userAgent != null) {
            req.setHeader("User-Agent", userAgent);
        }
        if (consumer != null) {
            consumer.sign(req);
        }
        DefaultHttpClient client = new DefaultHttpClient();
        HttpClientParams.setRedirecting(client.getParams(), followRedirects);
        HttpResponse res = client.execute(req);
        if (res.getEntity() != null) {
            res.setEntity(new BufferedHttpEntity(res.getEntity()));
        }
        client.getConnectionManager().shutdown();
        return res;
    }

    /** The result, or null on any failure. */
    public T syncRequest(String url, int method, Map<String, Object> params) {
        try {
            return onResponse(execute(url, method, params));
        } catch (Exception e) {
            return null;
        }
    }

    protected T onResponse(HttpResponse response) throws IOException {
        int status = response.getStatusLine().getStatusCode();
        if (status / 100 != 2) {
            throw new IOException("HTTP " + status);
        }
        return convertResponseBody(EntityUtils.toString(response.getEntity(), "UTF-8"));
    }

    protected abstract T convertResponseBody(String data) throws IOException;

    /** Runs the request off the main thread and answers on the main looper. */
    protected void async(final String url, final int method, final Map<String, Object> params,
            final OnResponseCallback<T> cb) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                String error = null;
                try {
                    result = onResponse(execute(url, method, params));
                } catch (Exception e) {
                    error = e.getMessage();
                }
                final T r = result;
                final String err = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (r != null) {
                            cb.onSuccess(r);
                        } else {
                            cb.onFailure(err);
                        }
                    }
                });
            }
        });
    }
}
