/*
 * Answers selection questions about a mesh from a list of picked vertex indices and the mesh's
 * flat triangle buffer, where every three consecutive ints name one triangle's corners. It finds
 * the triangles that touch a vertex, the picks whose triangles are not fully selected, the edges
 * between picks, and the faces the selection covers fully or in part. Each query rescans the picks
 * for every corner it tests, with no index built. Overloads that take a list append to it and
 * return it, so callers can reuse or prefill a list.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils;

import JAVARuntime.Point3;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Adapters.Point3Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;

import java.util.LinkedList;
import java.util.List;

public class VerticeSolver {

    public static List<Vector3> getUniqueVertices(List<PickVertice> select) {
        return getUniqueVertices(select, new LinkedList<Vector3>());
    }

    /**
     * Dedupes by position with Vector3.equally, not by pick index, so two picks at the same spot
     * yield one entry; vectors already in uniques also count as seen.
     */
    public static List<Vector3> getUniqueVertices(List<PickVertice> select, List<Vector3> uniques) {
        for (int i = 0; i < select.size(); i++) {
            PickVertice pv = select.get(i);

            if (!findVertice(uniques, pv.vertice)) {

                uniques.add(pv.vertice);
            }

        }

        return uniques;
    }

    private static boolean findVertice(List<Vector3> vecs, Vector3 vec) {
        for (int i = 0; i < vecs.size(); i++) {

            Vector3 ver = vecs.get(i);
            if (ver.equally(vec)) {
                return true;
            }

        }
        return false;

    }

    public static List<PickVertice> findVerticesWithUnselectedTriangles(List<PickVertice> select, NativeIntBuffer triangles) {
        return findVerticesWithUnselectedTriangles(select, triangles, new LinkedList<PickVertice>());
    }

    /**
     * Adds a pick when at least one triangle using it has a corner outside the selection; a pick
     * used by no triangle is never added, since an empty triangle list counts as all selected.
     */
    public static List<PickVertice> findVerticesWithUnselectedTriangles(List<PickVertice> select, NativeIntBuffer triangles, List<PickVertice> fdsUnselectedTriangles) {
        for (int i = 0; i < select.size(); i++) {
            PickVertice pv = select.get(i);

            List<Vector3> trianglesPV = findTriangles(pv.idx, triangles);
            boolean allSelected = isAllTrianglesVerticesSelected(select, trianglesPV);

            if (!allSelected) {
                fdsUnselectedTriangles.add(pv);
            }

        }

        return fdsUnselectedTriangles;
    }

    /**
     * Triangles come as Vector3 values holding corner indices, so each component is cast back to
     * int before it is looked up.
     */
    public static boolean isAllTrianglesVerticesSelected(List<PickVertice> selected, List<Vector3> triangles) {
        for (int i = 0; i < triangles.size(); i++) {
            Vector3 tri = triangles.get(i);
            boolean a = isVerticeIndexSelected(selected, (int) tri.getX());
            boolean b = isVerticeIndexSelected(selected, (int) tri.getY());
            boolean c = isVerticeIndexSelected(selected, (int) tri.getZ());

            if (!(a && b && c)) {
                return false;
            }
        }

        return true;
    }

    private static boolean isVerticeIndexSelected(List<PickVertice> selected, int idx) {
        for (int i = 0; i < selected.size(); i++) {
            if (idx == selected.get(i).idx) {
                return true;
            }
        }
        return false;
    }

    public static List<Vector3> findTriangles(int verticeIdx, NativeIntBuffer triidx) {
        return findTriangles(verticeIdx, triidx, new LinkedList<Vector3>());
    }

    public static List<Vector3> findTriangles(int verticeIdx, NativeIntBuffer triidx, List<Vector3> newTriangles) {
        // Steps three ints at a time, so the buffer length is taken to be a multiple of three.
        for (int i = 0; i < triidx.capacity(); i += 3) {

            int a = triidx.get(i + 0);
            int b = triidx.get(i + 1);
            int c = triidx.get(i + 2);

            if (a == verticeIdx || b == verticeIdx || c == verticeIdx) {
                // The corner indices are stored in a Vector3, in buffer order.
                newTriangles.add(new Vector3(a, b, c));
            }

        }
        return newTriangles;
    }


    public static List<Edge> findEdges(List<PickVertice> select, Vertex vertex) {
        return findEdges(select, vertex, new LinkedList<Edge>());
    }

    /**
     * For each picked vertex, walks the triangles that use it. For each triangle, it pairs the
     * vertex with the first earlier listed vertex that is a corner of that triangle, and records the
     * triangle's normal.
     */
    public static List<Edge> findEdges(List<PickVertice> select, Vertex vertex, List<Edge> edges) {
        NativeIntBuffer trianglesIndex = vertex.getTriangles();
        Vector3Buffer vertices = new Vector3Buffer(vertex.getVertices());
        Vector3Buffer normals = new Vector3Buffer(vertex.getNormals());

        // Picks already processed; a new pick is paired only with these, so each pair is found
        // from its later pick and a pick never pairs with itself.
        List<PickVertice> allVerticesSelected = new LinkedList<PickVertice>();

        List<Vector3> triangles = new LinkedList<Vector3>();
        Vector3 A = new Vector3();
        Vector3 B = new Vector3();
        Vector3 C = new Vector3();

        for (int i = 0; i < select.size(); i++) {
            PickVertice pv = select.get(i);

            // The shared list is cleared and refilled for each pick rather than allocating a new
            // list per pick.
            triangles.clear();
            List<Vector3> allTrianglesFind = findTriangles(pv.idx, trianglesIndex, triangles);

            for (int ii = 0; ii < allTrianglesFind.size(); ii++) {
                Vector3 tri = allTrianglesFind.get(ii);

                int a = (int) tri.getX();
                int b = (int) tri.getY();
                int c = (int) tri.getZ();

                for (int iii = 0; iii < allVerticesSelected.size(); iii++) {
                    PickVertice apt = allVerticesSelected.get(iii);

                    // The break keeps one edge per triangle: with picks 0, 1 and 2 all corners of
                    // triangle (0, 1, 2), pick 2 pairs only with pick 0, the first one listed. A
                    // pair that shares two triangles yields two edges, one per triangle normal.
                    if (apt.idx == a || apt.idx == b || apt.idx == c) {
                        vertices.get(a, A);
                        vertices.get(b, B);
                        vertices.get(c, C);

                        Vector3 normal = Vector3.triangleNormal(A, B, C);

                        edges.add(new Edge(pv, apt, normal));
                        break;
                    }

                }

            }

            allVerticesSelected.add(pv);

        }

        return edges;
    }

    public static List<Face> findFaces(List<PickVertice> select, Vertex vertex) {
        return findFaces(select, vertex, new LinkedList<Face>());
    }

    /**
     * Adds a Face for each triangle whose three corners are all picked, passing the corners, the
     * triangle number and its first int offset; triangle 4 gives 4 and 12.
     */
    public static List<Face> findFaces(List<PickVertice> select, Vertex vertex, List<Face> faces) {
        Point3Buffer trianglesBuffer = new Point3Buffer(vertex.getTriangles());

        Point3 tmp = new Point3();

        // tmp is overwritten on each get, so its values are passed into the Face before the next
        // triangle is read.
        for (int i = 0; i < trianglesBuffer.capacity(); i++) {
            trianglesBuffer.get(i, tmp);

            boolean coverTriangle = isTriangleSelected(tmp, select);
            if (coverTriangle) {
                faces.add(new Face(tmp.getX(), tmp.getY(), tmp.getZ(), i, i * 3));
            }


        }

        return faces;
    }

    private static boolean isTriangleSelected(Point3 point3, List<PickVertice> select) {
        boolean X = isVerticeSelected(point3.getX(), select);
        boolean Y = isVerticeSelected(point3.getY(), select);
        boolean Z = isVerticeSelected(point3.getZ(), select);

        return (X && Y && Z);
    }

    private static boolean isVerticeSelected(int verIDX, List<PickVertice> select) {
        for (int i = 0; i < select.size(); i++) {
            PickVertice pk = select.get(i);

            if (pk.idx == verIDX) {
                return true;
            }

        }
        return false;
    }


    /**
     * Counts triangles, not vertices, that have at least one picked corner; on the same inputs it
     * equals the size of the list findAllFaces returns.
     */
    public static int findAllFacesCount(List<PickVertice> select, Vertex vertex) {
        Point3Buffer trianglesBuffer = new Point3Buffer(vertex.getTriangles());
        Point3 tmp = new Point3();

        int verticesAtLeastOnceCount = 0;

        for (int i = 0; i < trianglesBuffer.capacity(); i++) {
            trianglesBuffer.get(i, tmp);

            boolean atLeastOne = isTriangleSelectedAtLeastOnce(tmp, select);
            if (atLeastOne) {
                verticesAtLeastOnceCount++;
            }


        }
        return verticesAtLeastOnceCount;
    }

    public static List<Face> findAllFaces(List<PickVertice> select, Vertex vertex) {
        return findAllFaces(select, vertex, new LinkedList<Face>());
    }

    /**
     * Same scan as findFaces, but a single picked corner is enough, so faces on the border of the
     * selection are included.
     */
    public static List<Face> findAllFaces(List<PickVertice> select, Vertex vertex, List<Face> faces) {
        Point3Buffer trianglesBuffer = new Point3Buffer(vertex.getTriangles());
        Point3 tmp = new Point3();

        for (int i = 0; i < trianglesBuffer.capacity(); i++) {
            trianglesBuffer.get(i, tmp);

            boolean atLeastOne = isTriangleSelectedAtLeastOnce(tmp, select);
            if (atLeastOne) {
                faces.add(new Face(tmp.getX(), tmp.getY(), tmp.getZ(), i, i * 3));
            }


        }

        return faces;
    }

    private static boolean isTriangleSelectedAtLeastOnce(Point3 point3, List<PickVertice> select) {
        boolean X = isVerticeSelected(point3.getX(), select);
        boolean Y = isVerticeSelected(point3.getY(), select);
        boolean Z = isVerticeSelected(point3.getZ(), select);

        return (X || Y || Z);
    }

}
