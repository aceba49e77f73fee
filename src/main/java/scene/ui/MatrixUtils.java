/*
 * Fills OpenGL float[16] matrices through android.opengl.Matrix: an orthographic projection
 * spanning the given pixel size, and two look-at views. Both look-at views put the eye at z 9999
 * aimed at z 9998 with y up, so they look down negative z. With near 1 and far 19998, the visible
 * depth runs from world z 9998 down to 9999 - 19998 = -9999.
 */
package scene.ui;

import android.opengl.Matrix;

import app.world.DisplayUtils;

public class MatrixUtils {
    public static void setOrtho(float[] matrix, int w, int h, float scale) {
        // A zero width or height leaves the matrix untouched, because orthoM rejects a volume of
        // zero size.
        if (w == 0 || h == 0) return; // Invalid screen size

        final float zFar = 19998;
        Matrix.orthoM(matrix, 0, 0, w, 0, h, 1f, zFar);
    }

    public static void setLookAtBottomLeft(float[] result, int w, int h, int x, int y, float scale) {
        float offsetX = -w;
        // offsetY is minus the gap between the rectangle's far edge y + h and the screen height,
        // e.g. screen height 1920, y 100 and h 200 give -(1920 - 300) = -1620.
        float offsetY = -((float) DisplayUtils.getScreenHeight() - (y + h));

        float camX = offsetX;
        float camY = offsetY;

        float camZ = 9999;
        float targetX = offsetX;
        float targetY = offsetY;

        float targetZ = 9998;

        float upX = 0;
        float upY = 1;
        float upZ = 0;

        Matrix.setLookAtM(
                result, 0,
                camX, camY, camZ,
                targetX, targetY, targetZ,
                upX,
                upY,
                upZ);
    }

    public static void setLookAtCentered(float[] result, int w, int h, int x, int y, float scale) {
        // Eye and target share the same x and y, set to the positive width and height, so the view
        // looks straight down negative z.
        float offsetX = w;
        float offsetY = h;

        float camX = offsetX;
        float camY = offsetY;

        float camZ = 9999;
        float targetX = offsetX;
        float targetY = offsetY;

        float targetZ = 9998;

        float upX = 0;
        float upY = 1;
        float upZ = 0;

        Matrix.setLookAtM(
                result, 0,
                camX, camY, camZ,
                targetX, targetY, targetZ,
                upX,
                upY,
                upZ);
    }
}
