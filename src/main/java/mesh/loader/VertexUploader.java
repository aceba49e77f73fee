/*
 * Builds a Vertex from a Mesh by turning its positions, normals, UVs and triangle indices into
 * native buffers. It then reapplies the vertex when any attribute buffer is missing or differs in
 * size from the positions.
 */
package mesh.loader;

import mesh.model.Mesh;
import mesh.model.MeshData;

import scene.buffer.BufferFactory;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

public class VertexUploader {

    // Re-applies the vertex when an attribute buffer is missing or its size differs from the vertices
    public static void applyIfChanged(Vertex v){
        // With null positions no check runs, so nothing is applied.
        if(v.getVertices() != null) {
            boolean proceed = false;

            if(v.getNormals() == null) {
                proceed = true;
            } else {
                if (v.getNormals().size() != v.getVertices().size()) {
                    proceed = true;
                }
            }

            if(v.getUVs() == null) {
                proceed = true;
            } else {
                // Sizes are compared directly, e.g. a position buffer of size 9 against a UV
                // buffer of size 6 triggers apply.
                if (v.getUVs().size() != v.getVertices().size()) {
                    proceed = true;
                }
            }

            if(v.getTangents() == null) {
                proceed = true;
            } else {
                if (v.getTangents().size() != v.getVertices().size()) {
                    proceed = true;
                }
            }

            if(proceed){
                v.apply();
            }
        }
    }

    /**
     * A null mesh yields null, and no buffers are created.
     */
    public static Vertex createVertex(Mesh mesh) {
        if(mesh == null)
            return null;

            NativeFloatBuffer vertex = BufferFactory.nativeFloatsFromArray(
                    MeshData.getVertices(mesh)
            );

            NativeFloatBuffer normal = BufferFactory.nativeFloatsFromArray(
                    MeshData.getNormals(mesh)
            );

            NativeFloatBuffer uv = BufferFactory.nativeFloatsFromArray(
                    MeshData.getUVs(mesh, 2)
            );

            NativeIntBuffer triangles = BufferFactory.nativeIntsFromArray(MeshData.getTriangles(mesh));

            Vertex v = new Vertex();
            // apply runs once before any buffers are set; applyIfChanged may run it again after
            // the buffers are assigned.
            v.apply();
            v.setVertices(vertex);
            v.setNormals(normal);
            v.setUVs(uv);
            v.setTriangles(triangles);

        applyIfChanged(v);

            return v;
    }

}
