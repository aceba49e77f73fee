package colliders;

import app.geometry.MeshBuffers;
import app.geometry.MeshPartSet;

import com.bulletphysics.collision.shapes.BvhTriangleMeshShape;
import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.TriangleIndexVertexArray;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

/**
 * Collision mesh of a terrain patch: a Bullet triangle-mesh shape built from the first part of the
 * patch's mesh (xyz floats, three indices per triangle). build makes the shape once; reset, release
 * and destroy drop it so the next build reads the mesh again.
 */
public class SplatRenderer {

    private final MeshPartSet mesh;
    private CollisionShape shape;

    public SplatRenderer(MeshPartSet mesh) {
        this.mesh = mesh;
    }

    public void build() {
        if (shape != null || mesh.partCount() <= 0) return;
        MeshBuffers part = mesh.parts.get(0);
        if (part.vertices == null || part.indices == null || part.triangleCount <= 0) return;

        TriangleIndexVertexArray array = new TriangleIndexVertexArray(
                part.triangleCount, Mathf.convertIntArrayToByteBuffer(part.indices.array()), 3 * 4,
                part.vertexCount, Mathf.convertFloatArrayToByteBuffer(part.vertices.array()), part.vertexStride * 4);
        shape = new BvhTriangleMeshShape(array, true, true);
    }

    public void reset() {
        shape = null;
    }

    /**
     * The built shape, or null before build.
     */
    public CollisionShape getShape() {
        return shape;
    }

    /**
     * Lets go of the shape; a later build makes a new one from the mesh.
     */
    public void release() {
        shape = null;
    }

    public void destroy() {
        release();
    }
}
