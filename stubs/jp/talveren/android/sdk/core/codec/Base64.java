// Replacement for the SDK's Base64 codec (not in the first commit), on java.util.Base64.
package jp.talveren.android.sdk.core.codec;

public class Base64 {
    public static String encodeBytes(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
