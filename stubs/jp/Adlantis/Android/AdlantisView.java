// Stand-in for the ad service's banner view (the ad SDK can't be had): a plain view that shows a
// placeholder where the ad would be.
package jp.Adlantis.Android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdlantisView extends TextView {
    public AdlantisView(Context context) {
        super(context);
        // Fixed text here; the real view loads ads.
        setText("AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }
}
