/*
 * Axis-aligned box shape given by two corner points and a padding. It computes its six-float
 * bounds once, in the constructor, and passes the raw corners and the padding to ShapeDrawer for
 * drawing.
 */
package app.bounds2;

import drawing.Canvas;
import drawing.DrawVisitor;
import drawing.ShapeDrawer;

public class AabbBox extends Shape  {
    public final float[] min;
    public final float[] max;
    public final float padding;

    public AabbBox(float[] min, float[] max, float padding, int index, float scale) {
        super(index, scale, computeBounds(min, max, padding));
        this.min = min;
        this.max = max;
        this.padding = padding;
    }

    /**
     * Takes the smaller and the larger coordinate on each axis, so swapped corners still give a
     * valid box, then widens every side by padding: min (1,5,0), max (3,2,4) and padding 0.5 give
     * (0.5,1.5,-0.5, 3.5,5.5,4.5).
     */
    public static float[] computeBounds(float[] min, float[] max, float padding) {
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
        ShapeDrawer.drawAabbBox(graphics, min, max, padding, index, (int) Math.floor(scale / graphics.cellSize), visitor);
    }
}
