package com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Adapters.Point3Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.BufferUtils;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;

import java.util.LinkedList;
import java.util.List;

public class Extruder {

    /**
     * True when all picks collapse to one unique position.
     */
    private static boolean isASingleVertice(List<PickVertice> vertices) {
        return VerticeSolver.getUniqueVertices(vertices).size() == 1;
    }

    /**
     * Extrudes the picks along their averaged normal and edits the vertex buffers in place. The
     * contents of vertices are replaced with the new selection.
     */
    public static List<PickVertice> extrude(List<PickVertice> vertices, Vertex vertex) {

        // A lone vertice has no surface to extrude, so a copy scaled from the origin is appended,
        // e.g. (1,2,0) becomes (1.1,2.2,0). No triangle is added and its normal is left unset.
        if (vertices.size() == 1 || isASingleVertice(vertices)) {
            //Single vertice: appends a copy of it scaled by 1.1 from the origin
            Vector3Buffer np = BufferUtils.createVector3Buffer(1);
            Vector3 centroid = vertices.get(0).vertice.clone();
            centroid.mulLocal(1.1f);
            np.set(0, centroid);
            int idx = vertex.getVerticesCount();
            vertex.appendVertices(np);
            vertex.appendNormals(BufferUtils.createVector3Buffer(1));
            // The caller's list is reused as the output and now holds only the new vertice.
            vertices.clear();
            vertices.add(new PickVertice(idx).setVertice(centroid));
            return vertices;
        }

        //Perpendicular normal of the selected vertices, used as the extrude direction
        Vector3 per = NormalsSolver.calculateSelectedVerticesPerpendicularNormal(vertices, vertex.getNormals());

        //Border vertices are the ones that also belong to unselected triangles
        List<PickVertice> border = VerticeSolver.findVerticesWithUnselectedTriangles(vertices, vertex.getTriangles());

        //Non border vertices are just moved along the normal
        List<PickVertice> nonBorder = new LinkedList<>(vertices);
        nonBorder.removeAll(border);
        for (int i = 0; i < nonBorder.size(); i++) {
            PickVertice vertex1 = nonBorder.get(i);
            Vector3 origin = vertex1.vertice.clone();
            origin.addLocal(per);
            // Non-border vertices are moved in place and get no new geometry.
            vertex.setVerticeAt(vertex1.idx, origin);
        }

        //For every border vertice, we must create an "copy" of it respective vertice with the perpendicular normal
        //We have to link the pair vertices, with a triangle
        List<ExtrudeVerticeLink> links = new LinkedList<>();

        //Creates the new vertices under GPU usable format
        Vector3Buffer nvertices = BufferUtils.createVector3Buffer(border.size());

        //Gets the index offset to know which vertices we have to use as the face index
        int offset = vertex.getVerticesCount();

        //Added for offset vertice
        for (int i = 0; i < border.size(); i++) {
            PickVertice vertice = border.get(i);
            Vector3 np = vertice.vertice.clone();
            np.addLocal(per);

            nvertices.set(i, np);
            links.add(new ExtrudeVerticeLink(vertice, np, offset + i));
        }

        //Now, we must create the face between pairs
        //Find out every face that are between the pairs
        List<Edge> triangles = VerticeSolver.findEdges(border, vertex);

        // Sized for two triangles per edge.
        Point3Buffer tris = BufferUtils.createPoint3Buffer(triangles.size() * 2);

        //Each edge becomes a quad of two triangles, wound to face the edge normal

        Vector3 temp = new Vector3();

        int fidx = 0;
        for (int i = 0; i < triangles.size(); i++) {
            Edge tri = triangles.get(i);
            ExtrudeVerticeLink A = findLinkOriginal(tri.v0, links),
                    B = findLinkOriginal(tri.v1, links);

            // Edges whose ends lack an extruded copy are skipped.
            if (A != null && B != null) {
                //Apply the first triangle
                int ai = tri.v0.idx,
                        bi = tri.v1.idx,
                        A_ai = A.newIdx,
                        B_bi = B.newIdx;

                Vector3 a = tri.v0.vertice,
                        b = tri.v1.vertice,
                        aa = A.newPos,
                        cc = B.newPos,
                        bbb = tri.normal;

                // Winding is flipped when a triangle faces away from the edge normal, so both
                // halves of the quad face the same side as the edge.
                Vector3.triangleNormal(a, b, cc, temp);
                if (temp.dot(bbb) > 0) {
                    tris.set(fidx, ai, bi, B_bi);
                } else {
                    tris.set(fidx, B_bi, bi, ai);
                }
                fidx++;

                Vector3.triangleNormal(a, cc, aa, temp);
                if (temp.dot(bbb) > 0) {
                    tris.set(fidx, ai, B_bi, A_ai);
                } else {
                    tris.set(fidx, A_ai, B_bi, ai);
                }
                fidx++;
            }
        }

        // Each new vertice takes the normal of the first edge touching its original. With no such
        // edge its slot is never set.
        Vector3Buffer nnrml = BufferUtils.createVector3Buffer(border.size());
        for (int i = 0; i < border.size(); i++) {
            PickVertice vertice = border.get(i);
            Edge f = findEdge(vertice, triangles);
            if (f != null) {
                nnrml.set(i, f.normal);
            }
        }

        // nvertices and nnrml both have border.size() entries, so each new vertice has a normal at
        // the matching index.
        vertex.appendVertices(nvertices);
        vertex.appendTriangles(tris);
        vertex.appendNormals(nnrml);

        //The new list
        vertices.clear();
        for (int i = 0; i < links.size(); i++) {
            ExtrudeVerticeLink A = links.get(i);
            vertices.add(new PickVertice(A.newIdx).setVertice(A.newPos));
        }

        return vertices;
    }

    /**
     * Matches by reference, so pick must be the same object that was stored from border.
     */
    private static ExtrudeVerticeLink findLinkOriginal(PickVertice pick, List<ExtrudeVerticeLink> links) {
        for (int i = 0; i < links.size(); i++) {
            ExtrudeVerticeLink link = links.get(i);
            if (link.original == pick) {
                return link;
            }
        }

        return null;
    }

    /**
     * Returns the first edge that uses the vertice, compared by reference, or null if none does.
     */
    private static Edge findEdge(PickVertice vertice, List<Edge> vertex) {
        for (int i = 0; i < vertex.size(); i++) {
            Edge face = vertex.get(i);
            if (face.v0 == vertice || face.v1 == vertice) {
                return face;
            }
        }

        return null;
    }
}
