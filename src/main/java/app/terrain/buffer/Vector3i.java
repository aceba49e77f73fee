/*
 * Plain mutable holder of three public int coordinates, with no behaviour.
 */
package app.terrain.buffer;

public class Vector3i {
    public int x;
    public int y;
    public int z;
}
