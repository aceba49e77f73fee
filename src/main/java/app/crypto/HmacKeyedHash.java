/*
 * KeyedHash backed by a JCE Mac chosen by algorithm name. The constructor looks up the Mac and
 * caches its output length. setKey must run before computeHash, update or finish; JCE throws or
 * reports IllegalStateException otherwise, which update wraps in a RuntimeException.
 */
package app.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacKeyedHash implements KeyedHash {
    public String algorithm;

    public HmacKeyedHash(String algorithm) {
        this.algorithm = algorithm;

        try {
            mac = Mac.getInstance(algorithm);
            this.macLength = mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name becomes an unchecked exception, so callers never handle
            // NoSuchAlgorithmException.
            throw new RuntimeException(e);
        }
    }

    public Mac mac;
    /**
     * Cached once at construction; Pbkdf2Hasher reads it as the block length hLen.
     */
    public int macLength;

    @Override
    public int getMacLength2() {
        return macLength;
    }

    @Override
    public void setKey(byte[] key) {
        try {
            // The same name serves both the Mac lookup and the key's algorithm label.
            mac.init(new SecretKeySpec(key, algorithm));
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] computeHash(byte[] message) {
        // doFinal resets the Mac to its keyed state, so repeated calls each hash only their own
        // message under the same key.
        return mac.doFinal(message);
    }

    public byte[] finish() {
        return mac.doFinal();
    }

    public void update(byte[] data) {
        try {
            mac.update(data);
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }

    public void updateRange(byte[] data, int offset, int count) {
        try {
            mac.update(data, offset, count);
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }
}
