package com.valrerix.engine.Engines.Engine.Vector;

/**
 * Axis-aligned extents of a set of points, grown one point at a time by update. While
 * initialized is false the next point starts the extents; once it is true each point widens the
 * current min and max, so a caller that sets it right after reset keeps the origin inside the
 * extents. center is kept at the middle of min and max.
 */
public class Dimensions {
    private final float[] min = new float[3];
    private final float[] max = new float[3];
    public final float[] center = new float[3];
    public boolean initialized = false;

    public Dimensions() {
    }

    /**
     * Puts min, max and center back at the origin and clears initialized.
     */
    public void reset() {
        for (int i = 0; i < 3; i++) {
            min[i] = 0;
            max[i] = 0;
            center[i] = 0;
        }
        initialized = false;
    }

    public void update(float x, float y, float z) {
        if (!initialized) {
            min[0] = max[0] = x;
            min[1] = max[1] = y;
            min[2] = max[2] = z;
            initialized = true;
        } else {
            if (x < min[0]) min[0] = x;
            if (y < min[1]) min[1] = y;
            if (z < min[2]) min[2] = z;
            if (x > max[0]) max[0] = x;
            if (y > max[1]) max[1] = y;
            if (z > max[2]) max[2] = z;
        }

        for (int i = 0; i < 3; i++) {
            center[i] = (min[i] + max[i]) / 2f;
        }
    }

    /**
     * The internal array (x, y, z), not a copy.
     */
    public float[] getMin() {
        return min;
    }

    /**
     * The internal array (x, y, z), not a copy.
     */
    public float[] getMax() {
        return max;
    }
}
