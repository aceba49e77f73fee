/*
 * Sphere shape given by a center and a radius. Its bounds are the cube reaching radius from the
 * center along each axis, and it draws through ShapeDrawer.drawSphere.
 */
package app.bounds2;

import drawing.Canvas;
import drawing.DrawVisitor;
import drawing.ShapeDrawer;

public class SphereShape extends Shape {
    public final float[] center;
    public final float radius;

    public SphereShape(float[] center, float radius, int index, float scale) {
        super(index, scale, computeBounds(center, radius));
        this.center = center;
        this.radius = radius;
    }

    /**
     * For example center (1,2,3) with radius 2 gives (-1,0,1, 3,4,5).
     */
    public static float[] computeBounds(float[] center, float radius) {
        float x = center[0];
        float y = center[1];
        float z = center[2];
        return new float[] {x - radius, y - radius, z - radius, x + radius, y + radius, z + radius};
    }

    @Override
    public void draw(Canvas graphics, DrawVisitor visitor) {
        ShapeDrawer.drawSphere(graphics, center, radius, index, (int) Math.floor(scale / graphics.cellSize), visitor);
    }
}
