/*
 * Deletes picked vertices or picked faces from a mesh held in a Vertex, rebuilding its buffers.
 * Both paths mark dropped triangle entries with -99999, then copy every other int, in order, into
 * a smaller NativeIntBuffer that replaces the triangles. removeVertices first renumbers the kept
 * vertices and rewrites the triangles to match.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils;

import JAVARuntime.Point3;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Adapters.Point3Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Native.BufferUtils;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;

import java.util.List;

public class Remover {

    public static void removeVertices(List<PickVertice> selectedVertices, Vertex vertex) {
        Vector3Buffer originalVertBuffer = vertex.getVerticesVector3Buffer();

        //Inicia um outro buffer com os vertices restantes
        Vector3Buffer finalVertBuffer = BufferUtils.createVector3Buffer(originalVertBuffer.capacity() - selectedVertices.size());
        // Maps each old vertex index to its new one, or to -99999 when it is removed; for 5
        // vertices with picks 1 and 3 it holds 0, -99999, 1, -99999, 2.
        NativeIntBuffer vertexMapOldNew = new NativeIntBuffer(originalVertBuffer.capacity());
        Vector3 vec = new Vector3();
        int removedCount = 0;
        for (int i = 0; i < originalVertBuffer.capacity(); i++) {
            originalVertBuffer.get(i, vec);

            PickVertice finded = findPickVertice(selectedVertices, i);
            if (finded != null) {
                removedCount++;
                // -99999 marks a removed entry
                vertexMapOldNew.set(i, -99999);
                continue;
            }

            // Each kept vertex moves down by the number of removed vertices before it, so the kept
            // vertices stay in order.
            int finalindex = i - removedCount;
            finalVertBuffer.set(finalindex, vec);

            vertexMapOldNew.set(i, finalindex);
        }
        vertex.setVertices(finalVertBuffer);


        //Aplica os novos vertices no buffer de indices
        Point3Buffer point3Buffer = vertex.getTrianglesPoint3Buffer();

        Point3 point3 = new Point3();
        int removedTriangles = 0;

        for (int i = 0; i < point3Buffer.capacity(); i++) {
            point3Buffer.get(i, point3);

            int a = vertexMapOldNew.get(point3.getX());
            int b = vertexMapOldNew.get(point3.getY());
            int c = vertexMapOldNew.get(point3.getZ());

            // A triangle with any removed corner is dropped whole: all three ints get the marker,
            // so the compaction below skips exactly three ints per dropped triangle.
            if (a == -99999 || b == -99999 || c == -99999) {
                point3Buffer.set(i, -99999, -99999, -99999);
                removedTriangles++;
            } else {
                point3Buffer.set(i, a, b, c);
            }
        }


        NativeIntBuffer nibLastTriangleIndices = point3Buffer.buffer;

        // Sized from the flat int count, treating each triangle as three consecutive ints.
        NativeIntBuffer nibFinalTringleIndices = new NativeIntBuffer(nibLastTriangleIndices.capacity() - (removedTriangles * 3));
        int skipped = 0;
        for (int i = 0; i < nibLastTriangleIndices.capacity(); i++) {
            int data = nibLastTriangleIndices.get(i);

            if (data == -99999) {
                skipped++;
            } else {
                // skipped counts the marked ints seen so far, so the surviving ints close the gaps and
                // keep their order.
                nibFinalTringleIndices.set(i - skipped, data);
            }

        }


        nibFinalTringleIndices.dump();
        vertex.setTriangles(nibFinalTringleIndices);

    }

    private static PickVertice findPickVertice(List<PickVertice> pickVertices, final int idx) {
        for (int i = 0; i < pickVertices.size(); i++) {
            PickVertice pk = pickVertices.get(i);
            if (pk.idx == idx) {
                return pk;
            }
        }
        return null;
    }


    public static void removeFaces(List<Face> selectedFaces, Vertex vertex) {
        // Faces are chosen by triangle number, and each set call marks one triangle; the count
        // below assumes each face appears once.
        Point3Buffer p3b = new Point3Buffer(vertex.getTriangles());

        int newTriangleCount = p3b.capacity();

        for (int i = 0; i < selectedFaces.size(); i++) {
            Face face = selectedFaces.get(i);

            p3b.set(face.triangleIndex, -99999);

            newTriangleCount--;
        }


        // Compacts the triangle ints, skipping each -99999 entry, the same way removeVertices
        // does.
        NativeIntBuffer triangles = vertex.getTriangles();
        NativeIntBuffer finalTringleIndices = new NativeIntBuffer(newTriangleCount * 3);

        int skipped = 0;
        for (int i = 0; i < triangles.capacity(); i++) {
            int data = triangles.get(i);

            if (data == -99999) {
                skipped++;
            } else {
                finalTringleIndices.set(i - skipped, data);
            }

        }

        vertex.setTriangles(finalTringleIndices);

    }

}
