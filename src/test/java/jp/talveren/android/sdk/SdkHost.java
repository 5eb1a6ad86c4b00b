package jp.talveren.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import jp.talveren.android.sdk.api.notification.c2dm.GreeC2DMUtil;
import jp.talveren.android.sdk.core.GreeCore;
import jp.talveren.android.sdk.core.GreeURL;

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
        for (String name : new String[] {"sConsumerKey", "sConsumerSecret"}) {
            Field f = keyStore.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, "test-" + name);
        }
        GreeURL.initialize(context);
        GreeC2DMUtil.initialize(context);
        Constructor<GreeCore> c = GreeCore.class.getDeclaredConstructor(Context.class);
        c.setAccessible(true);
        GreeCore core = c.newInstance(context);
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
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** What a browser would fetch. */
    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static class Listener implements GreeCore.AuthListener {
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

    public static Activity activity() {
        return org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
    }
}
