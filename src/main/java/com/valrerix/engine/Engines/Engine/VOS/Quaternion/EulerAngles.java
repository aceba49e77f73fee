/*
 * Turns a rotation quaternion's w, x, y, z into three angles in degrees held in vector, using the
 * usual roll (x), pitch (y) and yaw (z) formulas. Results with x and z both at ±180 are folded
 * into an equal rotation with x and z at zero and y beyond 90. y is then shifted into the range 0
 * to 360, and negative zeros are cleared for display.
 */
package com.valrerix.engine.Engines.Engine.VOS.Quaternion;

import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class EulerAngles {
    public Vector3 vector;

    public EulerAngles() {
        this.vector = new Vector3();
    }

    public void generateEuler(Quaternion quaternion) {
        if (quaternion != null) {
            generateEuler(quaternion.w, quaternion.x, quaternion.y, quaternion.z);
        }
    }

    public void generateEuler(float w, float x, float y, float z) {

        float sqx = y * y;

        double ax = Math.atan2(2 * (w * x + y * z), 1 - 2 * (x * x + sqx));
        double ay;
        // Rounding can push the asin argument slightly past ±1, which would give NaN. At or beyond
        // the limit pitch is pinned to ±90° with the argument's sign, e.g. w = y = √0.5 gives
        // 2(w·y) = 1 and so +90°.
        if (Math.abs(2 * (w * y - z * x)) >= 1) {
            ay = Math.copySign(Math.PI / 2, 2 * (w * y - z * x));// use 90 degrees if out of range
        } else {
            ay = Math.asin(2 * (w * y - z * x));
        }
        double az = Math.atan2(2 * (w * z + x * y), 1 - 2 * (sqx + z * z));

        if (vector == null) {
            vector = new Vector3();
        }

        vector.x = (float) Math.toDegrees(ax);
        vector.y = (float) Math.toDegrees(ay);
        vector.z = (float) Math.toDegrees(az);

        // Example: a 120° turn about y comes out as x = 180, y = 60, z = 180. offset is 30, so y
        // becomes 120 and x and z become 0.
        if (vector.x == 180 && vector.z == 180) {
            float offset = 90 - Math.abs(vector.y);

            if (vector.y < 0) {
                vector.y = -90 - offset;
            } else {
                vector.y = 90 + offset;
            }

            vector.x = 0;
            vector.z = 0;
        } else if (vector.x == -180 && vector.z == -180) {
            float offset = 90 - Math.abs(vector.y);

            if (vector.y < 0) {
                vector.y = -90 - offset;
            } else {
                vector.y = 90 + offset;
            }
            vector.x = 0;
            vector.z = 0;
        }

        // The test is also true for -0.0f, and assigning 0 replaces it with positive zero, so the
        // text shows 0 rather than -0.
        if (vector.x == 0) {
            vector.x = 0;
        }
        if (vector.z == 0) {
            vector.z = 0;
        }
        // Example: -30 becomes 330. Together with the fold above, y always ends in [0, 360).
        if (vector.y < 0) {//o resto eh um workaround pra deixar o Y positivo sempre
            vector.y += 360;
        }
    }

    @Override
    public String toString() {
        return vector.toString();
    }

    public String toString(int subDecimals) {
        return vector.toString(subDecimals);
    }

    public void TurnGarbage() {
        vector.TurnGarbage();
    }
}
