/*
 * Produces random ints, floats and points on or inside a sphere. Integer and float ranges use the
 * shared Random, while the sphere methods draw their angles from Math.random. A point's direction
 * takes an azimuth u·2π and a polar angle acos(2v−1), which spreads directions evenly over the
 * sphere. The offset is then added to center, or to the origin when center is null, in output.
 */
package com.valrerix.engine.Engines.Utils.Mathematicals;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.Random;

public class RandomF {

    /**
     * This field is public and static, so any caller can replace or reseed the generator used by
     * every range method.
     */
    public static Random random = new Random();

    /**
     * Both ends are inclusive. For example, min=2 and max=5 gives nextInt(4), which returns 0..3,
     * plus 2, so the result is 2..5. If max<min, or if max−min+1 overflows, the bound is not
     * positive and nextInt throws; the exception is printed and min is returned.
     */
    public static int intRange(int min, int max) {

        try {
            return random.nextInt(max - min + 1) + min;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return min;
    }

    /**
     * The result lies in [min, max) because nextFloat is in [0, 1). For example, min=1, max=3 and
     * nextFloat=0.5 give 2.
     */
    public static float floatRange(float min, float max) {

        try {
            return min + random.nextFloat() * (max - min);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return min;
    }

    /**
     * Same as intRange: both ends inclusive.
     */
    public static int Range(int min, int max) {
        return intRange(min, max);
    }

    /**
     * Unlike the int overload, this overload excludes max.
     */
    public static float Range(float min, float max) {
        return floatRange(min, max);
    }

    public static Vector3 sphereEdgePoint(float maxRadius) {

        return sphereEdgePoint(null, maxRadius, new Vector3());
    }

    public static Vector3 sphereEdgePoint(Vector3 center, float maxRadius) {

        return sphereEdgePoint(center, maxRadius, new Vector3());
    }

    /**
     * Every point lies exactly maxRadius from the center. For example, v=0.5 gives
     * phi=acos(0)=π/2, so z=0 and the point sits on the equator.
     */
    public static Vector3 sphereEdgePoint(Vector3 center, float maxRadius, Vector3 output) {

        float u = (float) Math.random();
        float v = (float) Math.random();
        double o = u * 2 * Math.PI;
        double phi = Math.acos(v * 2 - 1);
        float x = (float) (maxRadius * Math.sin(phi) * Math.cos(o));
        float y = (float) (maxRadius * Math.sin(phi) * Math.sin(o));
        float z = (float) (maxRadius * Math.cos(phi));

        if (center != null) {
            output.set(center);
        } else {
            output.set(0);
        }

        output.addLocal(x, y, z);

        return output;
    }

    public static Vector3 sphereVolumePoint(float maxRadius) {

        return sphereVolumePoint(maxRadius, 0);
    }

    public static Vector3 sphereVolumePoint(float maxRadius, float minRadius) {

        return sphereVolumePoint(null, maxRadius, minRadius, new Vector3());
    }

    public static Vector3 sphereVolumePoint(Vector3 center, float maxRadius, float minRadius) {

        return sphereVolumePoint(center, maxRadius, minRadius, new Vector3());
    }

    public static Vector3 sphereVolumePoint(float maxRadius, float minRadius, Vector3 output) {

        return sphereVolumePoint(null, maxRadius, minRadius, output);
    }

    /**
     * The radius is drawn evenly in [minRadius, maxRadius) instead of being weighted by volume, so
     * points gather more densely toward the inner radius.
     */
    public static Vector3 sphereVolumePoint(Vector3 center, float maxRadius, float minRadius, Vector3 output) {

        float u = (float) Math.random();
        float v = (float) Math.random();
        double o = u * 2 * Math.PI;
        double phi = Math.acos(v * 2 - 1);
        double radius = floatRange(minRadius, maxRadius);
        float x = (float) (radius * Math.sin(phi) * Math.cos(o));
        float y = (float) (radius * Math.sin(phi) * Math.sin(o));
        float z = (float) (radius * Math.cos(phi));

        if (center != null) {
            output.set(center);
        } else {
            output.set(0);
        }

        output.addLocal(x, y, z);

        return output;
    }
}
