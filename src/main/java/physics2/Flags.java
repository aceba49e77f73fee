/*
 * Bit flag values; defaultFlags takes the value of flagA, which is 1, when the class loads.
 */
package physics2;

public class Flags {

    public static int flagA = (1 << 0);
    public static int flagB = (1 << 1);
    public static int defaultFlags = flagA;
}
