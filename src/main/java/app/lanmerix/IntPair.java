package app.lanmerix;

/**
 * Simple two-component int value holder.
 */
public class IntPair {

    /***************
     * Attributes / Fields
     ***************/
    public int first; // first entry
    public int second;// second entry

    /***************
     * Main
     ***************/
    public IntPair(int first, int second) {
        // Both fields stay public and mutable, so callers may change either entry later.
        this.first = first;
        this.second = second;
    }
}
