/*
 * Converts a quaternion into roll, pitch and yaw in degrees. The results go into a single reused
 * Vector3 as x = roll, y = pitch and z = yaw. The Quaternion overload unpacks the four components
 * and delegates to the float overload. A null quaternion leaves the vector holding its previous
 * values.
 */
package com.valrerix.engine.Engines.Engine.Quaternion;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class EulerAngles {
    /**
     * Final and reused, so each conversion overwrites the same vector instead of allocating a new
     * one.
     */
    public final Vector3 vector = new Vector3();

    public void generateEuler(Quaternion q1) {
        if (q1 != null) {
            float w = q1.getW();
            float x = q1.getX();
            float y = q1.getY();
            float z = q1.getZ();
            generateEuler(w, x, y, z);
        }
    }


    public void generateEuler(float w, float x, float y, float z) {

        // Y squared appears in both the roll and yaw denominators, so it is computed once.
        float ysqr = y * y;

        // roll (x-axis rotation)
        double t0 = +2.0f * (w * x + y * z);
        double t1 = +1.0f - 2.0f * (x * x + ysqr);
        double roll = Math.atan2(t0, t1);

        // pitch (y-axis rotation)
        double t2 = +2.0f * (w * y - z * x);
        // Asin is defined only on [-1, 1], and float rounding can push t2 slightly past that
        // range. Values at or beyond it snap to plus or minus 90 degrees instead of producing NaN.
        // For example, t2 = 1.0000001 gives a pitch of exactly 90 degrees.
        double pitch = Math.abs(t2) >= 1 ? Math.copySign(Math.PI / 2, t2) : Math.asin(t2);

        // yaw (z-axis rotation)
        double t3 = +2.0f * (w * z + x * y);
        double t4 = +1.0f - 2.0f * (ysqr + z * z);
        double yaw = Math.atan2(t3, t4);

        // The atan2 and asin results are in radians and are converted so the vector holds degrees,
        // e.g. pi/2 becomes 90.
        roll = Math.toDegrees(roll);
        pitch = Math.toDegrees(pitch);
        yaw = Math.toDegrees(yaw);
        vector.setX((float) roll);
        vector.setY((float) pitch);
        vector.setZ((float) yaw);


    }

    @Override
    public String toString() {
        return vector.toString();
    }

    public String toString(int i) {
        return vector.toString(i);
    }

    public void TurnGarbage() {
        vector.TurnGarbage();
    }
}
