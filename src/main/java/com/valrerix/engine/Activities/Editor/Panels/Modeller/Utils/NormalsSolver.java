/*
 * Computes averaged normals for mesh editing. The selected-vertices variant reads each pick's
 * stored normal by index and returns their normalized sum. The unique-vertices variant derives
 * normals from positions taken three at a time. calculateSmoothNormals rebuilds a Vertex's
 * per-vertex normals from its triangles and writes them back. Both list variants return the zero
 * vector for fewer than two inputs.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Adapters.Point3Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;

import java.util.List;

public class NormalsSolver {
    public static Vector3 calculateSelectedVerticesPerpendicularNormal(List<PickVertice> vertices, NativeFloatBuffer normals) {
        // Convenience overload that writes into a freshly allocated vector.
        return calculateSelectedVerticesPerpendicularNormal(vertices, normals, new Vector3());
    }

    public static Vector3 calculateSelectedVerticesPerpendicularNormal(List<PickVertice> vertices, NativeFloatBuffer normals, Vector3 output) {
        // Views the float buffer as Vector3 entries, so pick idx n reads floats 3n to 3n+2.
        Vector3Buffer normalsBuffer = new Vector3Buffer(normals);

        // An empty or single-pick selection has no direction, so the result is zero.
        if (vertices.size() < 2) {
            output.set(0);
            return output;
        }

        // Two picks: sum of both normals, normalized; e.g. (0,1,0) and (1,0,0) give about
        // (0.707,0.707,0).
        if (vertices.size() == 2) {

            PickVertice A = vertices.get(0);
            PickVertice B = vertices.get(1);
            Vector3 normA = normalsBuffer.get(A.idx);
            Vector3 normB = normalsBuffer.get(B.idx);
            output.set(0);
            output.addLocal(normA);
            output.addLocal(normB);
            output.normalizeLocal();
            return output;
        }

        // General case: every pick's normal is accumulated through one scratch vector, then the
        // total is normalized once.
        Vector3 buff = new Vector3();
        output.set(0);

        for (int i = 0; i < vertices.size(); i++) {
            PickVertice vertice = vertices.get(i);
            normalsBuffer.get(vertice.idx, buff);
            output.addLocal(buff);
        }

        output.normalizeLocal();
        return output;
    }

    public static Vector3 calculateUniqueVerticesPerpendicularNormal(List<Vector3> vertices) {
        // Allocates the output vector for the caller.
        return calculateUniqueVerticesPerpendicularNormal(vertices, new Vector3());
    }

    public static Vector3 calculateUniqueVerticesPerpendicularNormal(List<Vector3> vertices, Vector3 out) {
        if (vertices.size() < 2) {
            out.set(0);
            return out;
        }

        // With two points the triangle repeats the second point as its third corner, so it has no
        // area.
        if (vertices.size() == 2) {
            Vector3 A = new Vector3();
            Vector3 B = new Vector3();
            Vector3 C = new Vector3();

            A.set(vertices.get(0));
            B.set(vertices.get(1));
            C.set(vertices.get(1));

            Vector3.triangleNormal(A, B, C, out);

            return out;
        }
        //Consecutive triples of vertices are treated as triangles and their normals are accumulated
        Vector3 A = new Vector3();
        Vector3 B = new Vector3();
        Vector3 C = new Vector3();
        Vector3 triangle = new Vector3();

        out.set(0);

        // Steps in threes, treating each consecutive triple as a triangle.
        for (int i = 0; i < vertices.size(); i += 3) {
            //If the vertices count is not a multiple of 3, the missing points repeat the previous one
            A.set(vertices.get(i));
            // Missing corners fall back to the previous point; e.g. five points give triangles
            // (0,1,2) and (3,4,4).
            B.set(vertices.size() > (i + 1) ? vertices.get(i + 1) : A);
            C.set(vertices.size() > (i + 2) ? vertices.get(i + 2) : B);

            Vector3.triangleNormal(A, B, C, triangle);
            out.addLocal(triangle);
            // The running sum is normalized after every triangle, so a later triangle counts as
            // much as all earlier ones together.
            out.normalizeLocal();
        }

        return out;
    }

    /**
     * Smooth shading: each vertex normal becomes the normalized sum of the face normals of the
     * triangles that use it.
     */
    public static void calculateSmoothNormals(Vertex vertex) {
        Point3Buffer faces = new Point3Buffer(vertex.getTriangles());
        Vector3Buffer vertices = new Vector3Buffer(vertex.getVertices());

        Vector3Buffer normals;

        // When the normals buffer is shorter than the positions buffer, a copy of the positions is
        // used as storage and is zeroed below.
        if (vertex.getNormals().capacity() < vertex.getVertices().capacity()) {
            normals = new Vector3Buffer(vertex.getVertices().clone());
        } else {
            normals = new Vector3Buffer(vertex.getNormals());
        }

        // Clears every entry so accumulation starts from zero.
        for (int i = 0; i < normals.capacity(); i++) {
            normals.set(i, 0, 0, 0);
        }

        Vector3 A = new Vector3();
        Vector3 B = new Vector3();
        Vector3 C = new Vector3();
        Vector3 AB = new Vector3();

        for (int i = 0; i < faces.capacity(); i++) {
            int a = faces.getX(i);
            int b = faces.getY(i);
            int c = faces.getZ(i);

            // Triangles with a repeated index have no face normal and are skipped.
            if(a==b || a==c || b==c){
                continue;
            }

            vertices.get(a, A);
            vertices.get(b, B);
            vertices.get(c, C);

            AB.set(0, 0, 0);
            Vector3.triangleNormal(A, B, C, AB);

            // The same face normal is added to all three corners, so shared vertices average their
            // neighbouring faces.
            normals.appendToValue(a, AB);
            normals.appendToValue(b, AB);
            normals.appendToValue(c, AB);
        }

        // Normalizes each accumulated sum; a vertex that no triangle uses stays zero before this
        // step.
        for (int i = 0; i < normals.capacity(); i++) {
            normals.normalizeLocal(i);
        }

        // Writes the rebuilt buffer back, replacing the Vertex's normals.
        vertex.setNormals(normals);
    }
}
