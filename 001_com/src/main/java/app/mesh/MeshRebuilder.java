package app.mesh;

import buffers.IndexBuffer;
import buffers.UvBuffer2;

import containers.ContactList;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import javax.vecmath.Vector3f;

import geometry.ConvexHull;
import geometry.PointCloud;

/**
 * Replaces a mesh with its convex hull, keeping only hull positions and triangle indices.
 */
public class MeshRebuilder {

    public final Vertex vertex;
    public final PointCloud buffer;

    public MeshRebuilder(Vertex vertex) {
        PointCloud buffer = new PointCloud(new ContactList<>());
        // Zero margin so the hull sits exactly on the input points.
        buffer.setMargin(0.0f);

        final int vsize = vertex.getVerticesCount();
        for (int i = 0; i < vsize; i++) {
            final Vector3f vec = vertex.getPosition(i).toVector3f();

            buffer.addPoint(vec);
        }

        ConvexHull hull = new ConvexHull(buffer);
        hull.build();

        this.vertex = new Vertex();

        UvBuffer2 vertexBuffer = new UvBuffer2(hull.getVertexCount());
        IndexBuffer indexBuffer = new IndexBuffer(hull.getTriangleCount());

        for (final Vector3f vec : hull.getVertices()) {
            vertexBuffer.add(vec);
        }

        for (int i = 0; i < hull.getIndexCount(); i++) {
            indexBuffer.indices.add(hull.getIndices().get(i));
        }

        this.vertex.setVertices(vertexBuffer);
        this.vertex.setTriangles(indexBuffer);

        // The exposed point cloud holds the hull vertices, not the original positions, also with
        // zero margin.
        this.buffer = new PointCloud(hull.getVertices());
        this.buffer.setMargin(0.0f);
    }

    public PointCloud getBuffer() {
        return buffer;
    }

    public Vertex getVertex() {
        return vertex;
    }
}
