/*
 * Static helpers for comparing, blending and building Quaternion values. The equals overloads
 * compare component by component with float ==. The interpolate overloads do a normalized linear
 * blend and negate end when the dot product is negative, so the blend takes the shorter arc. The
 * fromMatrix overloads extract a quaternion from the upper-left 3x3 block of a vecmath Matrix4f
 * using the trace method, with three fallback branches when the trace is not positive.
 */
package com.valrerix.engine.Engines.Engine.Quaternion;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import javax.vecmath.Matrix4f;
import javax.vecmath.Quat4f;

public class QuaternionUtils {

    public static boolean equals(Quaternion quaternion, Quat4f q1){
        if(quaternion == null || q1 == null) return false;
        // Each component matches when it is equal to the other or equal in absolute value, and
        // each of the four is checked independently. For example, w = 0.5 matches q1.w = -0.5.
        return (quaternion.getW() == q1.w || Mathf.abs(quaternion.getW()) == Math.abs(q1.w))
                && (quaternion.getX() == q1.x || Mathf.abs(quaternion.getX()) == Math.abs(q1.x))
                && (quaternion.getY() == q1.y || Mathf.abs(quaternion.getY()) == Math.abs(q1.y))
                && (quaternion.getZ() == q1.z || Mathf.abs(quaternion.getZ()) == Math.abs(q1.z));
    }

    public static boolean equals(Quaternion quaternion, Quaternion q1){
        if(quaternion == null || q1 == null) return false;
        // Float == makes -0.0f equal to 0.0f and a NaN component never equal, so a quaternion
        // holding NaN is not equal to itself.
        return quaternion.getW() == q1.getW()
                && quaternion.getX() == q1.getX()
                && quaternion.getY() == q1.getY()
                && quaternion.getZ() == q1.getZ();
    }

    public static boolean equals(Quaternion quaternion, float w, float x, float y, float z){
        if(quaternion == null) return false;
        return quaternion.getW() == w
                && quaternion.getX() == x
                && quaternion.getY() == y
                && quaternion.getZ() == z;
    }

    public static boolean equals(Quaternion quaternion, float a){
        if(quaternion == null) return false;
        // True only when all four components equal a; a = 0 tests for the all-zero quaternion.
        return quaternion.getW() == a
                && quaternion.getX() == a
                && quaternion.getY() == a
                && quaternion.getZ() == a;
    }

    public static boolean equalsQuick(Quaternion quaternion, Quaternion q1){
        // No null checks, so a null argument throws NullPointerException when its getter is
        // called.
        return quaternion.getW() == q1.getW()
                && quaternion.getX() == q1.getX()
                && quaternion.getY() == q1.getY()
                && quaternion.getZ() == q1.getZ();
    }

    public static Quaternion interpolate(Quaternion start, Quaternion end, float alpha) {
        // Allocates a new result Quaternion on every call.
        return interpolate(start, end, alpha, new Quaternion());
    }

    /**
     * <code>interpolate</code> blends two quaternions by the percent provided
     * and normalizes the blend. The result is stored in the provided quaternion.
     *
     * @param start  the quaternion to blend from.
     * @param end    the quaternion to blend to.
     * @param alpha  the blend percent, clamped to 0..1 (0 is start, 1 is end).
     * @param result the quaternion to store the result in.
     * @return the provided result quaternion, or null when both inputs are null.
     */
    public static Quaternion interpolate(Quaternion start, Quaternion end, float alpha, Quaternion result) {
        float blend = Mathf.clamp(0, alpha, 1);
        // If one input is null, result becomes a copy of the other. Only when both are null does
        // this return null, leaving result untouched.
        if (start == null || end == null) {
            if (start != null) result.set(start);
            else if (end != null) result.set(end);
            else return null;
            return result;
        }

        // This is the 4D dot product of the two quaternions. A negative value means they lie in
        // opposite hemispheres, and since q and -q give the same rotation, end is negated to blend
        // along the short path. For example, start (w=1) and end (w=-1) have a dot of -1; after
        // negation the blend stays at w=1 for every alpha instead of passing through zero at 0.5.
        float dot = start.getW() * end.getW() + start.getX() * end.getX() + start.getY() * end.getY() + start.getZ() * end.getZ();
        float blendI = 1f - blend;
        if (dot < 0) {
            result.setW(blendI * start.getW() + blend * -end.getW());
            result.setX(blendI * start.getX() + blend * -end.getX());
            result.setY(blendI * start.getY() + blend * -end.getY());
            result.setZ(blendI * start.getZ() + blend * -end.getZ());
        } else {
            result.setW(blendI * start.getW() + blend * end.getW());
            result.setX(blendI * start.getX() + blend * end.getX());
            result.setY(blendI * start.getY() + blend * end.getY());
            result.setZ(blendI * start.getZ() + blend * end.getZ());
        }
        // A blend of two different unit quaternions is shorter than unit length, so it must be
        // rescaled. For example, alpha 0.5 between (w=1) and (x=1) gives (0.5, 0.5, 0, 0), with
        // length about 0.707.
        result.normalize();
        return result;
    }

    /**
     * Writes the normalized blend into result; when both inputs are null, duffer is copied instead.
     */
    public static void interpolate(Quaternion start, Quaternion end, float progress, Quaternion duffer, Quaternion result){
        // Unlike the four-argument overload, a pair of nulls copies duffer into result instead of
        // returning null.
        if(start == null || end == null){
            if(start != null) result.set(start);
            else if(end != null) result.set(end);
            else result.set(duffer);
            return;
        }

        float weight_1 = Mathf.clamp(0, progress, 1);
        float weight_2 = 1 - weight_1;

        float value = start.getW() * end.getW() + start.getX() * end.getX() + start.getY() * end.getY() + start.getZ() * end.getZ();

        // Applies the same hemisphere test as the four-argument overload, negating end when the
        // dot product is negative.
        if(value < 0){
            result.set(start.getW() * weight_2 + -end.getW() * weight_1, start.getX() * weight_2 + -end.getX() * weight_1, start.getY() * weight_2 + -end.getY() * weight_1, start.getZ() * weight_2 + -end.getZ() * weight_1);
        }else{
            result.set(start.getW() * weight_2 + end.getW() * weight_1, start.getX() * weight_2 + end.getX() * weight_1, start.getY() * weight_2 + end.getY() * weight_1, start.getZ() * weight_2 + end.getZ() * weight_1);
        }

        // Rescales the blended result, as the normalize step does in the four-argument overload.
        result.normalizeLocal();
    }

    public static Quaternion fromMatrix(Matrix4f mf) {
        float y;
        float x;
        float z;
        float w;
        // This sum is the trace of the 3x3 rotation block, equal to 4w² - 1 for a unit quaternion.
        // When it is positive, |w| is large enough to divide by safely. Then scale = 2·sqrt(4w²) =
        // 4w. Example: the identity matrix has trace 3, so scale = 4, w = 1 and x = y = z = 0.
        float diagonal = mf.m00 + mf.m11 + mf.m22;
        float scale;
        if (diagonal > 0) {
            scale = (float) Math.sqrt(diagonal + 1f) * 2f;
            w = scale / 4f;
            x = (mf.m21 - mf.m12) / scale;
            y = (mf.m02 - mf.m20) / scale;
            z = (mf.m10 - mf.m01) / scale;
        } else {
            // When the trace is not positive, the branch uses the largest diagonal element, so
            // scale (4x, 4y or 4z) is as large as possible and the divisions stay well
            // conditioned. Example: a 180° turn about x has diagonal (1, -1, -1). That gives a
            // trace of -1 and selects this branch, with scale = sqrt(4)·2 = 4, so x = 1 and w = y
            // = z = 0 when the off-diagonals are zero.
            if ((mf.m00 > mf.m11) && (mf.m00 > mf.m22)) {
                scale = (float) Math.sqrt(1.0f + mf.m00 - mf.m11 - mf.m22) * 2f;
                w = (mf.m21 - mf.m12) / scale;
                x = scale / 4f;
                y = (mf.m01 + mf.m10) / scale;
                z = (mf.m02 + mf.m20) / scale;
            } else if (mf.m11 > mf.m22) {
                scale = (float) Math.sqrt(1.0f + mf.m11 - mf.m00 - mf.m22) * 2f;
                w = (mf.m02 - mf.m20) / scale;
                x = (mf.m01 + mf.m10) / scale;
                y = scale / 4f;
                z = (mf.m12 + mf.m21) / scale;
            } else {
                scale = (float) Math.sqrt(1.0f + mf.m22 - mf.m00 - mf.m11) * 2f;
                w = (mf.m10 - mf.m01) / scale;
                x = (mf.m02 + mf.m20) / scale;
                y = (mf.m12 + mf.m21) / scale;
                z = scale / 4f;
            }
        }

        return new Quaternion(x, y, z, w);
    }

    /**
     * In-place variant that uses the same branches as the allocating fromMatrix and writes into q.
     * A null q returns without reading the matrix, while a null mf throws NullPointerException on
     * the first element access.
     */
    public static void fromMatrix(Matrix4f mf, Quaternion q) {
        if (q == null) return;
        float y;
        float x;
        float z;
        float w;
        float diagonal = mf.m00 + mf.m11 + mf.m22;
        float scale;
        if (diagonal > 0) {
            scale = (float) Math.sqrt(diagonal + 1f) * 2f;
            w = scale / 4f;
            x = (mf.m21 - mf.m12) / scale;
            y = (mf.m02 - mf.m20) / scale;
            z = (mf.m10 - mf.m01) / scale;
        } else {
            if ((mf.m00 > mf.m11) && (mf.m00 > mf.m22)) {
                scale = (float) Math.sqrt(1.0f + mf.m00 - mf.m11 - mf.m22) * 2f;
                w = (mf.m21 - mf.m12) / scale;
                x = scale / 4f;
                y = (mf.m01 + mf.m10) / scale;
                z = (mf.m02 + mf.m20) / scale;
            } else if (mf.m11 > mf.m22) {
                scale = (float) Math.sqrt(1.0f + mf.m11 - mf.m00 - mf.m22) * 2f;
                w = (mf.m02 - mf.m20) / scale;
                x = (mf.m01 + mf.m10) / scale;
                y = scale / 4f;
                z = (mf.m12 + mf.m21) / scale;
            } else {
                scale = (float) Math.sqrt(1.0f + mf.m22 - mf.m00 - mf.m11) * 2f;
                w = (mf.m10 - mf.m01) / scale;
                x = (mf.m02 + mf.m20) / scale;
                y = (mf.m12 + mf.m21) / scale;
                z = scale / 4f;
            }
        }

        q.setW(w);
        q.setX(x);
        q.setY(y);
        q.setZ(z);
    }

}
