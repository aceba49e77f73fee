/*
 * Mutable holder for the settings of one password hash: algorithm name, charset, salt, iteration
 * count and the stored hash bytes. HashSerializer fills salt, iterations and hash from text and
 * writes them back. Pbkdf2Hasher reads the algorithm, salt and iterations to derive a key and
 * compares the result with the stored hash.
 */
package app.crypto;

public class HashConfig {
    public String algorithm = null;
    public String charset = "UTF-8";
    public byte[] salt = null;
    /**
     * Default iteration count; HashSerializer.parseInto overwrites it with the number in the
     * parsed text.
     */
    public int iterations = 1000;
    public byte[] hash = null;

    public HashConfig() {
    }

    public HashConfig(String algorithm, String charset, byte[] salt, int iterations) {
        // Leaves hash null, so Pbkdf2Hasher.matches returns false until a hash is set.
        this(algorithm, charset, salt, iterations, null);
    }

    public HashConfig(String algorithm, String charset, byte[] salt, int iterations, byte[] hash) {
        this.algorithm = algorithm;
        this.charset = charset;
        this.salt = salt;
        this.iterations = iterations;
        this.hash = hash;
    }

    public byte[] getHash() {
        return hash;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getCharset() {
        return charset;
    }

    public int getIterations() {
        return iterations;
    }

    public byte[] getSalt() {
        return salt;
    }

    public void setHash(byte[] hash) {
        this.hash = hash;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }
}
