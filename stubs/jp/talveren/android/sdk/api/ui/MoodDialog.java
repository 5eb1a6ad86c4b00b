// Replacement for the SDK's mood dialog (not in the first commit): the platform's page for
// posting a message with an image.
package jp.talveren.android.sdk.api.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class MoodDialog extends PlatformDialog {
    private String mMessage = "";
    private Bitmap mImage;

    public MoodDialog(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setImage(Bitmap image) {
        mImage = image;
    }

    public Bitmap getImage() {
        return mImage;
    }

    @Override
    String getPath() {
        return "/ui/mood?message=" + Uri.encode(mMessage);
    }
}
