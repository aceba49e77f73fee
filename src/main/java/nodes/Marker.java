/*
 * Holds one integer index that starts at -1.
 */
package nodes;

public class Marker {
    public int index = -1;
}
