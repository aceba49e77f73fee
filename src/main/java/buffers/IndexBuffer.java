package buffers;

import com.valrerix.engine.Engines.Native.Adapters.Point3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

/**
 * Triangle indices, three ints per triangle, over a NativeIntBuffer.
 */
public class IndexBuffer extends Point3Buffer {

    /**
     * triangleCount counts triangles, not ints.
     */
    public IndexBuffer(int triangleCount) {
        super(triangleCount);
    }

    /**
     * Wraps buffer as is.
     */
    public IndexBuffer(NativeIntBuffer buffer) {
        super(buffer);
    }

    public NativeIntBuffer getBuffer() {
        return buffer;
    }
}
