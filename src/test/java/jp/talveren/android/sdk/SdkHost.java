/*
 * Builds and clears the SDK's core for Robolectric tests, and turns the main looper for them.
 * buildCore writes test consumer credentials into GreeKeyStore's static fields by reflection,
 * initializes GreeURL and GreeC2DMUtil, then constructs GreeCore and installs it as the singleton
 * through setInstance. reset clears the singleton and the credentials, and each test calls it in
 * tearDown so the next buildCore starts from nothing. await steps the main looper until a
 * condition holds, which is how tests wait for answers from the PlatformServer on PORT. background
 * sets the importance that ActivityManager reports for the app's process.
 */
package jp.talveren.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.talveren.android.sdk.api.notification.c2dm.GreeC2DMUtil;
import jp.talveren.android.sdk.core.GreeCore;
import jp.talveren.android.sdk.core.GreeURL;

import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

/**
 * Test helper: the SDK behind its licence check. The core is built as a passed initialize would
 * build it (GreeCore's private constructor), never by making the key store pass; the platform's
 * server stand-in runs on loopback.
 */
public final class SdkHost {
    public static final int PORT = 18080;

    private SdkHost() {
    }

    public static PlatformServer startServer() throws Exception {
        return new PlatformServer(PORT).start();
    }

    public static GreeCore buildCore(Context context) throws Exception {
        // What a passed validate() leaves behind: the consumer's key and secret (test values; the
        // key store itself still refuses).
        Class<?> keyStore = Class.forName("jp.talveren.android.sdk.core.GreeKeyStore");
        // These are the exact private static field names. If GreeKeyStore renames them,
        // getDeclaredField throws NoSuchFieldException and every test's setUp fails.
        for (String name : new String[] {"sConsumerKey", "sConsumerSecret"}) {
            Field f = keyStore.getDeclaredField(name);
            f.setAccessible(true);
            // The fields get the values test-sConsumerKey and test-sConsumerSecret.
            f.set(null, "test-" + name);
        }
        GreeURL.initialize(context);
        GreeC2DMUtil.initialize(context);
        Constructor<GreeCore> c = GreeCore.class.getDeclaredConstructor(Context.class);
        c.setAccessible(true);
        GreeCore core = c.newInstance(context);
        // Installed as the singleton so that GreeCore.getInstance() returns it to the code under
        // test.
        setInstance(core);
        return core;
    }

    /** Back to the program's state: no core, no keys. */
    public static void reset() throws Exception {
        setInstance(null);
        Class<?> keyStore = Class.forName("jp.talveren.android.sdk.core.GreeKeyStore");
        for (String name : new String[] {"sConsumerKey", "sConsumerSecret"}) {
            Field f = keyStore.getDeclaredField(name);
            f.setAccessible(true);
            // null puts the fields back to their default, so a later test that skips buildCore
            // sees no keys.
            f.set(null, null);
        }
    }

    public static void setInstance(GreeCore core) throws Exception {
        Field f = GreeCore.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, core);
    }

    /** Turns the main looper until the condition holds (background requests answer on it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The limit is 10 seconds. The condition is checked before each idle, so a condition that
        // is already true returns without turning the looper at all.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs what is queued on the main looper now; the short sleep lets other threads
            // post more work before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** What a browser would fetch. */
    public static String get(String url) throws Exception {
        // Fetches over a real HTTP connection, for example from the loopback server, and decodes
        // the whole body as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static class Listener implements GreeCore.AuthListener {
        /**
         * volatile because the callbacks may run on a thread other than the one polling in await.
         * null means no callback yet, and a later callback overwrites an earlier one.
         */
        public volatile String result;

        @Override
        public void onAuthorized() {
            result = "authorized";
        }

        @Override
        public void onError() {
            result = "error";
        }

        @Override
        public void onCancel() {
            result = "cancel";
        }
    }

    /** The first view of the type in the tree. */
    public static View find(View v, Class<?> type) {
        // Depth-first, pre-order: the view itself is checked before its children, and the children
        // in index order, so the match nearest the top and left wins.
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Puts the app's process in the background or the foreground. */
    public static void background(boolean inBackground) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = app.getPackageName();
        p.importance = inBackground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Replaces the whole list of running processes with this single entry.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(p));
    }

    public static Activity activity() {
        // setup() takes the activity through create, start and resume, so dialogs can be shown
        // from it.
        return org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
    }
}
