package buffers;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

/**
 * Two floats per vertex (uvs, 2D positions) over a NativeFloatBuffer.
 */
public class UvBuffer {
    public final NativeFloatBuffer buffer;

    /**
     * vertexCount counts vertices, not floats.
     */
    public UvBuffer(int vertexCount) {
        this(new NativeFloatBuffer(vertexCount * 2));
    }

    /**
     * Wraps buffer as is.
     */
    public UvBuffer(NativeFloatBuffer buffer) {
        this.buffer = buffer;
    }

    public NativeFloatBuffer getBuffer() {
        return buffer;
    }
}
