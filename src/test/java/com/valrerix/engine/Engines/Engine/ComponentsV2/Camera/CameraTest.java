/*
 * Checks Camera's visibility and distance tests on their own, outside the editor. A camera sits at
 * the origin, a cube vertex buffer spans -1..1 on each axis, and the model matrices only translate
 * the cube along z.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.Camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /**
     * Returns an identity matrix moved by z, placing the cube's centre at (0, 0, z).
     */
    private static float[] at(float z) {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        Matrix.translateM(m, 0, 0, 0, z);
        return m;
    }

    @Test
    public void seesWhatIsAheadWithinItsRenderDistance() {
        Camera camera = new Camera(50, 60, 0.3f, false, 0);
        camera.gameObject = new GameObject(new Transform("Camera", new Vector3(0, 0, 0)));
        camera.preRender();
        Vertex cube = new Vertex(new NativeFloatBuffer(new float[]{-1, -1, -1, 1, 1, 1}), null, null, null);

        // At z = 10 the cube is both ahead and in range, so ahead is +z for this camera. At -10 it
        // is on the other side, and at 80 it is out of range.
        assertTrue(camera.isVisible(cube, at(10)));
        assertFalse(camera.isVisible(cube, at(-10)));
        assertFalse(camera.isVisible(cube, at(80)));
        // After the move by 10 the cube spans z from 9 to 11, and 10 is the middle of that span.
        assertEquals(10f, camera.calculateDistance(cube, at(10)), 1e-4f);
    }
}
