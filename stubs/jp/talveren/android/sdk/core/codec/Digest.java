// Replacement for the SDK's digest helper (not in the first commit), on MessageDigest.
package jp.talveren.android.sdk.core.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest {
    private final MessageDigest md;

    public Digest(String algorithm) throws NoSuchAlgorithmException {
        md = MessageDigest.getInstance(algorithm);
    }

    public byte[] getDigestInByteArray(byte[] input) {
        md.reset();
        return md.digest(input);
    }

    /** Lower-case hex of the digest of the UTF-8 bytes. */
    public String getDigestInString(String input) {
        StringBuilder sb = new StringBuilder();
        for (byte b : getDigestInByteArray(input.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
