package render.shader;

/**
 * Stores the matrices used by shader.
 */
public class MatrixSet {
    /**
     * Each array holds a 4x4 matrix as 16 floats. Only modelMatrix can be replaced by reference.
     */
    public final float[] viewMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public float[] modelMatrix = new float[16];
}
