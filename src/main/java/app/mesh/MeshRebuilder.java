/*
 * Replaces a mesh by its convex hull using JBullet. Every vertex position is fed into a temporary
 * hull shape, and ShapeHull reduces the points to hull vertices and triangle indices, which fill a
 * new Vertex. A second ConvexHullShape is built from only the hull vertices, and both shapes use
 * margin 0, so no padding is added around the points.
 */
package app.mesh;

import buffers.IndexBuffer;
import buffers.UvBuffer2;

import com.bulletphysics.collision.shapes.ConvexHullShape;
import com.bulletphysics.collision.shapes.ShapeHull;
import com.bulletphysics.util.ObjectArrayList;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import javax.vecmath.Vector3f;


public class MeshRebuilder {

    public final Vertex vertex;
    public final ConvexHullShape buffer;

    public MeshRebuilder(Vertex vertex) {
        ConvexHullShape buffer = new ConvexHullShape(new ObjectArrayList<>());
        buffer.setMargin(0.0f);

        final int vsize = vertex.getVerticesCount();
        for (int i = 0; i < vsize; i++) {
            final Vector3f vec = vertex.getPosition(i, new Vector3()).toVector3f();

            buffer.addPoint(vec);
        }

        ShapeHull hull = new ShapeHull(buffer);
        // The margin passed here is the zero set above, so the hull is not inflated.
        hull.buildHull(buffer.getMargin());

        this.vertex = new Vertex();

        UvBuffer2 vertexBuffer = new UvBuffer2(hull.numVertices());
        IndexBuffer indexBuffer = new IndexBuffer(hull.numTriangles());

        for (final Vector3f vec : hull.getVertexPointer()) {
            vertexBuffer.add(vec);
        }

        for (int i = 0; i < hull.numIndices(); i++) {
            indexBuffer.buffer.put(hull.getIndexPointer().get(i));
        }

        this.vertex.setVertices(vertexBuffer.getBuffer());
        this.vertex.setTriangles(indexBuffer.getBuffer());

        this.buffer = new ConvexHullShape(hull.getVertexPointer());
        this.buffer.setMargin(0.0f);
    }

    public ConvexHullShape getBuffer() {
        return buffer;
    }

    public Vertex getVertex() {
        return vertex;
    }
}
