/*
 * A button that opens the dashboard: each click vibrates the device briefly, then calls
 * DashboardActivity.launch. All three constructors run the same setup, so the button behaves the
 * same whether created in code or inflated from XML. The system Vibrator is looked up once at
 * setup and kept by the click listener.
 */
package jp.talveren.android.sdk.api.ui;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import jp.talveren.android.sdk.R;

/**
 * ダッシュボードを開くためのボタンビューです．<br/>
 * クリックすると端末を振動させてダッシュボードを開きます．<br/>
 * <br/>
 * <b>Using the DashboardButton in .xml layout files</b><br/>
 * DashboardButton also can be specified in .xml layout files.<br/>
 * <code><encloser_tag>
 *     ...
 *     <jp.talveren.android.sdk.api.ui.DashboardButton
 *          android:id="@+id/your_dashboard_icon"
 *          ...>
 *     ...
 * </encloser_tag></code>
 */
public class DashboardButton extends ImageButton {

    /**
     * Vibration length in milliseconds, as passed to Vibrator.vibrate.
     */
    private static final int VIBRATE_TIME = 100;

    /**
     * Creates an instance of a DashboardButton.
     * @param context Your activity.
     */
    public DashboardButton(Context context) {
        super(context);
        initDashboardButton();
    }
    
    /**
     * Creates an instance of a DashboardButton from an XML layout.
     * @param context Your activity.
     * @param attrs See the attributes of ImageButton.
     */
    public DashboardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDashboardButton();
    }
    
    public DashboardButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDashboardButton();
    }

    private void initDashboardButton() {
        // Looked up once here and captured by the listener; vibrating needs the VIBRATE
        // permission.
        final Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vib.vibrate(VIBRATE_TIME);
                DashboardActivity.launch(getContext());
            }
        });

        // The selector drawable replaces any XML background and supplies the button's pressed
        // states.
        setBackgroundResource(R.drawable.status_db_selector);
    }
}
