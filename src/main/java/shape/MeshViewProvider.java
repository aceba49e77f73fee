package shape;

import com.bulletphysics.collision.shapes.StridingMeshInterface;
import com.bulletphysics.collision.shapes.VertexData;

/**
 * A mesh made of parts, handed to the physics library's triangle mesh shapes as their
 * StridingMeshInterface. bindPart gives part p's view for writing and viewOf for reading;
 * clearPart and releasePart end that use again.
 */
public abstract class MeshViewProvider extends StridingMeshInterface {

    public abstract MeshView bindPart(int p);

    public abstract MeshView viewOf(int p);

    public abstract void clearPart(int p);

    public abstract void releasePart(int p);

    public abstract int partCount();

    public abstract void reserveVertices(int vertexCount);

    public abstract void reserveIndices(int indexCount);

    @Override
    public VertexData getLockedVertexIndexBase(int subpart) {
        return bindPart(subpart);
    }

    @Override
    public VertexData getLockedReadOnlyVertexIndexBase(int subpart) {
        return viewOf(subpart);
    }

    @Override
    public void unLockVertexBase(int subpart) {
        clearPart(subpart);
    }

    @Override
    public void unLockReadOnlyVertexBase(int subpart) {
        releasePart(subpart);
    }

    @Override
    public int getNumSubParts() {
        return partCount();
    }

    @Override
    public void preallocateVertices(int numverts) {
        reserveVertices(numverts);
    }

    @Override
    public void preallocateIndices(int numindices) {
        reserveIndices(numindices);
    }
}
