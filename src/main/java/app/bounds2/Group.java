/*
 * Composite drawable that holds child drawables and stores the union of their bounds, computed
 * once at construction. It draws by asking each child to draw itself, in list order.
 */
package app.bounds2;

import drawing.Canvas;
import drawing.DrawVisitor;

import java.util.Arrays;
import java.util.List;

public class Group implements Drawable2 {
    public final float[] bounds;
    public final List<Drawable2> children;

    /**
     * Keeps the caller's list itself, so a child added to it later is drawn but is not counted in
     * bounds.
     */
    public Group(List<Drawable2> children) {
        this.children = children;
        this.bounds = unionBounds(children);
    }

    /**
     * Arrays.asList wraps the array as a fixed-size list that is backed by it.
     */
    public Group(Drawable2... children) {
        this.children = Arrays.asList(children);
        this.bounds = unionBounds(this.children);
    }

    public static float[] unionBounds(List<Drawable2> children) {
        // Seeded with +infinity mins and -infinity maxes so the first child's bounds replace them;
        // with no children the result stays inverted, with each min above its max.
        float[] res = new float[] {
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY
        };

        for (Drawable2 child : children) {
            float[] b = child.getBounds();
            res[0] = Math.min(res[0], b[0]);
            res[1] = Math.min(res[1], b[1]);
            res[2] = Math.min(res[2], b[2]);

            res[3] = Math.max(res[3], b[3]);
            res[4] = Math.max(res[4], b[4]);
            res[5] = Math.max(res[5], b[5]);
        }

        return res;
    }

    @Override
    public float[] getBounds() {
        return bounds;
    }

    @Override
    public void draw(Canvas graphics, DrawVisitor visitor) {
        children.forEach(child -> drawChild(graphics, visitor, child));
    }

    public static void drawChild(Canvas graphics, DrawVisitor visitor, Drawable2 child) {
        child.draw(graphics, visitor);
    }
}
