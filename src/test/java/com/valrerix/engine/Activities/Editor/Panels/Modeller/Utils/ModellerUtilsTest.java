/*
 * Runs FillFace, Remover, NormalsSolver and Extruder on the quad built by quad() and checks the
 * resulting vertex, index and normal data. picks turns vertex indices into the PickVertice
 * selections these tools take. Each test builds its own quad, so no edit carries over to another
 * test.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The modeller's mesh edits on a unit quad in the XY plane (vertices 0..3, one triangle 0,1,2).
 */
@RunWith(RobolectricTestRunner.class)
public class ModellerUtilsTest {

    private static Vertex quad() {
        // Four corners, three floats each: (0,0,0), (1,0,0), (1,1,0), (0,1,0); the same array
        // fills both of the first two buffers and the third is null.
        float[] v = {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0};
        return new Vertex(new NativeFloatBuffer(v), new NativeFloatBuffer(v), null, new NativeIntBuffer(new int[]{0, 1, 2}));
    }

    private static List<PickVertice> picks(int... idx) {
        List<PickVertice> list = new ArrayList<>();
        for (int i : idx) list.add(new PickVertice(i));
        return list;
    }

    @Test
    public void fillFaceAddsTheTriangleOnceInAnyWinding() {
        Vertex quad = quad();
        // 0,2,3 is the triangle the quad lacks, and it is appended after 0,1,2.
        assertEquals(FillFace.FillFaceResult.Success, FillFace.fillFace(picks(0, 2, 3), quad));
        assertArrayEquals(new int[]{0, 1, 2, 0, 2, 3}, quad.getTriangles().array());
        // 3,2,0 names the same vertices in the other winding and is refused, so the index buffer
        // stays at six entries.
        assertEquals(FillFace.FillFaceResult.AlreadyFilled, FillFace.fillFace(picks(3, 2, 0), quad));
        assertEquals(6, quad.getTriangles().capacity());
    }

    @Test
    public void removeVerticesDropsTheirTrianglesAndRenumbersTheRest() {
        Vertex quad = quad();
        FillFace.fillFace(picks(0, 2, 3), quad);
        // Removing vertex 1 drops triangle 0,1,2 and shifts vertices 2 and 3 down to 1 and 2, so
        // 0,2,3 becomes 0,1,2.
        Remover.removeVertices(picks(1), quad);
        assertArrayEquals(new float[]{0, 0, 0, 1, 1, 0, 0, 1, 0}, quad.getVertices().array(), 0);
        assertArrayEquals(new int[]{0, 1, 2}, quad.getTriangles().array());
    }

    @Test
    public void smoothNormalsOfAFlatFacePointAlongZ() {
        Vertex quad = quad();
        NormalsSolver.calculateSmoothNormals(quad);
        // Vertex 1 lies in triangle 0,1,2 in the z = 0 plane, so its normal is along z; only the
        // size is checked, not the sign.
        Vector3 n = quad.getNormalAt(1, new Vector3());
        assertEquals(1f, Math.abs(n.z), 1e-5f);
        // Vertex 3 belongs to no triangle, so its normal stays at zero length.
        assertEquals(0f, quad.getNormalAt(3, new Vector3()).length(), 1e-5f);
    }

    @Test
    public void extrudingOneVertexAppendsAScaledCopy() {
        Vertex quad = quad();
        // The pick carries vertex 2's position, (1,1,0).
        PickVertice pick = new PickVertice(2).setVertice(new Vector3(1, 1, 0));
        List<PickVertice> result = Extruder.extrude(new ArrayList<>(Arrays.asList(pick)), quad);
        assertEquals(5, quad.getVerticesCount());
        assertEquals(4, result.get(0).idx);
        // The copy is appended at index 4 with y 1.1, ten percent beyond the original 1.
        assertEquals(1.1f, quad.getVerticeAt(4, new Vector3()).y, 1e-5f);
    }
}
