/*
 * Expands an existing AABB to enclose vertices stored as flat x, y, z triples, read from either an
 * array or a FloatBuffer. The box is never reset here, so the caller must first set its max and
 * min fields to values that the vertices will replace.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Utils;

import com.valrerix.engine.Engines.Engine.Vector.AABB;

import java.nio.FloatBuffer;

public class VertexUtils {

    public static void calculateBoundingBox(float vertices[], AABB aabb) {
        // mod cycles through 0, 1 and 2 to pick the axis. For example, {1, 5, -2, 3, 0, 4} with a
        // box starting at 0 gives x 0..3, y 0..5 and z -2..4. A trailing incomplete triple still
        // updates the axes it reaches.
        int mod = 0;
        for (int i = 0; i < vertices.length; i++) {
            float value = vertices[i];
            if (mod == 0) {
                if (value >= aabb.x) aabb.x = value;
                if (value <= aabb.xn) aabb.xn = value;
                mod++;
            } else if (mod == 1) {
                if (value >= aabb.y) aabb.y = value;
                if (value <= aabb.yn) aabb.yn = value;
                mod++;
            } else {
                if (value >= aabb.z) aabb.z = value;
                if (value <= aabb.zn) aabb.zn = value;
                mod = 0;
            }
        }
    }

    public static void calculateBoundingBox(FloatBuffer verticesBuffer, AABB aabb) {
        int mod = 0;
        // Reads by absolute index up to capacity, so the buffer's position and limit are neither
        // used nor changed.
        for (int i = 0; i < verticesBuffer.capacity(); i++) {
            float value = verticesBuffer.get(i);
            if (mod == 0) {
                if (value >= aabb.x) aabb.x = value;
                if (value <= aabb.xn) aabb.xn = value;
                mod++;
            } else if (mod == 1) {
                if (value >= aabb.y) aabb.y = value;
                if (value <= aabb.yn) aabb.yn = value;
                mod++;
            } else {
                if (value >= aabb.z) aabb.z = value;
                if (value <= aabb.zn) aabb.zn = value;
                mod = 0;
            }
        }
    }

}
