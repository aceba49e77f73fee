/*
 * Rotates a 3D vector about the X, Y or Z axis by an angle in radians, reading origVector and
 * writing the result into newVector. Each method computes sine and cosine, applies the rotation
 * formulas for its axis, and passes each component through Mathf.snapNearZero before storing it.
 */
package app.math;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class AxisRotator {
    /**
     * These fields are static, so every instance shares them and they keep the values from the
     * most recent call.
     */
    public static double rotX, rotY, rotZ;
    public static double sin, cos;

    public void rotateX(double radians, Vector3 origVector, Vector3 newVector) {
        sin = Math.sin(radians);
        cos = Math.cos(radians);

        rotX = origVector.getX();
        // Rotating (0, 1, 0) by π/2 gives y = 1·cos − 0·sin ≈ 0 and z = 1·sin + 0·cos = 1, so
        // about (0, 0, 1).
        rotY = origVector.getY() * cos - origVector.getZ() * sin;
        rotZ = origVector.getY() * sin + origVector.getZ() * cos;

        // All three components are read before any is written, so origVector and newVector may be
        // the same object.
        newVector.setX(Mathf.snapNearZero(rotX));
        newVector.setY(Mathf.snapNearZero(rotY));
        newVector.setZ(Mathf.snapNearZero(rotZ));
    }

    public void rotateY(double radians, Vector3 origVector, Vector3 newVector) {
        sin = Math.sin(radians);
        cos = Math.cos(radians);

        rotX = origVector.getX() * cos + origVector.getZ() * sin;
        rotY = origVector.getY();
        rotZ = origVector.getZ() * cos - origVector.getX() * sin;

        newVector.setX(Mathf.snapNearZero(rotX));
        newVector.setY(Mathf.snapNearZero(rotY));
        newVector.setZ(Mathf.snapNearZero(rotZ));
    }

    public void rotateZ(double radians, Vector3 origVector, Vector3 newVector) {
        sin = Math.sin(radians);
        cos = Math.cos(radians);

        rotX = origVector.getX() * cos - origVector.getY() * sin;
        rotY = origVector.getX() * sin + origVector.getY() * cos;
        rotZ = origVector.getZ();

        newVector.setX(Mathf.snapNearZero(rotX));
        newVector.setY(Mathf.snapNearZero(rotY));
        newVector.setZ(Mathf.snapNearZero(rotZ));
    }

}
