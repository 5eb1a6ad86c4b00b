// Replacement for the SDK's mood dialog (not in the first commit): the platform's page for
// posting a message with an image.
package jp.talveren.android.sdk.api.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

    /** The image shows above the platform's page. */
    @Override
    public void show() {
        if (mImage != null && mWebView.getParent() != null && !(mWebView.getParent() instanceof LinearLayout)) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            ImageView image = new ImageView(getContext());
            image.setImageBitmap(mImage);
            layout.addView(image);
            layout.addView(mWebView);
            setContentView(layout);
        }
        super.show();
    }

    @Override
    String getPath() {
        return "/ui/mood?message=" + Uri.encode(mMessage);
    }
}
