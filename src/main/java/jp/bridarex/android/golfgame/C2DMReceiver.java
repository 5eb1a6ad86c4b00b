package jp.bridarex.android.golfgame;

import jp.talveren.android.sdk.api.notification.c2dm.GreeC2DMReceiver;

/**
 * The app's push receiver: the SDK's receiver, declared in the manifest.
 */
public class C2DMReceiver extends GreeC2DMReceiver {
}
