/*
 * Derives and checks password hashes in the PBKDF2 block scheme. The password bytes become the key
 * of a KeyedHash, created from the spec's algorithm when none was given. deriveKey builds the
 * output from numbered blocks made by computeBlock. matches derives a hash as long as the stored
 * one and compares bytes.
 */
package app.crypto;

import util.CharBytes;

public class Pbkdf2Hasher {
    public HashConfig spec;
    public KeyedHash prf;

    public Pbkdf2Hasher(HashConfig spec){
        this(spec,null);
    }

    /**
     * Writes value as four bytes, high byte first; each byte cast keeps the low 8 bits, so
     * blockIndex 1 gives 00 00 00 01.
     */
    public void writeInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) (value / 0x1000000);
        buffer[offset + 1] = (byte) (value / 0x10000);
        buffer[offset + 2] = (byte) (value / 0x100);
        buffer[offset + 3] = (byte) value;
    }

    public final byte[] deriveKey(KeyedHash prf, byte[] salt, int iterations, int dkLen) {
        // A null salt counts as empty, so the first hash input is just the four index bytes.
        if (salt == null) {
            salt = new byte[0];
        }

        byte[] bytes;
        final int hLen = prf.getMacLength2();
        // Number of blocks; dkLen 40 with hLen 32 gives 2 blocks, and r = 40 - 32 = 8 bytes are
        // used from the last one.
        final int l = ceilDiv(dkLen, hLen);
        final int r = dkLen - (l - 1) * hLen;

        byte[] buffer = new byte[l * hLen];
        int offset = 0;
        for (int blockIndex = 1; blockIndex <= l; blockIndex++) {
            computeBlock(buffer, offset, prf, salt, iterations, blockIndex);
            offset += hLen;
        }

        // With r = 8 the 64-byte buffer is cut to its first 40 bytes; with dkLen 32, r equals hLen
        // and the buffer is returned whole.
        if (r < hLen) {
            // Incomplete last block
            byte[] buf = new byte[dkLen];
            System.arraycopy(buffer, 0, buf, 0, dkLen);
            bytes = buf;
        } else {
            bytes = buffer;
        }

        return bytes;
    }

    public final void computeBlock(byte[] dest, int destOffset,
                              KeyedHash prf, byte[] salt, int iterations, int blockIndex) {
        final int hLen = prf.getMacLength2();
        byte[] ti = new byte[hLen];

        // U1 = PRF(Password, Salt || INT(blockIndex))
        byte[] u = new byte[salt.length + 4];
        // The prf's key, the password, is already set by initKey, so only salt and the block index
        // go into the hash.
        System.arraycopy(salt, 0, u, 0, salt.length);
        writeInt(u, salt.length, blockIndex);

        for (int i = 0; i < iterations; i++) {
            // Each round hashes the previous output and XORs it into ti; with zero iterations ti
            // stays all zeros.
            u = prf.computeHash(u);
            xorInto(ti, u);
        }

        System.arraycopy(ti, 0, dest, destOffset, hLen);
    }

    /**
     * Reuses a prf given to the constructor or setPrf and only builds an HMAC one when none is
     * set; the key is set again on every call.
     */
    public final void initKey(byte[] key) {
        if (prf == null) {
            String alg = spec.getAlgorithm();
            prf = new HmacKeyedHash(alg);
        }

        prf.setKey(key);
    }

    public final int ceilDiv(int a, int b) {
        // Rounds up for positive operands: 40 / 32 is 1 with remainder 8, giving 2.
        return (a / b) + (a % b > 0 ? 1 : 0);
    }

    public byte[] hash(char[] password) {
        return hashIterated(password, 0);
    }

    public byte[] hashIterated(char[] password, final int byteLength) {
        // Throws NullPointerException at once for a null password, before any key is set.
        password.getClass();

        byte[] pwBytes = CharBytes.toBytes(password);
        initKey(pwBytes);

        // Zero means "one block": the output is as long as the prf's output.
        int dk_l = (byteLength == 0) ? prf.getMacLength2() : byteLength;
        byte[] hash = deriveKey(prf, spec.getSalt(), spec.getIterations(), dk_l);
        return hash;
    }

    public HashConfig getSpec() {
        return spec;
    }

    public KeyedHash getPrf() {
        return prf;
    }

    public void setSpec(HashConfig spec) {
        this.spec = spec;
    }

    public void setPrf(KeyedHash prf) {
        this.prf = prf;
    }

    public boolean matches(char[] password) {
        byte[] expected = getSpec().getHash();
        // A null or empty stored hash means there is nothing to match, so any password fails.
        int lenExpected = expected == null ? 0 : expected.length;
        if (lenExpected == 0) {
            return false;
        }

        // Derives exactly as many bytes as the stored hash, so stored hashes of any length can be
        // checked.
        byte[] gotHash = hashIterated(password, lenExpected);

        if (gotHash == null || gotHash.length != expected.length) {
            return false;
        }

        for (int i = 0; i < gotHash.length; i++) {
            if (gotHash[i] != expected[i]) {
                return false;
            }
        }

        return true;
    }

    public final void xorInto(byte[] dest, byte[] src) {
        // Loops over dest's length, so src must be at least as long.
        for (int i = 0; i < dest.length; i++) {
            dest[i] ^= src[i];
        }
    }

    public Pbkdf2Hasher(HashConfig spec, KeyedHash prf) {
        this.spec = spec;
        this.prf = prf;
    }
}
