/*
 * Contract for anything that can be drawn and that reports six-float bounds, laid out as min x, y,
 * z then max x, y, z.
 */
package app.bounds2;

import drawing.Canvas;
import drawing.DrawVisitor;

public interface Drawable2 {
    float[] getBounds();
    void draw(Canvas graphics, DrawVisitor visitor);
}
