/*
 * Pairs one mesh's vertex and index buffers with a box tree built over them at construction, using
 * up to 32 triangles per leaf, and forwards box queries to that tree.
 */
package app.bounds;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.util.List;

public class MeshChunk {
    public final BoundingVolumeTree tree;
    public final NativeFloatBuffer vertices;
    public final NativeIntBuffer indices;

    public MeshChunk(NativeFloatBuffer vertices, NativeIntBuffer indices) {
        this.vertices = vertices;
        this.indices = indices;
        // Triangle count is the index count divided by three.
        this.tree = new BoundingVolumeTree(vertices, indices, indices.size()/3, 32);
    }

    public List<BoundingVolumeTree.Node> query(float[] min, float[] max) {
        return tree.query(min, max);
    }

    public NativeFloatBuffer getVertices(){
        return vertices;
    }

    public NativeIntBuffer getIndices(){
        return indices;
    }
}
