package buffers;

import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import javax.vecmath.Vector3f;

/**
 * Three floats per vertex (positions, normals, 3D uvs) over a NativeFloatBuffer: a Vector3Buffer
 * that also takes vecmath vectors.
 */
public class UvBuffer2 extends Vector3Buffer {

    /**
     * vertexCount counts vectors, not floats.
     */
    public UvBuffer2(int vertexCount) {
        super(vertexCount);
    }

    /**
     * Wraps buffer as is.
     */
    public UvBuffer2(NativeFloatBuffer buffer) {
        super(buffer);
    }

    /**
     * The number of vectors it holds.
     */
    public int size() {
        return capacity();
    }

    /**
     * Writes v at the position and advances it.
     */
    public void add(Vector3f v) {
        put(v.x, v.y, v.z);
    }
}
