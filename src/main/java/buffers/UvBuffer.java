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

    /**
     * Moves the write position to the uv at index.
     */
    public void seek(int index) {
        buffer.position(index * 2);
    }

    /**
     * Writes a uv at the position and advances it.
     */
    public void putUv(float u, float v) {
        buffer.put(u, v);
    }
}
