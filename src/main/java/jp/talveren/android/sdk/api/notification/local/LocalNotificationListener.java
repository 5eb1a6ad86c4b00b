package jp.talveren.android.sdk.api.notification.local;

/**
 * A callback interface that is used for returning an input the user wrote on the local notification.
 * If you specified this callback interface, the <code>onNotified</code> method will be called when 
 * the user pressed a notification and input texts into the input form on the local notification
 *
 */
public interface LocalNotificationListener {
	/**
	 * A callback method that is to be called when a local notification gets clicked. 
	 * @param input
	 * The input the user has typed on the local notification UI.
	 */
	public void onNotified(String input);
}
