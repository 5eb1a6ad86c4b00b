// Replacement for the SDK's text client (not in the first commit): redirects are not followed
// but handed to the listener.
package jp.talveren.android.sdk.core.request;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class TextClient extends BaseClient<String> {
    @Override
    protected String convertResponseBody(String data) {
        return data;
    }

    public void makeRequest(final String url, final int method, final OnResponseListenerInternal<String> l) {
        setFollowRedirects(false);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String location = null;
                String error = null;
                try {
                    HttpResponse res = execute(url, method, null);
                    int status = res.getStatusLine().getStatusCode();
                    Header loc = res.getFirstHeader("Location");
                    if (status / 100 == 3 && loc != null) {
                        location = loc.getValue();
                    } else if (status / 100 == 2) {
                        body = EntityUtils.toString(res.getEntity(), "UTF-8");
                    } else {
                        error = "HTTP " + status;
                    }
                } catch (Exception e) {
                    error = e.getMessage();
                }
                final String b = body;
                final String r = location;
                final String err = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (r != null) {
                            l.onRedirect(r);
                        } else if (b != null) {
                            l.onSuccess(b);
                        } else {
                            l.onFailure(err);
                        }
                    }
                });
            }
        });
    }
}
