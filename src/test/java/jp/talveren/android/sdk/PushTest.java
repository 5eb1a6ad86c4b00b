/*
 * Drives the SDK's push handling end to end under Robolectric. Each test starts the loopback
 * platform server and a fresh core, signs in through SignInTest.signIn, and then hands push
 * intents to the app's C2DMReceiver service itself through deliver. message builds intents with
 * the in-type, in-title, in-body and in-infokey extras the receiver reads. SdkHost.background sets
 * the importance reported for the app's process, which decides between a status-bar notification
 * and the in-app dialog activity. The assertions read the shadows of the notification manager and
 * of the started activities, plus the push keys and analytics hits the server records.
 */
package jp.talveren.android.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.c2dm.C2DMessaging;

import java.util.Map;

import jp.bridarex.android.golfgame.C2DMReceiver;
import jp.talveren.android.sdk.api.notification.c2dm.GreeC2DMNotifyDialog;
import jp.talveren.android.sdk.api.notification.c2dm.GreeC2DMRelayActivity;
import jp.talveren.android.sdk.api.ui.GreeNotificationListActivity;
import jp.talveren.android.sdk.core.GreeCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Made in setUp and stopped in tearDown; the tests read its recorded pushKeys and analytics.
     */
    private PlatformServer server;
    private Activity activity;
    /**
     * The Robolectric application, whose shadow records the services and activities started from
     * the app context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server starts before the core is built, and tearDown undoes both, so the next test's
        // buildCore finds no singleton left over.
        server = SdkHost.startServer();
        activity = SdkHost.activity();
        SdkHost.buildCore(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SdkHost.reset();
    }

    /** What the push service does: hands the intent to the app's receiver. */
    private static void deliver(Intent intent) throws Exception {
        Robolectric.buildService(C2DMReceiver.class, intent).create().startCommand(0, 1);
        // C2DMReceiver is an IntentService through C2DMBaseReceiver, which runs onHandleIntent on
        // its worker thread, so the sleep leaves time for that before the test checks the results.
        Thread.sleep(300);
        SdkHost.await(() -> true);
    }

    /**
     * The body and the info key are derived from the title: "news" gives in-body "body of news"
     * and in-infokey "key-news", which the later assertions expect.
     */
    private static Intent message(String type, String title) {
        return new Intent(C2DMessaging.RECEIVE).putExtra("in-type", type).putExtra("in-title", title)
                .putExtra("in-body", "body of " + title).putExtra("in-infokey", "key-" + title);
    }


    @Test
    public void signInRegistersTheKeyWithThePlatform() throws Exception {
        SignInTest.signIn(activity);
        Intent registration = null;
        // Drains every service started during sign-in and keeps the last REGISTRATION intent,
        // which carries the registration_id made in C2DMessaging.register.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
            if (C2DMessaging.REGISTRATION.equals(i.getAction())) {
                registration = i;
            }
        }
        // Handing the registration to the receiver is what must lead to the push-key request the
        // server records.
        deliver(registration);
        // The key reaches the server asynchronously, so the test waits until one is recorded.
        SdkHost.await(() -> !server.pushKeys.isEmpty());
        Map<String, String> key = server.pushKeys.get(0);
        assertEquals("android", key.get("device"));
        assertEquals(registration.getStringExtra("registration_id"), key.get("notification_key"));
        assertTrue(key.containsKey("device_id"));
    }

    @Test
    public void aBackgroundMessageIsNotifiedAndItsTapOpensTheList() throws Exception {
        SignInTest.signIn(activity);
        // Background importance means a status-bar notification is expected instead of the in-app
        // dialog.
        SdkHost.background(true);
        deliver(message("256", "news").putExtra("in-notifyid", "7").putExtra("in-sound", ""));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The expected id 123450007 is 123450000 plus the in-notifyid 7; without a notifyid the
        // next test expects the type instead, so type 256 gives 123450256.
        Notification n = shadowOf(nm).getNotification(123450007);
        assertEquals("body of news", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // An in-sound extra, even an empty one, must turn on the default sound, and the vibration
        // pattern is no delay followed by one 100 ms pulse.
        assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
        assertArrayEquals(new long[] {0, 100}, n.vibrate);

        SdkHost.background(false);
        // The notification's PendingIntent keeps the intent it was made from, and the shadow hands
        // it back so the tap can be replayed.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GreeC2DMRelayActivity.class.getName(), tap.getComponent().getClassName());
        Activity relay = Robolectric.buildActivity(GreeC2DMRelayActivity.class, tap).create().get();
        Intent list = shadowOf(relay).getNextStartedActivity();
        // The relay may start one other activity before the notification list, so one extra
        // started activity is skipped when the first one is not the list.
        if (!GreeNotificationListActivity.class.getName().equals(list.getComponent().getClassName())) {
            list = shadowOf(relay).getNextStartedActivity();
        }
        assertEquals("key-news", list.getStringExtra("info-key"));
        assertEquals(256, list.getIntExtra("type", 0));
        // The tap must also send an analytics hit, the first one the server records in this test.
        assertEquals("4", server.analytics.get(0).get("i"));
        assertEquals("message_12345", server.analytics.get(0).get("from_sdka"));
        // The relay must finish itself after forwarding the tap.
        assertTrue(relay.isFinishing());
    }

    @Test
    public void eachNotificationsTapCarriesItsOwnMessage() throws Exception {
        SignInTest.signIn(activity);
        SdkHost.background(true);
        // Two messages with different types and no notifyid must get separate notifications, each
        // with its own saved intent. If both ended up with the same intent, tapping A would open
        // B.
        deliver(message("256", "A"));
        deliver(message("512", "B"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent first = shadowOf(shadowOf(nm).getNotification(123450256).contentIntent).getSavedIntent();
        Intent second = shadowOf(shadowOf(nm).getNotification(123450512).contentIntent).getSavedIntent();
        assertEquals(256, first.getIntExtra("type", 0));
        assertEquals("key-A", first.getStringExtra("info-key"));
        assertEquals(512, second.getIntExtra("type", 0));
        assertEquals("key-B", second.getStringExtra("info-key"));
    }

    @Test
    public void aForegroundMessageShowsTheInAppDialog() throws Exception {
        SignInTest.signIn(activity);
        // Sign-in must first open GreeC2DMNotifyDialog as the welcome message.
        Intent welcome = shadowOf(activity).getNextStartedActivity();
        assertEquals(GreeC2DMNotifyDialog.class.getName(), welcome.getComponent().getClassName());
        SdkHost.background(false);
        // in-act arrives as the int 3 and in-timer as the string "5", which the dialog parses into
        // a 5-second automatic close.
        deliver(message("8", "trophy").putExtra("in-act", "3").putExtra("in-timer", "5"));
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(GreeC2DMNotifyDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals(8, dialog.getIntExtra("type", 0));
        // The dialog's text is the message's title, not its body.
        assertEquals("trophy", dialog.getStringExtra("text"));
        assertEquals(3, dialog.getIntExtra("act", 0));
        assertEquals("key-trophy", dialog.getStringExtra("info-key"));
        assertEquals("5", dialog.getStringExtra("timer"));
    }

    @Test
    public void messagesAreDroppedWhenNotSignedInOrOfAnUnknownType() throws Exception {
        SdkHost.background(false);
        // The in-app view is turned on, so before sign-in nothing but the missing sign-in can
        // explain why no dialog starts.
        GreeCore.getInstance().setIsShowInAppView(true);
        deliver(message("8", "early"));
        assertNull(shadowOf(app).getNextStartedActivity());
        SignInTest.signIn(activity);
        // Sign-in starts the welcome dialog, and clearing it keeps it from being taken for a
        // dialog opened by the next message.
        shadowOf(app).clearNextStartedActivities();
        deliver(message("1024", "odd"));
        assertNull(shadowOf(app).getNextStartedActivity());
        SdkHost.background(true);
        deliver(message("8", "trophy"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The manager must stay empty across all three deliveries, including the type-8 message
        // sent in the background.
        assertEquals(0, shadowOf(nm).size());
    }
}
