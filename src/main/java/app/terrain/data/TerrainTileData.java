package app.terrain.data;

import colliders.SplatRenderer;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

/**
 * The built mesh of one terrain patch as the physics body sees it: its collider and the vertex
 * and index buffers it was built from.
 */
public class TerrainTileData {

    private final SplatRenderer collider;
    private final NativeFloatBuffer vertices;
    private final NativeIntBuffer indices;

    public TerrainTileData(SplatRenderer collider, NativeFloatBuffer vertices, NativeIntBuffer indices) {
        this.collider = collider;
        this.vertices = vertices;
        this.indices = indices;
    }

    public SplatRenderer getCollider() {
        return collider;
    }

    public NativeFloatBuffer getVertices() {
        return vertices;
    }

    public NativeIntBuffer getIndices() {
        return indices;
    }
}
