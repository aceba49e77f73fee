/*
 * Read-write handle to a single int slot, letting callers get and set it indirectly.
 */
package physics2;

public abstract class IntRef {
    public abstract int get();
    public abstract void set(int value);
}
