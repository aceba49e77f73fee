/*
 * Keeps a list of mesh parts and exposes each one through a single shared NativeMeshView. bindPart
 * copies a part's buffers and counts into that view and returns it, so a view returned earlier
 * changes when another part is bound. Parts are added with an index type, which is integer by
 * default. The convenience constructor wraps one set of buffers as the only part.
 */
package app.geometry;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import shape.DataType;
import shape.MeshView;
import shape.MeshViewProvider;
import com.bulletphysics.util.ObjectArrayList;

public class MeshPartSet
extends MeshViewProvider {
    public ObjectArrayList<MeshBuffers> parts = new ObjectArrayList<>();
    public NativeMeshView partView = new NativeMeshView();

    @Override
    public MeshView viewOf(int p) {
        return this.bindPart(p);
    }

    @Override
    public MeshView bindPart(int p) {
        MeshBuffers part = this.parts.get(p);
        this.partView.vertexCount = part.vertexCount;
        this.partView.vertices = part.vertices;
        this.partView.vertexType = DataType.FLOAT;
        this.partView.vertexStride = part.vertexStride;
        // The view reports three indices per triangle, e.g. triangleCount 4 gives indexCount 12,
        // whatever the part's own indexCount says.
        this.partView.indexCount = part.triangleCount * 3;
        this.partView.indices = part.indices;
        this.partView.indexStride = part.indexCount / 3;
        this.partView.indexType = part.indexType;
        return this.partView;
    }

    @Override
    public int partCount() {
        return this.parts.size();
    }

    /**
     * Reserving does nothing for this provider: each part comes with its buffers.
     */
    @Override
    public void reserveVertices(int vertexCount) {
    }

    @Override
    public void reserveIndices(int indexCount) {
    }

    @Override
    public void releasePart(int p) {
        this.clearPart(p);
    }

    @Override
    public void clearPart(int p) {
        // Only the shared view's buffer references are dropped; the part index is not used, and
        // the MeshBuffers in the list keep their buffers.
        this.partView.vertices = null;
        this.partView.indices = null;
    }

    public void addPart(MeshBuffers buffers) {
        this.addPartWithType(buffers, DataType.INTEGER);
    }

    public void addPartWithType(MeshBuffers buffers, DataType indexType) {
        this.parts.add(buffers);
        // The type is written onto the object just added, so the caller's MeshBuffers instance is
        // changed in place.
        this.parts.get(this.parts.size() - 1).indexType = indexType;
    }

    public ObjectArrayList<MeshBuffers> getParts() {
        return this.parts;
    }

    public MeshPartSet() {
    }

    public MeshPartSet(int tCount, NativeIntBuffer indices, int iCount, int vCount, NativeFloatBuffer vertices, int vStride) {
        MeshBuffers part = new MeshBuffers();
        part.triangleCount = tCount;
        part.indices = indices;
        part.indexCount = iCount;
        part.vertexCount = vCount;
        part.vertices = vertices;
        part.vertexStride = vStride;
        this.addPart(part);
    }
}
