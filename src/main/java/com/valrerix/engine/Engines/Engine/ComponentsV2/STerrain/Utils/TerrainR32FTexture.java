/*
 * Fills an R32F scratch texture with float samples read from a PaintListener, covering a window of
 * a larger table whose texel (0,0) sits at (tableStartX, tableStartY). parallelUpdate records the
 * window, recreates the texture when its size changes, and repaints when the texture was
 * recreated, the window moved or applyBitmap was called. It then marks the result pending, and
 * update() calls apply() on it, so parallelUpdate must run before update for new data to appear.
 * In BillinearBorders mode each edge and corner texel is averaged with the table samples just
 * outside the window that lie inside the table. Interior texels, and every texel in Normal mode,
 * copy the sample unchanged.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Utils;

import android.graphics.Bitmap;
import android.os.Build;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Texture.ScratchTexture;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;

public class TerrainR32FTexture {

    private static final ThreadLocal<ColorINT> colorTL = new ThreadLocal<ColorINT>() {
        @Override
        protected ColorINT initialValue() {
            return new ColorINT();
        }
    };

    /**
     * Calls paintListener only when invoked, so it does not matter that the field is assigned
     * after this initializer runs. It gives the border helpers a GetChannelListener that reads the
     * listener's red channel.
     */
    private final GetChannelListener getR = new GetChannelListener() {
        public float get(int x, int z) {
            return paintListener.getPixelR(x, z);
        }
    };

    private final PaintListener paintListener;
    private TextureInstance texture;
    /**
     * width and height can be changed by each parallelUpdate call. tableStartX and tableStartY are
     * the table coordinates of texel (0,0).
     */
    private int width, height, tableStartX, tableStartY;
    /**
     * Set after a repaint and cleared by update() once apply() has run.
     */
    private boolean pendingApplyTexture;
    /**
     * A repaint request that the next parallelUpdate acts on.
     */
    private boolean updateBitmap = false;
    private final PaintMode paintMode;
    private final TextureConfig.Filter filter;
    private final Bitmap.Config config;

    public TerrainR32FTexture(int width, int height, PaintListener paintListener, PaintMode paintMode, TextureConfig.Filter filter) {
        this.width = width;
        this.height = height;
        this.paintListener = paintListener;
        // Set so that the first parallelUpdate paints the texture.
        this.updateBitmap = true;
        this.paintMode = paintMode;
        this.filter = filter;
        this.config = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Bitmap.Config.RGBA_F16 : Bitmap.Config.ARGB_8888;
    }

    public TerrainR32FTexture(int resolution, PaintListener paintListener) {
        // Square texture, with BillinearBorders and Nearest as defaults.
        this(resolution, resolution, paintListener, PaintMode.BillinearBorders, TextureConfig.Filter.Nearest);
    }

    public TerrainR32FTexture(int resolution, PaintListener paintListener, PaintMode paintMode) {
        this(resolution, resolution, paintListener, paintMode, TextureConfig.Filter.Nearest);
    }

    public TerrainR32FTexture(int resolution, PaintListener paintListener, TextureConfig.Filter filter) {
        this(resolution, resolution, paintListener, PaintMode.BillinearBorders, filter);
    }

    public TerrainR32FTexture(int resolution, PaintListener paintListener, PaintMode paintMode, TextureConfig.Filter filter) {
        this(resolution, resolution, paintListener, paintMode, filter);
    }

    public void parallelUpdate(int resolution, int tx, int ty) {
        this.parallelUpdate(resolution, resolution, tx, ty);
    }

    /**
     * Painting happens here, while the upload is left to update(). Calling this again with the
     * same size and offset does nothing unless applyBitmap was called in between.
     */
    public void parallelUpdate(int width, int height, int tx, int ty) {
        this.width = width;
        this.height = height;

        boolean recreate = false;

        // Moving the window forces a repaint even when the size is unchanged, for example when tx
        // goes from 0 to 64.
        if (tableStartX != tx || tableStartY != ty) {
            this.updateBitmap = true;
            tableStartX = tx;
            tableStartY = ty;
        }

        // The old texture is destroyed before it is replaced. The new one is R32F, clamped, and
        // has no mipmaps.
        if (this.texture == null || this.texture.getWidth() != width || this.texture.getHeight() != height) {
            recreate = true;

            if (this.texture != null) {
                this.texture.destroyImmediate();
            }

            TextureConfig cf = new TextureConfig();
            cf.wrap = TextureConfig.Wrap.Clamp;
            cf.filter = this.filter;
            cf.genMipmaps = false;
            cf.allowModifications = true;
            cf.format = TextureConfig.Format.R32F;

            this.texture = new ScratchTexture(width, height, cf);
        }

        // A recreated texture is always repainted, so it never goes pending without heights
        // written into it.
        if (recreate || updateBitmap) {
            paintHeightmap();
            updateBitmap = false;
            pendingApplyTexture = true;
        }
    }

    /**
     * Uploads at most once per repaint. It does nothing when no repaint is pending or after
     * destroy().
     */
    public void update() {
        if (pendingApplyTexture && this.texture != null) {
            this.texture.apply();
            pendingApplyTexture = false;
        }
    }

    /**
     * Only sets a flag. The repaint happens on the next parallelUpdate.
     */
    public void applyBitmap() {
        this.updateBitmap = true;
    }

    /**
     * Requires a texture whose size matches width and height. beginPaint is called once before any
     * sample is read.
     */
    private void paintHeightmap() {

        final int tableResolution = this.paintListener.getTableResolution();

        paintListener.beginPaint();

        // Fills the edges without their corners, then the four corners, then the interior, so each
        // texel is written exactly once when width and height are at least 2.
        if (paintMode == PaintMode.BillinearBorders) {


            //Collums (X)
            for (int y = 1; y < height - 1; y++) {
                // Averages with the sample one column left of the window. With tableStartX 64,
                // texel (0,y) becomes (h(64,ry)+h(63,ry))/2. With tableStartX 0 the neighbour is
                // at -1, so the texel keeps h(0,ry).
                float r = this.getFirstCollumChannel(tableResolution, 0, tableStartX + 0, tableStartY + y, getR);
                texture.setFloatRed(0, y, r);
            }
            for (int y = 1; y < height - 1; y++) {
                float r = this.getLastCollumChannel(tableResolution, width - 1, tableStartX + (width - 1), tableStartY + y, getR);
                texture.setFloatRed(width - 1, y, r);
            }

            //Lines (Y)
            for (int x = 1; x < width - 1; x++) {
                float r = this.getFirstLineChannel(tableResolution, 0, tableStartX + x, tableStartY + 0, getR);
                texture.setFloatRed(x, 0, r);
            }

            for (int x = 1; x < width - 1; x++) {
                float r = this.getLastLineChannel(tableResolution, height - 1, tableStartX + x, tableStartY + (height - 1), getR);
                texture.setFloatRed(x, height - 1, r);
            }

            //Corners:
            {
                // Each corner averages up to four samples: its own, the two outer side neighbours
                // and the outer diagonal. Any sample outside [0, table) is skipped. At tableStart
                // (0,0) all three outer samples are skipped, so the texel is h(0,0).
                float r = this.getTopLeft(tableResolution, 0, 0, tableStartX + 0, tableStartY + 0, getR);
                texture.setFloatRed(0, 0, r);
            }
            {
                float r = this.getTopRight(tableResolution, width - 1, 0, tableStartX + (width - 1), tableStartY + 0, getR);
                texture.setFloatRed(width - 1, 0, r);
            }
            {
                float r = this.getBottomLeft(tableResolution, 0, height - 1, tableStartX + 0, tableStartY + (height - 1), getR);
                // If this write goes out of range, the sizes are printed and the exception is
                // swallowed, so the last corner and the interior are still painted.
                try {
                    texture.setFloatRed(0, height - 1, r);
                } catch (IndexOutOfBoundsException e) {
                    System.out.println("INFO ERROR: " + width + ", " + height + " vs " + 0 + ", " + (height - 1));
                    e.printStackTrace();
                }
            }

            {
                float r = this.getBottomRight(tableResolution, width - 1, height - 1, tableStartX + (width - 1), tableStartY + (height - 1), getR);
                texture.setFloatRed(width - 1, height - 1, r);
            }

            // Interior texels have all their neighbours inside the window, so they take the table
            // sample directly.
            for (int x = 1; x < width - 1; x++) {
                for (int y = 1; y < height - 1; y++) {

                    int rx = tableStartX + x;
                    int ry = tableStartY + y;

                    float r = this.getR.get(rx, ry);
                    texture.setFloatRed(x, y, r);
                }
            }

        } else if (paintMode == PaintMode.Normal) {

            // Normal mode copies every texel straight from the table. It never checks against
            // getTableResolution, so the listener must accept every coordinate in the window.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {

                    int rx = tableStartX + x;
                    int ry = tableStartY + y;

                    float r = this.getR.get(rx, ry);
                    texture.setFloatRed(x, y, r);
                }
            }

        }

    }

    /**
     * count starts at 1 for the texel's own sample and grows with each outer neighbour added, so
     * the result is their mean. With table 256, tableStart (192,192) and size 64, both nx and ny
     * are 256, so the result is h(255,255).
     */
    private float getBottomRight(int table, int x, int y, int rx, int ry, GetChannelListener transform) {
        int count = 1;
        float value = transform.get(rx, ry);

        // tableStartX + x is the same as rx for the arguments passed here.
        int nx = (tableStartX + x + 1);

        if (nx >= 0 && nx < table) {
            value += transform.get(nx, ry);
            count++;
        }

        int ny = (tableStartY + y + 1);

        if (ny >= 0 && ny < table) {
            value += transform.get(rx, ny);
            count++;
        }

        if (nx >= 0 && nx < table && ny >= 0 && ny < table) {
            value += transform.get(nx, ny);
            count++;
        }

        return value / count;
    }

    /**
     * Mirrors getBottomRight, but the horizontal neighbour is one column to the left.
     */
    private float getBottomLeft(int table, int x, int y, int rx, int ry, GetChannelListener transform) {
        int count = 1;
        float value = transform.get(rx, ry);

        int nx = (tableStartX + x - 1);

        if (nx >= 0 && nx < table) {
            value += transform.get(nx, ry);
            count++;
        }

        int ny = (tableStartY + y + 1);

        if (ny >= 0 && ny < table) {
            value += transform.get(rx, ny);
            count++;
        }

        if (nx >= 0 && nx < table && ny >= 0 && ny < table) {
            value += transform.get(nx, ny);
            count++;
        }

        return value / count;
    }

    /**
     * Mirrors getBottomRight, but the vertical neighbour is one row above.
     */
    private float getTopRight(int table, int x, int y, int rx, int ry, GetChannelListener transform) {
        int count = 1;
        float value = transform.get(rx, ry);

        int nx = (tableStartX + x + 1);

        if (nx >= 0 && nx < table) {
            value += transform.get(nx, ry);
            count++;
        }

        int ny = (tableStartY + y - 1);

        if (ny >= 0 && ny < table) {
            value += transform.get(rx, ny);
            count++;
        }

        if (nx >= 0 && nx < table && ny >= 0 && ny < table) {
            value += transform.get(nx, ny);
            count++;
        }

        return value / count;
    }

    /**
     * Both outer neighbours lie before the window. They are used only when tableStartX or
     * tableStartY is above 0.
     */
    private float getTopLeft(int table, int x, int y, int rx, int ry, GetChannelListener transform) {
        int count = 1;
        float value = transform.get(rx, ry);

        int nx = (tableStartX + x - 1);

        if (nx >= 0 && nx < table) {
            value += transform.get(nx, ry);
            count++;
        }

        int ny = (tableStartY + y - 1);

        if (ny >= 0 && ny < table) {
            value += transform.get(rx, ny);
            count++;
        }

        if (nx >= 0 && nx < table && ny >= 0 && ny < table) {
            value += transform.get(nx, ny);
            count++;
        }

        return value / count;
    }

    /**
     * Averages with the row just below the window if that row lies inside the table. With table
     * 256 and window end 255, ny is 256, so r is unchanged.
     */
    private float getLastLineChannel(int table, int y, int rx, int ry, GetChannelListener transform) {
        float r = transform.get(rx, ry);

        int ny = (tableStartY + y + 1);
        if (ny >= 0 && ny < table)
            r = (r + transform.get(rx, ny)) / 2;

        return r;
    }

    /**
     * Averages with the row just above the window. That row is skipped at tableStartY 0.
     */
    private float getFirstLineChannel(int table, int y, int rx, int ry, GetChannelListener transform) {
        float r = transform.get(rx, ry);

        int ny = (tableStartY + y - 1);
        if (ny >= 0 && ny < table)
            r = (r + transform.get(rx, ny)) / 2;

        return r;
    }

    /**
     * Averages with the column just right of the window when it lies inside the table.
     */
    private float getLastCollumChannel(int table, int x, int rx, int ry, GetChannelListener transform) {
        float r = transform.get(rx, ry);

        int nx = (tableStartX + x + 1);
        if (nx >= 0 && nx < table)
            r = (r + transform.get(nx, ry)) / 2;

        return r;
    }

    /**
     * Averages with the column just left of the window. That column is skipped at tableStartX 0.
     */
    private float getFirstCollumChannel(int table, int x, int rx, int ry, GetChannelListener transform) {
        float r = transform.get(rx, ry);

        int nx = (tableStartX + x - 1);
        if (nx >= 0 && nx < table)
            r = (r + transform.get(nx, ry)) / 2;

        return r;
    }

    private int determineBitmapIndex(int x, int y) {
        return y * height + x;
    }

    public TextureInstance getTexture() {
        return texture;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Nulls the texture, so a later parallelUpdate recreates and repaints it.
     */
    public void destroy() {
        if (this.texture != null) {
            this.texture.destroyImmediate();
            this.texture = null;
        }
    }

    /**
     * Reads one float at table coordinates. The border helpers average values from it.
     */
    interface GetChannelListener {
        float get(int x, int y);
    }

    /**
     * A table resolution of 0 makes every neighbour test fail, so border texels keep their own
     * sample, which is 0 here.
     */
    public static class AbsEmptyPaintListener implements PaintListener {
        @Override
        public int getTableResolution() {
            return 0;
        }

        @Override
        public void beginPaint() {
        }

        @Override
        public float getPixelR(int x, int y) {
            return 0;
        }
    }

    /**
     * Returns 0 for every sample and a table resolution of 0, the same values as
     * AbsEmptyPaintListener.
     */
    public static class AbsBlackPaintListener implements PaintListener {
        @Override
        public int getTableResolution() {
            return 0;
        }

        @Override
        public void beginPaint() {
        }

        @Override
        public float getPixelR(int x, int y) {
            return 0;
        }
    }

    /**
     * Every sample is 1, so the painted texture is 1 everywhere in both modes.
     */
    public static class AbsWhitePaintListener implements PaintListener {
        @Override
        public int getTableResolution() {
            return 0;
        }

        @Override
        public void beginPaint() {
        }

        @Override
        public float getPixelR(int x, int y) {
            return 1f;
        }
    }

    /**
     * getTableResolution bounds neighbour lookups on both axes. beginPaint is called once at the
     * start of each repaint. getPixelR returns the value at table coordinates.
     */
    public interface PaintListener {

        int getTableResolution();

        void beginPaint();

        float getPixelR(int tx, int ty);

    }

    /**
     * Chooses how paintHeightmap fills texels. BillinearBorders blends edge texels with the table
     * samples outside the window, while Normal copies every texel.
     */
    public enum PaintMode {
        Normal, BillinearBorders
    }

}
