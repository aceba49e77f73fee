/*
 * Static, stateless helpers for the engine's Quaternion. They cover exact component comparison,
 * normalized linear blending of two rotations, and building a rotation quaternion from a 4x4
 * matrix. interpolate and fromMatrix each have a form that allocates a new Quaternion and a form
 * that writes into a caller-supplied result, so per-frame code can reuse one object.
 */
package com.valrerix.engine.Engines.Engine.VOS.Quaternion;

import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;

import javax.vecmath.Matrix4f;
import javax.vecmath.Quat4f;

public class QuaternionUtils {
    /**
     * Uses float ==, so values that differ only by rounding compare unequal. A null on either side
     * gives false, even when both are null.
     */
    public static boolean equals(Quaternion a, Quat4f b) {
        if (a != null && b != null) {
            return a.w == b.w && a.x == b.x && a.y == b.y && a.z == b.z;
        }
        return false;
    }

    public static boolean equals(Quaternion a, Quaternion b) {
        if (a != null && b != null) {
            return a.w == b.w && a.x == b.x && a.y == b.y && a.z == b.z;
        }
        return false;
    }

    public static boolean equals(Quaternion a, float w, float x, float y, float z) {
        if (a != null) {
            return a.w == w && a.x == x && a.y == y && a.z == z;
        }
        return false;
    }

    /**
     * True only when all four components equal f; for example, f = 0 tests for an all-zero
     * quaternion.
     */
    public static boolean equals(Quaternion a, float f) {
        if (a != null) {
            return a.w == f && a.x == f && a.y == f && a.z == f;
        }
        return false;
    }

    /**
     * With a null input this falls back to whichever side is present, else null. The object
     * returned is then the caller's own a or b, not a new one.
     */
    public static Quaternion interpolate(Quaternion a, Quaternion b, float factor) {
        if (a == null || b == null) {
            if (a != null) {
                return a;
            }
            if (b != null) {
                return b;
            }
            return null;
        }

        Quaternion result = new Quaternion(0, 0, 0, 1);
        // q and -q describe the same rotation. A negative dot puts them in opposite hemispheres,
        // so b is negated to blend along the shorter arc. Example: a = (w 1) and b = (w -1) give
        // dot -1; without negation, factor 0.5 would blend to zero, which can't be normalized.
        float dot = a.w * b.w + a.x * b.x + a.y * b.y + a.z * b.z;
        // This is a plain linear blend, not slerp: factor 0 gives a, 1 gives b or -b, and the
        // speed along the arc is not constant.
        float oneMinusFactor = (1.0f - factor);
        if (dot < 0) {
            result.w = a.w * oneMinusFactor + -b.w * factor;
            result.x = a.x * oneMinusFactor + -b.x * factor;
            result.y = a.y * oneMinusFactor + -b.y * factor;
            result.z = a.z * oneMinusFactor + -b.z * factor;
        } else {
            result.w = a.w * oneMinusFactor + b.w * factor;
            result.x = a.x * oneMinusFactor + b.x * factor;
            result.y = a.y * oneMinusFactor + b.y * factor;
            result.z = a.z * oneMinusFactor + b.z * factor;
        }
        // Linear blending shortens the result. Identity and a 90° turn about z at factor 0.5 give
        // (0.854, 0, 0, 0.354), length about 0.92, so normalizing restores a unit rotation.
        result.normalize();
        return result;
    }

    /**
     * Same blend, but when both inputs are null defaultValue is returned instead of null.
     */
    public static Quaternion interpolate(Quaternion a, Quaternion b, float factor, Quaternion defaultValue) {
        if (a == null || b == null) {
            if (a != null) {
                return a;
            }
            if (b != null) {
                return b;
            }
            return defaultValue;
        }

        Quaternion result = new Quaternion(0, 0, 0, 1);
        float dot = a.w * b.w + a.x * b.x + a.y * b.y + a.z * b.z;
        float oneMinusFactor = (1.0f - factor);
        if (dot < 0) {
            result.w = a.w * oneMinusFactor + -b.w * factor;
            result.x = a.x * oneMinusFactor + -b.x * factor;
            result.y = a.y * oneMinusFactor + -b.y * factor;
            result.z = a.z * oneMinusFactor + -b.z * factor;
        } else {
            result.w = a.w * oneMinusFactor + b.w * factor;
            result.x = a.x * oneMinusFactor + b.x * factor;
            result.y = a.y * oneMinusFactor + b.y * factor;
            result.z = a.z * oneMinusFactor + b.z * factor;
        }
        result.normalize();
        return result;
    }

    /**
     * Allocates nothing and writes into result, so result must not be null. In the fallback path
     * result takes the values of a, b or defaultValue through set.
     */
    public static void interpolate(Quaternion a, Quaternion b, float factor, Quaternion defaultValue, Quaternion result) {
        if (a == null || b == null) {
            if (a != null) {
                result.set(a);
                return;
            }
            if (b != null) {
                result.set(b);
                return;
            }
            result.set(defaultValue);
            return;
        }

        float dot = a.w * b.w + a.x * b.x + a.y * b.y + a.z * b.z;
        float oneMinusFactor = (1.0f - factor);
        float rw;
        float rx;
        float ry;
        float rz;
        if (dot < 0) {
            rw = a.w * oneMinusFactor + -b.w * factor;
            rx = a.x * oneMinusFactor + -b.x * factor;
            ry = a.y * oneMinusFactor + -b.y * factor;
            rz = a.z * oneMinusFactor + -b.z * factor;
        } else {
            rw = a.w * oneMinusFactor + b.w * factor;
            rx = a.x * oneMinusFactor + b.x * factor;
            ry = a.y * oneMinusFactor + b.y * factor;
            rz = a.z * oneMinusFactor + b.z * factor;
        }
        result.set(rw, rx, ry, rz);
        result.selfNormalize();
    }

    /**
     * Reads only the upper-left 3x3 entries m00 to m22; translation and the fourth row play no
     * part, and any scale in the 3x3 skews the result.
     */
    public static Quaternion fromMatrix(Matrix4f matrix) {
        // x here is the trace of the 3x3 part. A positive trace means w's term is large enough to
        // divide by safely.
        float x = matrix.m00 + matrix.m11 + matrix.m22;

        float qx;
        float qy;
        float qz;
        float qw;

        // Example: the identity matrix has trace 3, so number = √4·2 = 4, qw = 1, and the zero
        // off-diagonal differences give qx = qy = qz = 0.
        if (x > 0) {
            float number = (float) (Math.sqrt(x + 1) * 2);
            qw = number / 4;
            qx = (matrix.m21 - matrix.m12) / number;
            qy = (matrix.m02 - matrix.m20) / number;
            qz = (matrix.m10 - matrix.m01) / number;
        } else if ((matrix.m00 > matrix.m11) & (matrix.m00 > matrix.m22)) {
            float number = (float) (Math.sqrt(matrix.m00 + 1.0f - matrix.m11 - matrix.m22) * 2);
            qw = (matrix.m21 - matrix.m12) / number;
            qx = number / 4;
            qy = (matrix.m01 + matrix.m10) / number;
            qz = (matrix.m02 + matrix.m20) / number;
        } else if (matrix.m11 > matrix.m22) {
            float number = (float) (Math.sqrt(matrix.m11 + 1.0f - matrix.m00 - matrix.m22) * 2);
            qw = (matrix.m02 - matrix.m20) / number;
            qx = (matrix.m01 + matrix.m10) / number;
            qy = number / 4;
            qz = (matrix.m12 + matrix.m21) / number;
        } else {
            float number = (float) (Math.sqrt(matrix.m22 + 1.0f - matrix.m00 - matrix.m11) * 2);
            qw = (matrix.m10 - matrix.m01) / number;
            qx = (matrix.m02 + matrix.m20) / number;
            qy = (matrix.m12 + matrix.m21) / number;
            qz = number / 4;
        }

        return new Quaternion(qx, qy, qz, qw);
    }

    /**
     * Same extraction, written into result. A null result returns at once without reading the
     * matrix, while a null matrix throws on its first field access.
     */
    public static void fromMatrix(Matrix4f matrix, Quaternion result) {
        if (result == null) {
            return;
        }
        float x = matrix.m00 + matrix.m11 + matrix.m22;

        float qx;
        float qy;
        float qz;
        float qw;

        if (x > 0) {
            float number = (float) (Math.sqrt(x + 1) * 2);
            qw = number / 4;
            qx = (matrix.m21 - matrix.m12) / number;
            qy = (matrix.m02 - matrix.m20) / number;
            qz = (matrix.m10 - matrix.m01) / number;
        } else if ((matrix.m00 > matrix.m11) & (matrix.m00 > matrix.m22)) {
            float number = (float) (Math.sqrt(matrix.m00 + 1.0f - matrix.m11 - matrix.m22) * 2);
            qw = (matrix.m21 - matrix.m12) / number;
            qx = number / 4;
            qy = (matrix.m01 + matrix.m10) / number;
            qz = (matrix.m02 + matrix.m20) / number;
        } else if (matrix.m11 > matrix.m22) {
            float number = (float) (Math.sqrt(matrix.m11 + 1.0f - matrix.m00 - matrix.m22) * 2);
            qw = (matrix.m02 - matrix.m20) / number;
            qx = (matrix.m01 + matrix.m10) / number;
            qy = number / 4;
            qz = (matrix.m12 + matrix.m21) / number;
        } else {
            float number = (float) (Math.sqrt(matrix.m22 + 1.0f - matrix.m00 - matrix.m11) * 2);
            qw = (matrix.m10 - matrix.m01) / number;
            qx = (matrix.m02 + matrix.m20) / number;
            qy = (matrix.m12 + matrix.m21) / number;
            qz = number / 4;
        }

        result.w = qw;
        result.x = qx;
        result.y = qy;
        result.z = qz;
    }
}
