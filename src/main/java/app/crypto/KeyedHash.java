/*
 * One keyed hash function: its output length, its key and one-shot hashing.
 */
package app.crypto;

public interface KeyedHash {
    public int getMacLength2();

    public void setKey(byte[] key);

    public byte[] computeHash(byte[] message);
}
