/*
 * Mutable x, y, z block coordinates plus an integer index.
 */
package voxel2;

public class BlockRecord {
    public int x, y, z;

    public int index;
}
