package geometry;

/**
 * Axis-aligned box around the points added since the last reset. While firstPoint is true the
 * next point starts the box; later points widen it. finish closes the pass: a pass without
 * points leaves min and max at the origin.
 */
public class BoundsCalculator {
    private final float[] min = new float[3];
    private final float[] max = new float[3];
    public boolean firstPoint = true;

    public void reset() {
        for (int i = 0; i < 3; i++) {
            min[i] = 0;
            max[i] = 0;
        }
        firstPoint = true;
    }

    public void addPoint(float x, float y, float z) {
        if (firstPoint) {
            min[0] = max[0] = x;
            min[1] = max[1] = y;
            min[2] = max[2] = z;
            firstPoint = false;
            return;
        }
        if (x < min[0]) min[0] = x;
        if (y < min[1]) min[1] = y;
        if (z < min[2]) min[2] = z;
        if (x > max[0]) max[0] = x;
        if (y > max[1]) max[1] = y;
        if (z > max[2]) max[2] = z;
    }

    /**
     * Ends the pass, so points added afterwards widen this box instead of starting a new one.
     */
    public void finish() {
        firstPoint = false;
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
