package math;

/**
 * An axis-aligned box given by its min and max corners (x, y, z), with the center and the radius
 * (half the diagonal) worked out from them when it is made.
 */
public class BoundingBox {
    public final float[] min = new float[3];
    public final float[] max = new float[3];
    public final float[] center = new float[3];
    public float radius;

    public BoundingBox(float[] min, float[] max) {
        float diagonal = 0;
        for (int i = 0; i < 3; i++) {
            this.min[i] = min[i];
            this.max[i] = max[i];
            this.center[i] = (min[i] + max[i]) / 2f;
            diagonal += (max[i] - min[i]) * (max[i] - min[i]);
        }
        this.radius = (float) Math.sqrt(diagonal) / 2f;
    }

    public float[] getMin() {
        return min;
    }

    public float[] getMax() {
        return max;
    }
}
