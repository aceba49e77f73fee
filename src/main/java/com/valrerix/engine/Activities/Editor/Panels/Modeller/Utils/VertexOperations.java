/*
 * Merges vertices that share a position. removeDoubles puts each vertex index into the group of
 * the first earlier vertex whose position is equal by Vector3.equally, writes one vertex per
 * group, then rewrites every triangle index to its group's number. Both lookups scan the group
 * list linearly, so the work grows with the square of the vertex count.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Native.BufferUtils;

import java.util.LinkedList;
import java.util.List;

public class VertexOperations {


    /**
     * One merged vertex: its position, its index in the new buffer, and every original index that
     * had that position.
     */
    static class VerticeFind {
        public Vector3 ver;
        public int newIndex;

        public List<EqualVertice> originalVertices = new LinkedList<>();
    }

    static class EqualVertice {
        public int index; //vertices

        public EqualVertice(int index) {
            this.index = index;
        }

    }

    public static void removeDoubles(Vertex vertex) {
        Vector3Buffer vertices = vertex.getVerticesVector3Buffer();

        List<VerticeFind> createdVertices = new LinkedList<>();

        Vector3 buffer = new Vector3();
        for (int i = 0; i < vertices.capacity(); i++) {
            vertices.get(i, buffer);

            VerticeFind finded = findVerticeByPosition(createdVertices, buffer);

            if (finded != null) {
                finded.originalVertices.add(new VertexOperations.EqualVertice(i));
                continue;
            }

            VerticeFind newCreate = new VerticeFind();

            // Cloned because buffer is reused for every read; storing it directly would leave all
            // groups sharing the last position read.
            newCreate.ver = buffer.clone();
            // Groups are numbered in order of first appearance; for positions P, Q, P the groups
            // are P (originals 0 and 2) and Q (original 1), so triangle 0, 1, 2 becomes 0, 1, 0.
            newCreate.newIndex = createdVertices.size();
            newCreate.originalVertices.add(new VertexOperations.EqualVertice(i));
            createdVertices.add(newCreate);
        }


        Vector3Buffer finalEqualVertices = BufferUtils.createVector3Buffer(createdVertices.size());
        for (int i = 0; i < finalEqualVertices.capacity(); i++) {
            finalEqualVertices.set(i, createdVertices.get(i).ver);
        }
        vertex.setVertices(finalEqualVertices);


        NativeIntBuffer triangles = vertex.getTriangles();
        for (int i = 0; i < triangles.capacity(); i++) {
            VerticeFind finded = findVerticeToOriginalIndex(createdVertices, triangles.get(i));
            if (finded != null) {
                triangles.set(i, finded.newIndex);
            } else {
                // An index that no group lists, such as one outside the vertex range, becomes -1.
                triangles.set(i, -1);
            }
        }


    }

    private static VerticeFind findVerticeByPosition(List<VerticeFind> verticeFinds, Vector3 finding) {
        for (int i = 0; i < verticeFinds.size(); i++) {
            VerticeFind vs = verticeFinds.get(i);
            if (vs.ver.equally(finding)) {
                return vs;
            }
        }
        return null;
    }

    private static VerticeFind findVerticeToOriginalIndex(List<VerticeFind> verticeFinds, final int finding) {
        for (int i = 0; i < verticeFinds.size(); i++) {
            VerticeFind vs = verticeFinds.get(i);

            for (int ii = 0; ii < vs.originalVertices.size(); ii++) {
                if (vs.originalVertices.get(ii).index == finding) {
                    return vs;
                }
            }
        }
        return null;
    }


}
