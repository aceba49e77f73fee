/*
 * Padded axis-aligned box that stores two corners and a padding. Its bounds are computed the same
 * way as in AabbBox, and drawing goes to ShapeDrawer.drawPaddedAabb with the scale floored to
 * whole canvas cells.
 */
package app.bounds2;

import drawing.Canvas;
import drawing.DrawVisitor;
import drawing.ShapeDrawer;

public class PaddedAabb extends Shape {
    public final float[] min;
    public final float[] max;
    public final float padding;

    public PaddedAabb(float[] min, float[] max, float padding, int index, float scale) {
        super(index, scale, computeBounds(min, max, padding));
        this.min = min;
        this.max = max;
        this.padding = padding;
    }

    /**
     * A negative padding shrinks the box: x from 1 to 3 with padding -0.5 gives 1.5 to 2.5.
     */
    private static float[] computeBounds(float[] min, float[] max, float padding) {
        return new float[] {
                Math.min(min[0], max[0]) - padding,
                Math.min(min[1], max[1]) - padding,
                Math.min(min[2], max[2]) - padding,
                Math.max(min[0], max[0]) + padding,
                Math.max(min[1], max[1]) + padding,
                Math.max(min[2], max[2]) + padding
        };
    }

    @Override
    public void draw(Canvas graphics, DrawVisitor visitor) {
        ShapeDrawer.drawPaddedAabb(graphics, min, max, padding, index, (int) Math.floor(scale / graphics.cellSize), visitor);
    }
}
