package app.terrain.buffer;

/**
 * Heightmap of a terrain: size x size normalized heights (0 is the ground, 1 is the terrain's
 * maxHeight), row by row. Reads outside the grid are clamped to the nearest edge sample.
 */
public class HeightData {

    private final int size;
    private final float[] heights;

    public HeightData(int size) {
        this.size = size;
        this.heights = new float[size * size];
    }

    public int getSize() {
        return size;
    }

    public float get(int x, int y) {
        return heights[index(x, y)];
    }

    /**
     * Same as get; the patches' samplers read the heights through this name.
     */
    public float getHeight(int x, int y) {
        return get(x, y);
    }

    /**
     * get without the edge clamp: x and y must lie in [0, size).
     */
    public float getHeightQuick(int x, int y) {
        return heights[y * size + x];
    }

    public void set(int x, int y, float value) {
        heights[index(x, y)] = value;
    }

    /**
     * Same as set; used by single-sample edits such as STerrain.setHeight.
     */
    public void write(int x, int y, float value) {
        set(x, y, value);
    }

    /**
     * A copy of this map resampled to newSize per side by nearest sample, so a resolution change
     * keeps the terrain's shape.
     */
    public HeightData resized(int newSize) {
        HeightData out = new HeightData(newSize);
        for (int y = 0; y < newSize; y++) {
            for (int x = 0; x < newSize; x++) {
                out.set(x, y, get(x * size / newSize, y * size / newSize));
            }
        }
        return out;
    }

    public float[] array() {
        return heights;
    }

    private int index(int x, int y) {
        if (x < 0) x = 0;
        else if (x >= size) x = size - 1;
        if (y < 0) y = 0;
        else if (y >= size) y = size - 1;
        return y * size + x;
    }
}
