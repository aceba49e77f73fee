/*
 * Static helpers for exact component-wise comparison of engine vectors against scalars or other
 * vectors, linear interpolation between two Vector3 values, and in-place copying or summing of
 * components. Every equality check uses float == with no tolerance, and a null vector always
 * compares unequal. Interpolation comes in three forms: one returns a new Vector3, one returns a
 * fallback when both ends are null, and one writes into a vector the caller supplies.
 */
package com.valrerix.engine.Engines.Engine.VOS.Vector.Vector3;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector4;

import javax.vecmath.Vector3f;

public class VectorUtils {

    public static boolean equals(Vector4 vector4, float x, float y, float z, float w) {
        return vector4 != null && vector4.x == x && vector4.y == y && vector4.z == z && vector4.w == w;
    }

    public static boolean equals(Vector3 vector3, float x, float y, float z) {
        return vector3 != null && vector3.x == x && vector3.y == y && vector3.z == z;
    }

    public static boolean equals(Vector2 vector2, float x, float y) {
        return vector2 != null && vector2.x == x && vector2.y == y;
    }

    /**
     * True only when all three components equal the same scalar, so (2,2,2) matches value 2 but
     * (2,2,3) does not.
     */
    public static boolean equals(Vector3 vector3, float value){
        return vector3 != null && vector3.x == value && vector3.y == value && vector3.z == value;
    }

    public static boolean equals(Vector2 vector2, float value){
        return vector2 != null && vector2.x == value && vector2.y == value;
    }

    /**
     * The second argument is a javax.vecmath Vector3f despite its name, and only x, y and z are
     * compared.
     */
    public static boolean equals(Vector3 vector3, Vector3f vector4) {
        return vector3 != null && vector4 != null && vector3.x == vector4.x && vector3.y == vector4.y && vector3.z == vector4.z;
    }

    public static boolean equals(Vector4 vector4, Vector4 other) {
        return vector4 != null && other != null && vector4.x == other.x && vector4.y == other.y && vector4.z == other.z && vector4.w == other.w;
    }

    public static boolean equals(Vector3 vector3, Vector3 other) {
        return vector3 != null && other != null && vector3.x == other.x && vector3.y == other.y && vector3.z == other.z;
    }

    public static boolean equals(Vector2 vector2, Vector2 vector2i) {
        return vector2 != null && vector2i != null && vector2.x == vector2i.x && vector2.y == vector2i.y;
    }

    /**
     * Computes a + (b - a) * p per component without clamping p, so p = 0 gives a, p = 1 gives b,
     * and a.x = 2, b.x = 6, p = 0.25 gives x = 3. When one end is null, that end's clone() of the
     * other is returned, and null comes back only when both are null.
     */
    public static Vector3 interpolate(Vector3 a, Vector3 b, float p) {
        if (a == null || b == null) {
            if (a != null) {
                return a.clone();
            }
            if (b != null) {
                return b.clone();
            }
            return null;
        }
        float xDript = b.x - a.x;
        float yDript = b.y - a.y;
        float zDript = b.z - a.z;

        float x = a.x + (xDript * p);
        float y = a.y + (yDript * p);
        float z = a.z + (zDript * p);

        return new Vector3(x, y, z);
    }

    /**
     * Same as the three-argument form, except that sub itself is returned when both ends are null.
     */
    public static Vector3 interpolate(Vector3 a, Vector3 b, float p, Vector3 sub) {
        if (a == null || b == null) {
            if (a != null) {
                return a.clone();
            }
            if (b != null) {
                return b.clone();
            }
            return sub;
        }
        float xDript = b.x - a.x;
        float yDript = b.y - a.y;
        float zDript = b.z - a.z;

        float x = a.x + (xDript * p);
        float y = a.y + (yDript * p);
        float z = a.z + (zDript * p);

        return new Vector3(x, y, z);
    }

    /**
     * Writes into ref instead of allocating. With one end null, ref takes the other end's values.
     * With both null, ref takes sub's values only when sub is non-null and not already equally
     * equal to ref.
     */
    public static void interpolate(Vector3 a, Vector3 b, float p, Vector3 sub, Vector3 ref) {
        if (a == null || b == null) {
            if (a != null) {
                ref.set(a);
                return;
            }
            if (b != null) {
                ref.set(b);
                return;
            }
            if (sub != null && !sub.equally(ref)) {
                if (ref != null) {
                    ref.set(sub);
                }
            }
            return;
        }
        float xDript = b.x - a.x;
        float yDript = b.y - a.y;
        float zDript = b.z - a.z;

        float x = a.x + (xDript * p);
        float y = a.y + (yDript * p);
        float z = a.z + (zDript * p);

        ref.set(x, y, z);
    }

    /**
     * Copies x, y and z from vector3_b into me with no null checks.
     */
    public static void setQuick(Vector3 me, Vector3 vector3_b){
        me.x = vector3_b.x;
        me.y = vector3_b.y;
        me.z = vector3_b.z;
    }

    /**
     * me may be one of the inputs, because each component of the inputs is read before the same
     * component of me is written.
     */
    public static void setQuickAdd(Vector3 me, Vector3 vector3_b, Vector3 vector3_c){
        me.x = vector3_b.x + vector3_c.x;
        me.y = vector3_b.y + vector3_c.y;
        me.z = vector3_b.z + vector3_c.z;
    }

}
