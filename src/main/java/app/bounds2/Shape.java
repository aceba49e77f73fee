/*
 * Base for drawable shapes, holding an index, a scale and bounds that are fixed at construction.
 */
package app.bounds2;

public abstract class Shape implements Drawable2 {
    public final float[] bounds;

    public final int index;
    public final float scale;

    public Shape(int index, float scale, float[] bounds) {
        this.index = index;
        this.scale = scale;
        this.bounds = bounds;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this shape's
     * bounds.
     */
    @Override
    public float[] getBounds() {
        return bounds;
    }
}
