package com.valrerix.engine.Engines.Engine.Quaternion;

import static org.junit.Assert.assertEquals;

import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import org.junit.Test;

public class QuaternionTest {

    @Test
    public void rotationMatrixAndQuaternionTurnAVectorTheSameWay() {
        // 90 degrees about +Y: x goes to -z.
        Quaternion q = Quaternion.createFromAxisAngle(0, 1, 0, Math.toRadians(90));
        Vector3 byQuaternion = q.rotateVector(new Vector3(1, 0, 0), new Vector3());
        assertEquals(0f, byQuaternion.x, 1e-5f);
        assertEquals(-1f, byQuaternion.z, 1e-5f);

        float[] m = new float[16];
        Mathf.convertQuaternionToMatrix4f(q, m, false);
        m[12] = 5;
        Matrix4 matrix = new Matrix4();
        matrix.setCollumMajor(m);
        Vector3 byMatrix = matrix.multQuick(new Vector3(1, 0, 0), new Vector3());
        assertEquals(5f, byMatrix.x, 1e-5f);
        assertEquals(-1f, byMatrix.z, 1e-5f);
        Vector3 direction = matrix.multNormalQuick(new Vector3(1, 0, 0), new Vector3());
        assertEquals(0f, direction.x, 1e-5f);
    }

    @Test
    public void lerpMovesTheVectorItselfTowardTheTarget() {
        // Transform's network easing calls position.lerp(target, t) and keeps no result.
        Vector3 position = new Vector3(0, 0, 0);
        position.lerp(new Vector3(10, 0, 0), 0.25f);
        assertEquals(2.5f, position.x, 1e-5f);
        position.lerp(new Vector3(10, 0, 0), 5f);
        assertEquals(10f, position.x, 1e-5f);
    }
}
