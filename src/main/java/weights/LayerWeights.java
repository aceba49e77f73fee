package weights;

/**
 * Weight map of one terrain layer: one value per grid point, row by row, read and written by
 * grid coordinates.
 */
public class LayerWeights {

    private final int width;
    private final int height;
    private final float[] values;

    public LayerWeights(int width, int height) {
        this.width = width;
        this.height = height;
        this.values = new float[width * height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float get(int x, int y) {
        return values[y * width + x];
    }

    public void set(int x, int y, float value) {
        values[y * width + x] = value;
    }
}
