/*
 * Box shape given by a center and three axis vectors. Its bounds are the extremes of the eight
 * corners formed by adding or subtracting each axis at the center. buildAxes can derive the axis
 * rows from two direction vectors and a size for each axis.
 */
package app.bounds2;

import drawing.BufferCopy;
import drawing.Canvas;
import drawing.DrawVisitor;
import drawing.ShapeDrawer;

public class OrientedBox extends Shape  {
    public final float[] center;
    public final float[][] axes;

    public OrientedBox(float[] center, float[][] axes, int index, float scale) {
        super(index, scale, computeBounds(center, axes));
        this.center = center;
        this.axes = axes;
    }

    public static float[] computeBounds(float[] center, float[][] axes) {
        float[] b = {
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY
        };

        // Bits 0, 1 and 2 of i pick the sign applied to axes 0, 1 and 2, so the eight values of i
        // reach every corner exactly once; for example i = 5 (binary 101) gives the signs +, -, +.
        for (int i = 0; i < 8; i++) {
            float sx = (i & 1) != 0 ? 1.0f : -1.0f;
            float sy = (i & 2) != 0 ? 1.0f : -1.0f;
            float sz = (i & 4) != 0 ? 1.0f : -1.0f;

            // Each axis row is added in full, so each row acts as a half-extent measured from the
            // center.
            float x = center[0] + sx * axes[0][0] + sy * axes[1][0] + sz * axes[2][0];
            float y = center[1] + sx * axes[0][1] + sy * axes[1][1] + sz * axes[2][1];
            float z = center[2] + sx * axes[0][2] + sy * axes[1][2] + sz * axes[2][2];

            b[0] = Math.min(b[0], x);
            b[1] = Math.min(b[1], y);
            b[2] = Math.min(b[2], z);
            b[3] = Math.max(b[3], x);
            b[4] = Math.max(b[4], y);
            b[5] = Math.max(b[5], z);
        }

        return b;
    }


    /**
     * Axis 1 starts as a copy of from. Axis 0 is built from from and to, and axis 2 from the
     * finished axis 0 and from, so step 3 must run after step 2.
     */
    public static float[][] buildAxes(float[] from, float[] to, float[] size) {
        float[][] axes = {new float[3], {from[0], from[1], from[2]}, new float[3]};

        // 1. Direção principal (Y)
        BufferCopy.normalize(axes[1]);

        // 2. Direção secundária (X)
        BufferCopy.cross(axes[0], from, to);
        BufferCopy.normalize(axes[0]);

        // 3. Direção terciária (Z) - perpendicular aos dois anteriores
        BufferCopy.cross(axes[2], axes[0], from);
        BufferCopy.normalize(axes[2]);

        // 4. Aplicar escalas
        axes[0][0] *= size[0];
        axes[0][1] *= size[0];
        axes[0][2] *= size[0];

        axes[1][0] *= size[1];
        axes[1][1] *= size[1];
        axes[1][2] *= size[1];

        axes[2][0] *= size[2];
        axes[2][1] *= size[2];
        axes[2][2] *= size[2];

        return axes;
    }

    @Override
    public void draw(Canvas graphics, DrawVisitor visitor) {
        ShapeDrawer.drawOrientedBox(graphics, center, axes, index, (int) Math.floor(scale / graphics.cellSize), visitor);
    }
}
