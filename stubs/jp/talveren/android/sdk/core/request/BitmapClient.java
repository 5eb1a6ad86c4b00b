// Replacement for the SDK's image client (not in the first commit): decodes the response bytes.
package jp.talveren.android.sdk.core.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import jp.talveren.android.sdk.core.GreeCore;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class BitmapClient extends BaseClient<Bitmap> {
    @Override
    protected Bitmap onResponse(HttpResponse response) throws IOException {
        if (response.getStatusLine().getStatusCode() / 100 != 2) {
            throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
        }
        byte[] bytes = EntityUtils.toByteArray(response.getEntity());
        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (b == null) {
            throw new IOException("not an image");
        }
        return b;
    }

    @Override
    protected Bitmap convertResponseBody(String data) {
        return null;
    }

    /** Signed with the consumer alone (2-legged). */
    public void consumerRequest(String url, int method, OnResponseCallback<Bitmap> cb) {
        setConsumer(GreeCore.getInstance().getOAuthConsumerFor2Legged());
        async(url, method, null, cb);
    }
}
