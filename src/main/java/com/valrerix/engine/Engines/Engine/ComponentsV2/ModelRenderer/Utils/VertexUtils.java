/*
 * Computes axis-aligned bounding boxes from flat x, y, z position data held in a float array, a
 * FloatBuffer or a NativeFloatBuffer. Each overload feeds every triple into a per-thread
 * Dimensions and then copies its min, max and center into the AABB through getFromDimensions.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Utils;

import com.valrerix.engine.Engines.Engine.Vector.AABB;
import com.valrerix.engine.Engines.Engine.Vector.Dimensions;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import java.nio.FloatBuffer;

public class VertexUtils {
    /**
     * One Dimensions per thread avoids an allocation per call and keeps concurrent calls from
     * sharing state.
     */
    private static final ThreadLocal<Dimensions> dimensionsTL = new ThreadLocal<Dimensions>() {
        @Override
        protected Dimensions initialValue() {
            return new Dimensions();
        }
    };

    public static void getFromDimensions(AABB aabb, Dimensions dimensions) {
        aabb.xn = dimensions.getMin()[0];
        aabb.yn = dimensions.getMin()[1];
        aabb.zn = dimensions.getMin()[2];
        aabb.x = dimensions.getMax()[0];
        aabb.y = dimensions.getMax()[1];
        aabb.z = dimensions.getMax()[2];
        aabb.cx = dimensions.center[0];
        aabb.cy = dimensions.center[1];
        aabb.cz = dimensions.center[2];
    }

    public static void calculateBoundingBox(float[] positions, AABB out) {
        Dimensions dimensions = dimensionsTL.get();
        // Without reset, the extent from this thread's previous call would stay in the result.
        dimensions.reset();

        // The length must be a multiple of 3; for a length of 4, i becomes 3 and reading index 4
        // throws.
        for (int i = 0; i < positions.length; i += 3) {
            dimensions.update(positions[i], positions[i + 1], positions[i + 2]);
        }

        getFromDimensions(out, dimensions);
    }

    public static void calculateBoundingBox(FloatBuffer positions, AABB out) {
        Dimensions dimensions = dimensionsTL.get();
        dimensions.reset();

        // The loop uses capacity and absolute gets, so it ignores position and limit and reads the
        // whole buffer.
        for (int i = 0; i < positions.capacity(); i += 3) {
            dimensions.update(positions.get(i), positions.get(i + 1), positions.get(i + 2));
        }

        getFromDimensions(out, dimensions);
    }

    public static void calculateBoundingBox(NativeFloatBuffer positions, AABB out) {
        Dimensions dimensions = dimensionsTL.get();
        dimensions.reset();

        for (int i = 0; i < positions.capacity(); i += 3) {
            dimensions.update(positions.get(i), positions.get(i + 1), positions.get(i + 2));
        }

        getFromDimensions(out, dimensions);
    }
}
