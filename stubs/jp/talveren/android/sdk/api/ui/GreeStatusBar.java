// Replacement for the SDK's status bar (not in the first commit): a bar across the top of the
// game that holds the dashboard button.
package jp.talveren.android.sdk.api.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class GreeStatusBar extends LinearLayout {
    public GreeStatusBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(30, 40, 60));
        addView(new DashboardButton(context), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
