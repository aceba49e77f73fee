package com.valrerix.engine.Engines.Utils.PerlinNoise;

/**
 * Two-dimensional simplex noise: a smooth, repeatable value in [-1, 1] for each point, the same
 * for the same point on every run. Features are about one unit wide, so callers divide their
 * coordinates by a scale to stretch them.
 */
public class SimplexNoise {

    private static final double F2 = 0.5 * (Math.sqrt(3.0) - 1.0);
    private static final double G2 = (3.0 - Math.sqrt(3.0)) / 6.0;

    private static final int[][] GRADIENTS = {
            {1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}
    };

    /**
     * A fixed permutation of 0..255, repeated once so that lookups of sums need no wrapping.
     */
    private static final int[] PERM = new int[512];

    static {
        int[] p = new int[256];
        for (int i = 0; i < 256; i++) p[i] = i;
        // A fixed linear congruential sequence shuffles the table, so every run has the same noise.
        long seed = 1;
        for (int i = 255; i > 0; i--) {
            seed = (seed * 6364136223846793005L + 1442695040888963407L);
            int j = (int) ((seed >>> 33) % (i + 1));
            int t = p[i];
            p[i] = p[j];
            p[j] = t;
        }
        for (int i = 0; i < 512; i++) PERM[i] = p[i & 255];
    }

    public static double noise(double x, double y) {
        // The cell of the skewed grid and the first corner's offset from the point.
        double s = (x + y) * F2;
        int i = fastFloor(x + s);
        int j = fastFloor(y + s);
        double t = (i + j) * G2;
        double x0 = x - (i - t);
        double y0 = y - (j - t);

        // The middle corner: the triangle of the cell that holds the point.
        int i1 = x0 > y0 ? 1 : 0;
        int j1 = x0 > y0 ? 0 : 1;

        double x1 = x0 - i1 + G2;
        double y1 = y0 - j1 + G2;
        double x2 = x0 - 1.0 + 2.0 * G2;
        double y2 = y0 - 1.0 + 2.0 * G2;

        int ii = i & 255;
        int jj = j & 255;
        double n = corner(PERM[ii + PERM[jj]], x0, y0)
                + corner(PERM[ii + i1 + PERM[jj + j1]], x1, y1)
                + corner(PERM[ii + 1 + PERM[jj + 1]], x2, y2);
        // Scaled so the sum spans [-1, 1].
        return 70.0 * n;
    }

    private static double corner(int hash, double x, double y) {
        double t = 0.5 - x * x - y * y;
        if (t < 0) return 0.0;
        int[] g = GRADIENTS[hash & 7];
        t *= t;
        return t * t * (g[0] * x + g[1] * y);
    }

    private static int fastFloor(double x) {
        int xi = (int) x;
        return x < xi ? xi - 1 : xi;
    }
}
