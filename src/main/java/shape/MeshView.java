package shape;

import com.bulletphysics.collision.shapes.VertexData;

/**
 * A view over one mesh part's vertices and triangle indices, read by the physics library
 * (jbullet's VertexData) when it walks the triangles of a mesh shape.
 */
public abstract class MeshView extends VertexData {
}
