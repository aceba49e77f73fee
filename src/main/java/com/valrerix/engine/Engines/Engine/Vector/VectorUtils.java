package com.valrerix.engine.Engines.Engine.Vector;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import javax.vecmath.Vector3f;

/**
 * Static helpers. Every comparison uses exact float ==, so -0.0f matches 0.0f and a NaN component
 * never matches, not even itself.
 */
public class VectorUtils {

    /**
     * Verify if is equals
     */
    public static boolean equals(Vector4 vec, float x, float y, float z, float w){
        return vec != null && vec.x == x && vec.y == y && vec.z == z && vec.w == w;
    }

    /**
     * Verify if is equals
     */
    public static boolean equals(Vector3 vec, float x, float y, float z){
        return vec != null && vec.getX() == x && vec.getY() == y && vec.getZ() == z;
    }

    /**
     * Verify if is equals
     */
    public static boolean equals(Vector2 vec, float x, float y){
        return vec != null && vec.x == x && vec.y == y;
    }

    /**
     * Verify if every component is equal to the value
     */
    public static boolean equals(Vector3 vec, float obj){
        return vec != null && vec.getX() == obj && vec.getY() == obj && vec.getZ() == obj;
    }

    /**
     * Verify if every component is equal to the value
     */
    public static boolean equals(Vector2 vec, float obj){
        return vec != null && vec.x == obj && vec.y == obj;
    }

    /**
     * Verify if is equals
     */
    public static boolean equals(Vector3 vec, Vector3f obj){
        return vec != null && obj != null && vec.getX() == obj.x && vec.getY() == obj.y && vec.getZ() == obj.z;
    }

    /**
     * Verify if is equals
     */
    public static boolean equals(Vector4 vec, Vector4 obj){
        return vec != null && obj != null && vec.x == obj.x && vec.y == obj.y && vec.z == obj.z && vec.w == obj.w;
    }

    /**
     * Verify if is equals
     */
    public static boolean equals(Vector3 vec, Vector3 obj){
        if(vec == null || obj == null)return false;
        // Same reference returns true here, even for NaN components that the component comparison
        // below would reject.
        if(vec == obj)return true;
        return vec.getX() == obj.getX() && vec.getY() == obj.getY() && vec.getZ() == obj.getZ();
    }

    /**
     * Verify if is equals, or closer than the threshold
     */
    public static boolean equals(Vector3 vec, Vector3 obj, float threshold){
        if(vec == null || obj == null)return false;
        if(vec == obj)return true;
        // An exact match returns true before the threshold is used, so it holds even for a NaN
        // threshold.
        if(vec.getX() == obj.getX() && vec.getY() == obj.getY() && vec.getZ() == obj.getZ())return true;//if equal, ignore threshold calculation

        float dist = vec.sqrtDistance(obj);
        // The sign of threshold is dropped and the value squared, e.g. -0.5 becomes 0.25, so it
        // can be compared with the value from sqrtDistance.
        threshold = Mathf.abs(threshold);
        threshold *= threshold;

        return dist <= threshold;
    }

    /**
     * Verify if the x and y components are equals
     */
    public static boolean equals(Vector3 vec, Vector2 obj){
        return vec != null && obj != null && vec.getX() == obj.x && vec.getY() == obj.y;
    }

    /**
     * Verify if is equals
     */
    public static boolean equals(Vector2 vec, Vector2 obj){
        return vec != null && obj != null && vec.x == obj.x && vec.y == obj.y;
    }

    /**
     * Verify if the x and y components are equals
     */
    public static boolean equals(Vector2 vec, Vector3 obj){
        return vec != null && obj != null && vec.x == obj.getX() && vec.y == obj.getY();
    }

    /**
     * Quick equal, without null checks
     */
    public static boolean equalsQuick(Vector3 vec, Vector3 obj){
        // Throws NullPointerException on null input; use equals(Vector3, Vector3) when either side
        // may be null.
        return vec.getX() == obj.getX() && vec.getY() == obj.getY() && vec.getZ() == obj.getZ();
    }

    /**
     * Get the interpolation between the A and B vectors,
     * of the 'r' value interval. 0 - 1
     */
    public static Vector3 interpolate(Vector3 a, Vector3 b, float r){
        // With only one vector present, a clone of it is returned whatever r is, so callers never
        // receive a or b itself.
        if(a == null || b == null){
            if(a != null)return a.clone();
            if(b != null)return b.clone();
            return null;
        }

        // r is not clamped: r = 2 with a.x = 0 and b.x = 1 gives 2.
        float dx = a.getX() + (b.getX() - a.getX())*r, dy = a.getY() + (b.getY() - a.getY())*r, dz = a.getZ() + (b.getZ() - a.getZ())*r;
        return new Vector3(dx, dy, dz);
    }

    /**
     * Get the interpolation between the A and B vectors,
     * of the 'r' value interval. 0 - 1
     * Returns 'out' when both vectors are null
     */
    public static Vector3 interpolate(Vector3 a, Vector3 b, float r, Vector3 out){
        if(a == null || b == null){
            if(a != null)return a.clone();
            if(b != null)return b.clone();
            // out is returned only when both are null; otherwise a new Vector3 is allocated and
            // out is ignored.
            return out;
        }

        float dx = a.getX() + (b.getX() - a.getX())*r, dy = a.getY() + (b.getY() - a.getY())*r, dz = a.getZ() + (b.getZ() - a.getZ())*r;
        return new Vector3(dx, dy, dz);
    }

    /**
     * Set the vec with interpolation
     */
    public static void interpolate(Vector3 a, Vector3 b, float r, Vector3 out, Vector3 vec){
        if(a == null || b == null){
            if(a != null){
                vec.set(a);
            } else if(b != null) {
                vec.set(b);
            } else if (out != null && !out.equally(vec) && vec != null) {
                vec.set(out);
            }
            return;
        }

        float dx = a.getX() + (b.getX() - a.getX())*r, dy = a.getY() + (b.getY() - a.getY())*r, dz = a.getZ() + (b.getZ() - a.getZ())*r;
        vec.set(dx, dy, dz);
    }

    /**
     * ignore noNull check
     */
    public static void setQuick(Vector3 a, Vector3 b){
        // a is changed in place; passing the same object twice changes nothing.
        a.setX(b.getX());
        a.setY(b.getY());
        a.setZ(b.getZ());
    }

    /**
     * Ignore noNulls check
     * Set with add
     */
    public static void setQuickAdd(Vector3 a, Vector3 b, Vector3 c){
        // Each component is read before it is written, so a may be the same object as b or c.
        a.setX(b.getX() + c.getX());
        a.setY(b.getY() + c.getY());
        a.setZ(b.getZ() + c.getZ());
    }

}
