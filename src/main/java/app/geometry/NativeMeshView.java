/*
 * MeshView backed by native buffers. getIndex reads from the int buffer at index times
 * indexStride, masking to 16 bits for the SHORT type, and getVertex and setVertex address three
 * floats at index times vertexStride. MeshPartSet fills these public fields before handing the
 * view out. Buffer errors are printed, and then 0 is returned or the target is left unchanged.
 */
package app.geometry;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import javax.vecmath.Tuple3f;

import shape.DataType;
import shape.MeshView;

public class NativeMeshView
extends MeshView {
    public NativeFloatBuffer vertices;
    public int vertexCount;
    public DataType vertexType;
    public int vertexStride;
    public NativeIntBuffer indices;
    public int indexCount;
    public int indexStride;
    public DataType indexType;

    @Override
    public int getIndexCount() {
        return this.indexCount;
    }

    @Override
    public int getIndex(int index) {
        DataType type = this.indexType;
        if (type == DataType.SHORT) {
            try {
                // Masking with 0xFFFF reads the value as unsigned, e.g. a stored -1 gives 65535.
                return this.indices.get(index * this.indexStride) & 0xFFFF;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
        if (type == DataType.INTEGER) {
            try {
                return this.indices.get(index * this.indexStride);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
        // Any other index type, including null, fails at once instead of returning a value.
        throw new IllegalStateException("indices type must be short or integer");
    }

    @Override
    public int getVertexCount() {
        return this.vertexCount;
    }

    @Override
    public <T extends Tuple3f> T getVertex(int index, T target) {
        // The stride counts floats per vertex, e.g. stride 8 and index 2 read floats 16, 17 and
        // 18.
        index *= this.vertexStride;
        // With no buffer, the target comes back untouched.
        if (this.vertices != null) {
            try {
                target.x = this.vertices.get(index);
                target.y = this.vertices.get(index + 1);
                target.z = this.vertices.get(index + 2);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return target;
    }

    @Override
    public void setVertex(int index, float x, float y, float z) {
        // The same stride arithmetic as getVertex applies; without a buffer the write is skipped.
        index *= this.vertexStride;
        if (this.vertices != null) {
            try {
                this.vertices.put(index, x, y, z);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
