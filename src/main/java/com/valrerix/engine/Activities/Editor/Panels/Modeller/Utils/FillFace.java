/*
 * Adds one triangle to a Vertex from three picked vertices unless a triangle over the same indices
 * already exists, reporting which case happened. The existence test ignores winding and order.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils;

import JAVARuntime.Point3;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Adapters.Point3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;

import java.util.List;

public class FillFace {
    public enum FillFaceResult {
        Success,
        AlreadyFilled
    }

    /**
     * Needs at least three picks; only the first three are used and any extra ones are ignored.
     */
    public static FillFaceResult fillFace(List<PickVertice> pickVertices, Vertex vertex) {

        PickVertice A = pickVertices.get(0);
        PickVertice B = pickVertices.get(1);
        PickVertice C = pickVertices.get(2);

        int A_i = A.idx;
        int B_i = B.idx;
        int C_i = C.idx;

        Point3Buffer tris = new Point3Buffer(vertex.getTriangles());
        Point3 p = new Point3();
        // Linear scan over every existing triangle; the first match ends the method without
        // changing the mesh.
        for (int i = 0; i < tris.capacity(); i++) {
            tris.get(i, p);
            if (compareTriangleVertices(A_i, B_i, C_i, p.getX(), p.getY(), p.getZ())) {
                //The triangle already exists
                return FillFaceResult.AlreadyFilled;
            }
        }

        // The new triangle keeps pick order A, B, C as its winding and is appended as one index
        // triple.
        NativeIntBuffer buf = new NativeIntBuffer(3);
        buf.set(0, A_i);
        buf.set(1, B_i);
        buf.set(2, C_i);
        vertex.appendTriangles(buf);

        return FillFaceResult.Success;
    }

    /**
     * Order-insensitive: picks 1,2,3 match a stored triangle 3,1,2. Each pick only has to appear
     * somewhere in the triangle, so picks 1,1,2 also match a stored triangle 1,2,5.
     */
    private static boolean compareTriangleVertices(int A, int B, int C, int ai, int bi, int ci) {

        boolean a = compareVertice(A, ai, bi, ci);
        boolean b = compareVertice(B, ai, bi, ci);
        boolean c = compareVertice(C, ai, bi, ci);

        return a && b && c;
    }

    /**
     * True when v equals any of the three corner indices.
     */
    private static boolean compareVertice(int v, int ai, int bi, int ci) {
        if (v == ai) return true;
        if (v == bi) return true;
        return v == ci;
    }
}
