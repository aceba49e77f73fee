package com.valrerix.engine.Utils.VerticePickingSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The modeller picks a vertex of a unit quad moved 10 along x by a ray from the camera; a quad
 * whose normals face away from the ray gives no pick.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticePickingTest {

    private static VerticePicking quad(float normalZ) {
        float[] v = {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0};
        float[] n = {0, 0, normalZ, 0, 0, normalZ, 0, 0, normalZ, 0, 0, normalZ};
        float[] model = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 10, 0, 0, 1};
        return new VerticePicking(new NativeFloatBuffer(v), new NativeFloatBuffer(n), new NativeIntBuffer(new int[]{0, 1, 2}), model);
    }

    @Test
    public void pickNearestFindsTheVertexOnTheRayInWorldSpace() {
        PickVertice pick = quad(-1).pickNearest(new Vector3(11, 1, -5), new Vector3(0, 0, 1), 0.001);
        assertEquals(2, pick.idx);
        assertEquals(11f, pick.getVerticeGP().x, 1e-5f);
    }

    @Test
    public void verticesFacingAwayAreNotPicked() {
        assertTrue(quad(1).pickAll(new Vector3(11, 1, -5), new Vector3(0, 0, 1), 0.001).isEmpty());
    }
}
