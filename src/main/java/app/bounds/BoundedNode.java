/*
 * Adds corner arrays and the mesh chunks beneath it to a Bounded object.
 */
package app.bounds;

public interface BoundedNode extends Bounded {
    float[] getMin();
    float[] getMax();
    Iterable<MeshChunk> getLeaves();
}
