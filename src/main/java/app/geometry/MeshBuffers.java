/*
 * Mutable holder for one mesh part's native vertex and index buffers, with their counts, stride
 * and index type; MeshPartSet reads it.
 */
package app.geometry;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import shape.DataType;

public class MeshBuffers {
    public NativeFloatBuffer vertices;
    public int vertexCount;
    public int vertexStride;
    public NativeIntBuffer indices;
    public int indexCount;
    public int triangleCount;
    public DataType indexType;
}
