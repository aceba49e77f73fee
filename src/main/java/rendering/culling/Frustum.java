/*
 * Builds six view-frustum planes from a projection and a view matrix and tests points, spheres and
 * axis-aligned cubes against them. multiply must run first, and again whenever either matrix
 * changes, to fill planes; the three tests only read them. multiply and the tests each hold lock
 * while they touch planes, and each thread gets its own scratch matrix from tempBuffer. A shape
 * passes a test only if it is not behind any of the six planes.
 */
package rendering.culling;

/**
 * This class defines what it means to be a frustum and help the engine do the "do we see it?".
 */
public class Frustum {

    /**
     * Plane indices in the order multiply fills them, with zero-based rows of the combined matrix:
     * 0 is row3−row0, 1 is row3+row0, 2 is row3+row1, 3 is row3−row1, 4 is row3−row2, 5 is
     * row3+row2.
     */
    public static final int PLANE_0 = 0,
            PLANE_1 = 1,
            PLANE_2 = 2,
            PLANE_3 = 3,
            PLANE_4 = 4,
            PLANE_5 = 5;

    /**
     * Indices within one plane: 0 to 2 are the normal (a, b, c) and 3 is the offset d, so a point
     * is in front when a·x + b·y + c·z + d > 0.
     */
    public static final int COMPONENT_0 = 0,
            COMPONENT_1 = 1,
            COMPONENT_2 = 2,
            COMPONENT_3 = 3;

    /**
     * multiply writes all six planes while holding this, and the tests read while holding it, so
     * they do not see planes half-updated by multiply.
     */
    public final Object lock = new Object();
    /**
     * Per-thread 16-float scratch for the combined matrix, so multiply allocates nothing after its
     * first call on each thread.
     */
    public final ThreadLocal<float[]> tempBuffer = new ThreadLocal<float[]>(){
        @Override
        public float[] initialValue() {
            return new float[16];
        }
    };

    /**
     * All zero until multiply first runs; with zero planes containsPoint and intersectsCube return
     * false, and intersectsSphere returns true for a positive radius.
     */
    public final float[][] planes = new float[6][4];

    /**
     * Divides all four coefficients by the length of (a, b, c), so plane values become signed
     * distances, which intersectsSphere relies on. Example: (0, 3, 4, 10) has length 5 and becomes
     * (0, 0.6, 0.8, 2). A zero-length normal yields NaN or infinity.
     */
    public final void normalizePlane(final float[][] planes, int side){
        final float mag = (float)Math.sqrt(planes[side][COMPONENT_0] * planes[side][COMPONENT_0] +
                planes[side][COMPONENT_1] * planes[side][COMPONENT_1] +
                planes[side][COMPONENT_2] * planes[side][COMPONENT_2]);

        planes[side][COMPONENT_0] /= mag;
        planes[side][COMPONENT_1] /= mag;
        planes[side][COMPONENT_2] /= mag;
        planes[side][COMPONENT_3] /= mag;
    }

    /**
     * Read as column-major 4×4 matrices (column c, row r at index c*4+r), clip becomes projMat ×
     * viewTrans, each column of viewTrans transformed by projMat.
     */
    public void multiply(final float[]projMat, final float[]viewTrans){
        synchronized (lock) {
            // The same array is reused on every call from this thread, so its previous contents
            // are overwritten.
            float[] clip = tempBuffer.get();
            clip[0] = projMat[0] * viewTrans[0] + projMat[4] * viewTrans[1] + projMat[8] * viewTrans[2] + projMat[12] * viewTrans[3];
            clip[1] = projMat[1] * viewTrans[0] + projMat[5] * viewTrans[1] + projMat[9] * viewTrans[2] + projMat[13] * viewTrans[3];
            clip[2] = projMat[2] * viewTrans[0] + projMat[6] * viewTrans[1] + projMat[10] * viewTrans[2] + projMat[14] * viewTrans[3];
            clip[3] = projMat[3] * viewTrans[0] + projMat[7] * viewTrans[1] + projMat[11] * viewTrans[2] + projMat[15] * viewTrans[3];

            clip[4] = projMat[0] * viewTrans[4] + projMat[4] * viewTrans[5] + projMat[8] * viewTrans[6] + projMat[12] * viewTrans[7];
            clip[5] = projMat[1] * viewTrans[4] + projMat[5] * viewTrans[5] + projMat[9] * viewTrans[6] + projMat[13] * viewTrans[7];
            clip[6] = projMat[2] * viewTrans[4] + projMat[6] * viewTrans[5] + projMat[10] * viewTrans[6] + projMat[14] * viewTrans[7];
            clip[7] = projMat[3] * viewTrans[4] + projMat[7] * viewTrans[5] + projMat[11] * viewTrans[6] + projMat[15] * viewTrans[7];

            clip[8] = projMat[0] * viewTrans[8] + projMat[4] * viewTrans[9] + projMat[8] * viewTrans[10] + projMat[12] * viewTrans[11];
            clip[9] = projMat[1] * viewTrans[8] + projMat[5] * viewTrans[9] + projMat[9] * viewTrans[10] + projMat[13] * viewTrans[11];
            clip[10] = projMat[2] * viewTrans[8] + projMat[6] * viewTrans[9] + projMat[10] * viewTrans[10] + projMat[14] * viewTrans[11];
            clip[11] = projMat[3] * viewTrans[8] + projMat[7] * viewTrans[9] + projMat[11] * viewTrans[10] + projMat[15] * viewTrans[11];

            clip[12] = projMat[0] * viewTrans[12] + projMat[4] * viewTrans[13] + projMat[8] * viewTrans[14] + projMat[12] * viewTrans[15];
            clip[13] = projMat[1] * viewTrans[12] + projMat[5] * viewTrans[13] + projMat[9] * viewTrans[14] + projMat[13] * viewTrans[15];
            clip[14] = projMat[2] * viewTrans[12] + projMat[6] * viewTrans[13] + projMat[10] * viewTrans[14] + projMat[14] * viewTrans[15];
            clip[15] = projMat[3] * viewTrans[12] + projMat[7] * viewTrans[13] + projMat[11] * viewTrans[14] + projMat[15] * viewTrans[15];

            // clip[c*4+3] and clip[c*4+0] are rows 3 and 0 of column c, so each coefficient here
            // is row3 minus row0; the later planes repeat this, adding row 0 and then subtracting
            // or adding rows 1 and 2.
            planes[0][COMPONENT_0] = clip[COMPONENT_3] - clip[COMPONENT_0];
            planes[0][COMPONENT_1] = clip[COMPONENT_3 + 4] - clip[COMPONENT_0 + 4];
            planes[0][COMPONENT_2] = clip[COMPONENT_3 + 8] - clip[COMPONENT_0 + 8];
            planes[0][COMPONENT_3] = clip[COMPONENT_3 + 12] - clip[COMPONENT_0 + 12];
            normalizePlane(planes, 0);

            planes[1][COMPONENT_0] = clip[COMPONENT_3] + clip[COMPONENT_0];
            planes[1][COMPONENT_1] = clip[COMPONENT_3 + 4] + clip[COMPONENT_0 + 4];
            planes[1][COMPONENT_2] = clip[COMPONENT_3 + 8] + clip[COMPONENT_0 + 8];
            planes[1][COMPONENT_3] = clip[COMPONENT_3 + 12] + clip[COMPONENT_0 + 12];
            normalizePlane(planes, 1);

            planes[2][COMPONENT_0] = clip[COMPONENT_3] + clip[COMPONENT_1];
            planes[2][COMPONENT_1] = clip[COMPONENT_3 + 4] + clip[COMPONENT_1 + 4];
            planes[2][COMPONENT_2] = clip[COMPONENT_3 + 8] + clip[COMPONENT_1 + 8];
            planes[2][COMPONENT_3] = clip[COMPONENT_3 + 12] + clip[COMPONENT_1 + 12];
            normalizePlane(planes, 2);

            planes[3][COMPONENT_0] = clip[COMPONENT_3] - clip[COMPONENT_1];
            planes[3][COMPONENT_1] = clip[COMPONENT_3 + 4] - clip[COMPONENT_1 + 4];
            planes[3][COMPONENT_2] = clip[COMPONENT_3 + 8] - clip[COMPONENT_1 + 8];
            planes[3][COMPONENT_3] = clip[COMPONENT_3 + 12] - clip[COMPONENT_1 + 12];
            normalizePlane(planes, 3);

            planes[4][COMPONENT_0] = clip[COMPONENT_3] - clip[COMPONENT_2];
            planes[4][COMPONENT_1] = clip[COMPONENT_3 + 4] - clip[COMPONENT_2 + 4];
            planes[4][COMPONENT_2] = clip[COMPONENT_3 + 8] - clip[COMPONENT_2 + 8];
            planes[4][COMPONENT_3] = clip[COMPONENT_3 + 12] - clip[COMPONENT_2 + 12];
            normalizePlane(planes, 4);

            planes[5][COMPONENT_0] = clip[COMPONENT_3] + clip[COMPONENT_2];
            planes[5][COMPONENT_1] = clip[COMPONENT_3 + 4] + clip[COMPONENT_2 + 4];
            planes[5][COMPONENT_2] = clip[COMPONENT_3 + 8] + clip[COMPONENT_2 + 8];
            planes[5][COMPONENT_3] = clip[COMPONENT_3 + 12] + clip[COMPONENT_2 + 12];
            normalizePlane(planes, 5);
        }
    }

    /**
     * Treats (x, y, z) as the centre of an axis-aligned cube of half-size radius. For each plane
     * it tests the eight corners and rejects only when all eight are on or behind that plane, so
     * the result is true whenever no single plane has every corner behind it.
     */
    public boolean intersectsCube(float x, float y, float z, float radius){
        synchronized (lock) {
            for (int i = 0; i < 6; ++i) {
                // Any corner strictly in front means the cube is not wholly behind plane i, so the
                // remaining corners are skipped.
                if(planes[i][COMPONENT_0]*(x - radius) + planes[i][COMPONENT_1]*(y - radius) + planes[i][COMPONENT_2]*(z - radius) + planes[i][COMPONENT_3] > 0)
                    continue;
                if(planes[i][COMPONENT_0]*(x + radius) + planes[i][COMPONENT_1]*(y - radius) + planes[i][COMPONENT_2]*(z - radius) + planes[i][COMPONENT_3] > 0)
                    continue;
                if(planes[i][COMPONENT_0]*(x - radius) + planes[i][COMPONENT_1]*(y + radius) + planes[i][COMPONENT_2]*(z - radius) + planes[i][COMPONENT_3] > 0)
                    continue;
                if(planes[i][COMPONENT_0]*(x + radius) + planes[i][COMPONENT_1]*(y + radius) + planes[i][COMPONENT_2]*(z - radius) + planes[i][COMPONENT_3] > 0)
                    continue;
                if(planes[i][COMPONENT_0]*(x - radius) + planes[i][COMPONENT_1]*(y - radius) + planes[i][COMPONENT_2]*(z + radius) + planes[i][COMPONENT_3] > 0)
                    continue;
                if(planes[i][COMPONENT_0]*(x + radius) + planes[i][COMPONENT_1]*(y - radius) + planes[i][COMPONENT_2]*(z + radius) + planes[i][COMPONENT_3] > 0)
                    continue;
                if(planes[i][COMPONENT_0]*(x - radius) + planes[i][COMPONENT_1]*(y + radius) + planes[i][COMPONENT_2]*(z + radius) + planes[i][COMPONENT_3] > 0)
                    continue;
                if(planes[i][COMPONENT_0]*(x + radius) + planes[i][COMPONENT_1]*(y + radius) + planes[i][COMPONENT_2]*(z + radius) + planes[i][COMPONENT_3] > 0)
                    continue;
                // All eight corners gave values of at most 0 for plane i, so the cube is entirely
                // outside and other planes need no check.
                return false;
            }
            return true;
        }
    }

    /**
     * Strict test: a point exactly on a plane counts as outside. With plane (1, 0, 0, 2), x = -2
     * gives 0 and returns false, while x = -1.9 gives 0.1 and passes that plane.
     */
    public boolean containsPoint(float x, float y, float z){
        synchronized (lock) {
            for (int i = 0; i < 6; ++i)
                if (planes[i][COMPONENT_0] * x + planes[i][COMPONENT_1] * y + planes[i][COMPONENT_2] * z + planes[i][COMPONENT_3] <= 0)
                    return false;
            return true;
        }
    }

    /**
     * With normalised planes each value is the centre's signed distance, so the sphere is rejected
     * only when it lies at least radius behind some plane. With plane (0, 0, 1, 0) and radius 1, z
     * = -1 gives -1 ≤ -1 and returns false; z = -0.5 passes.
     */
    public boolean intersectsSphere(float x, float y, float z, float radius){
        synchronized (lock) {
            for (int i = 0; i < 6; ++i)
                if (planes[i][COMPONENT_0] * x + planes[i][COMPONENT_1] * y + planes[i][COMPONENT_2] * z + planes[i][COMPONENT_3] <= -radius)
                    return false;
            return true;
        }
    }

}
