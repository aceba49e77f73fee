package app.crypto;

import android.util.Base64;

/**
 * The text form of the salt and hash bytes in HashSerializer: Base64 on one line.
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException when text is not Base64.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
