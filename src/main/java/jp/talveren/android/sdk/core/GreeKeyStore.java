/*
 * Gates the SDK's OAuth consumer credentials behind a native check of the app's signing
 * certificate. validate hashes the package's first signature together with the app_id string and
 * passes the digest to the native authorizeKeyStore. Only on a result of 1 are the consumer key
 * and secret read from native code into static fields, which the getters return. Until then those
 * fields stay null.
 */
package jp.talveren.android.sdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.security.NoSuchAlgorithmException;

import jp.talveren.android.sdk.R;
import jp.talveren.android.sdk.core.codec.Base64;
import jp.talveren.android.sdk.core.codec.Digest;

/**
 * GreeCore用のKeyStoreクラスです。
 * 
 * このパッケージ内以外では使用できません。
 */
final class GreeKeyStore {
    private static final String TAG = GreeKeyStore.class.getSimpleName();

    static {
        // Runs on first use of the class; if the library is missing, loading throws
        // UnsatisfiedLinkError.
        System.loadLibrary("greekeystore");
    }

    private static String sConsumerKey;

    private static String sConsumerSecret;

    static String getConsumerKey() {
        return sConsumerKey;
    }

    static String getConsumerSecret() {
        return sConsumerSecret;
    }

    /**
     * セッションキーを返す.
     * 
     * @return String
     */
    static String getSessionKey() {
        return getKeyForSessionOpen();
    }

    private GreeKeyStore() {
    };

    /**
     * Application Signatureとパッケージのアプリケーションが正しい場合はKeyを取得します。
     * 
     * @param context
     *            Context
     */
    static void validate(Context context) {
        String seedSignature = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            // ハッシュ化には SHA-1 アルゴリズムを使用する。
            Digest digest = new Digest("SHA-1");

            // 先頭の署名を使用する。
            byte[] signature = digest.getDigestInByteArray(packageInfo.signatures[0].toByteArray());
            // The seed is the Base64 of the SHA-1 of the first certificate, joined with the app_id
            // resource, hashed again with the same digest and passed on as a string.
            seedSignature = Base64.encodeBytes(signature);
            String seed = seedSignature + context.getString(R.string.app_id);
            String digestedSeed = digest.getDigestInString(seed);

            // ネイティブ呼び出し。
            if (authorizeKeyStore(digestedSeed) != 1) {
                // Any result other than 1 aborts initialization with a RuntimeException that
                // carries the encoded signature.
                String errorMessage = "Invalid Application Signature: " + seedSignature;
                Log.d(TAG, errorMessage);
                throw new RuntimeException(errorMessage);
            } else {
                // Consumer Key, Consumer Secretを取得する。
                sConsumerKey = getConsumerKeyFromKeyStore();
                sConsumerSecret = getConsumerSecretFromKeyStore();
            }

        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only printed, which leaves the key and secret null.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            // A missing SHA-1 algorithm becomes a RuntimeException, so initialize stops.
            String errorMessage = "SDK Error: " + e.getMessage();
            GreeCore.log(TAG, errorMessage);
            e.printStackTrace();
            throw new RuntimeException(errorMessage);
        }
    }

    private static native String getKeyForSessionOpen();

    private static native String getConsumerKeyFromKeyStore();

    private static native String getConsumerSecretFromKeyStore();

    private static native int authorizeKeyStore(String seed);

}
