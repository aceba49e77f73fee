/*
 * Keeps a single-channel float texture mirroring a rectangular window of a Source whose top-left
 * cell sits at (offsetX, offsetY). setRegion sets the size and position, allocates an R32F
 * ScratchTexture on a size change, and refills through fillTexture when the texture is new or
 * dirty, then marks uploadPending. upload applies the data and clears that flag. fillTexture
 * copies samples directly in Normal mode (the default here), or in BillinearBorders mode averages
 * border cells with source cells just outside the window, bounded by Source.getSize. isReady holds
 * only once both steps are done with nothing marked dirty since.
 */
package app.terrain.buffer;

import android.graphics.Bitmap;
import android.os.Build;

import com.valrerix.engine.Engines.Engine.Texture.ScratchTexture;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;

public class HalfPrecisionGrid {
    /**
     * Source of all cell values; getSize limits which outside neighbours the border helpers may
     * read.
     */
    public final Source source;
    public final EdgeMode edgeMode;
    public final TextureConfig.Filter filter;
    /**
     * Null before the first setRegion and after releaseTexture; sample and fillTexture use it
     * without a null check.
     */
    public TextureInstance texture;

    /**
     * The constructor value is replaced by each setRegion before filling; fill loops and indexOf
     * read the current value.
     */
    public int width;
    public int height;

    /**
     * Source coordinate of grid cell (0,0); setRegion sets dirty when it changes.
     */
    public int offsetX;
    public int offsetY;

    /**
     * The constructor turns it on; setRegion turns it off after fillTexture.
     */
    public boolean dirty = false;
    /**
     * Set after each refill and cleared by upload; isReady is false while it is set.
     */
    public boolean uploadPending;
    /**
     * Forwards to the source, letting the helpers accept any Sampler while fillTexture passes this
     * one.
     */
    public final Sampler sampler = new Sampler() {
        @Override
        public float sample(int x, int y) {
            return source.sample(x, y);
        }
    };

    /**
     * RGBA_F16 on Android Q and newer, otherwise ARGB_8888; the texture config in setRegion sets
     * R32F on its own.
     */
    public final Bitmap.Config format;

    /**
     * Square grid; edge mode defaults to Normal and filtering to Nearest.
     */
    public HalfPrecisionGrid(int size, Source source) {
        this(size, size, source, EdgeMode.Normal, TextureConfig.Filter.Nearest);
    }

    public HalfPrecisionGrid(int size, Source source, EdgeMode edgeMode) {
        this(size, size, source, edgeMode, TextureConfig.Filter.Nearest);
    }

    public HalfPrecisionGrid(int size, Source source, EdgeMode edgeMode, TextureConfig.Filter filter) {
        this(size, size, source, edgeMode, filter);
    }

    public HalfPrecisionGrid(int size, Source source, TextureConfig.Filter filter) {
        this(size, size, source, EdgeMode.Normal, filter);
    }

    public HalfPrecisionGrid(int width, int height, Source source, EdgeMode edgeMode, TextureConfig.Filter filter) {
        this.width = width;
        this.height = height;
        this.source = source;
        this.dirty = true;
        this.edgeMode = edgeMode;
        this.filter = filter;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.format = Bitmap.Config.RGBA_F16;
        } else {
            this.format = Bitmap.Config.ARGB_8888;
        }
    }

    public interface Sampler {
        float sample(int x, int y);
    }

    /**
     * Returns 1 everywhere with size 0, so no neighbour passes the range checks and border cells
     * stay 1.
     */
    public static class UnitSource implements Source {
        @Override
        public void prepare() {

        }

        @Override
        public float sample(int x, int y) {
            return 1;
        }

        @Override
        public int getSize() {
            return 0;
        }
    }

    /**
     * Returns 0 everywhere with size 0, so the grid fills with 0.
     */
    public static class ZeroSource implements Source {
        @Override
        public void prepare() {

        }

        @Override
        public float sample(int x, int y) {
            return 0;
        }

        @Override
        public int getSize() {
            return 0;
        }
    }

    /**
     * fillTexture calls prepare once before sampling; getSize gives the exclusive upper bound,
     * from 0, for neighbour coordinates in the helpers, while centre samples go unchecked.
     */
    public interface Source {
        void prepare();

        float sample(int x, int y);

        int getSize();
    }

    /**
     * Same behaviour as ZeroSource: value 0, size 0.
     */
    public static class NullSource implements Source {
        @Override
        public void prepare() {

        }

        @Override
        public float sample(int x, int y) {
            return 0;
        }

        @Override
        public int getSize() {
            return 0;
        }
    }

    /*
     * How the border cells of the grid are filled: Normal copies the source as is,
     * BillinearBorders averages each border cell with its neighbours just outside the region.
     * */
    public enum EdgeMode {
        Normal,
        BillinearBorders;

        /**
         * A new array per call, so changes by one caller are not seen by another.
         */
        public static EdgeMode[] all() {
            return new EdgeMode[]{Normal, BillinearBorders};
        }
    }

    /**
     * Makes the next setRegion refill even if nothing else changed.
     */
    public void markDirty() {
        this.dirty = true;
    }

    /**
     * After setGarbage the reference is cleared, so setRegion will allocate afresh.
     */
    public void releaseTexture() {
        if (texture != null) {
            texture.setGarbage();
            texture = null;
        }
    }

    /**
     * Row-major with the current width: width 32 and (5,1) give 1*32+5 = 37.
     */
    public final int indexOf(int x, int y) {
        return y * width + x;
    }

    /**
     * Averages the bottom-left cell with the source cell to its left, the one below and their
     * diagonal, each counted only if inside [0,size). Example: offset (4,0), dy 31, size 64: wx 3
     * and wy 32 are in, so four samples are averaged.
     */
    public final float sampleCornerSW(int size, int dx, int dy, int x, int y, Sampler sampler) {
        float sum = sampler.sample(x, y);
        float count = 1;

        int wx = offsetX + dx - 1;
        int wy = offsetY + dy + 1;

        if (wx >= 0 && wx < size) {
            sum += sampler.sample(wx, y);
            count++;
        }
        if (wy >= 0 && wy < size) {
            sum += sampler.sample(x, wy);
            count++;
        }
        if (wx >= 0 && wx < size && wy >= 0 && wy < size) {
            sum += sampler.sample(wx, wy);
            count++;
        }

        return sum / count;
    }

    /**
     * Like the south-west corner but with the column to the right; the diagonal needs both
     * coordinates in range.
     */
    public final float sampleCornerSE(int size, int dx, int dy, int x, int y, Sampler sampler) {
        float sum = sampler.sample(x, y);
        float count = 1;

        int ex = offsetX + dx + 1;
        int ey = offsetY + dy + 1;

        if (ex >= 0 && ex < size) {
            sum += sampler.sample(ex, y);
            count++;
        }
        if (ey >= 0 && ey < size) {
            sum += sampler.sample(x, ey);
            count++;
        }
        if (ex >= 0 && ex < size && ey >= 0 && ey < size) {
            sum += sampler.sample(ex, ey);
            count++;
        }

        return sum / count;
    }

    /**
     * Adds the column left of the window when it lies in [0,size). Example: offsetX 0 and dx 0
     * give wx -1, so only the centre is returned; offsetX 5 gives wx 4 and a two-sample average.
     */
    public final float sampleLeftEdge(int size, int dx, int x, int y, Sampler sampler) {
        float sum = sampler.sample(x, y);
        int count = 1;
        int wx = offsetX + dx - 1;
        if (wx >= 0 && wx < size) {
            sum += sampler.sample(wx, y);
            count++;
        }
        return sum / count;
    }

    /**
     * Right-hand counterpart, checking the column after dx.
     */
    public final float sampleRightEdge(int size, int dx, int x, int y, Sampler sampler) {
        float sum = sampler.sample(x, y);
        int count = 1;
        int ex = offsetX + dx + 1;
        if (ex >= 0 && ex < size) {
            sum += sampler.sample(ex, y);
            count++;
        }
        return sum / count;
    }

    /**
     * Checks the row above; the column stays x.
     */
    public final float sampleTopEdge(int size, int dy, int x, int y, Sampler sampler) {
        float sum = sampler.sample(x, y);
        int count = 1;
        int ny = offsetY + dy - 1;
        if (ny >= 0 && ny < size) {
            sum += sampler.sample(x, ny);
            count++;
        }
        return sum / count;
    }

    /**
     * Checks the row after dy.
     */
    public final float sampleBottomEdge(int size, int dy, int x, int y, Sampler sampler) {
        float sum = sampler.sample(x, y);
        int count = 1;
        int ey = offsetY + dy + 1;
        if (ey >= 0 && ey < size) {
            sum += sampler.sample(x, ey);
            count++;
        }
        return sum / count;
    }

    /**
     * Centre, left, above and diagonal, the diagonal only when both are in range. Example: offset
     * (3,0), size 64: ny -1 is out, so (centre + sample(2,y))/2.
     */
    public final float sampleCornerNW(int size, int dx, int dy, int x, int y, Sampler sampler) {
        float sum = sampler.sample(x, y);
        float count = 1;

        int wx = offsetX + dx - 1;
        int ny = offsetY + dy - 1;

        if (wx >= 0 && wx < size) {
            sum += sampler.sample(wx, y);
            count++;
        }
        if (ny >= 0 && ny < size) {
            sum += sampler.sample(x, ny);
            count++;
        }
        if (wx >= 0 && wx < size && ny >= 0 && ny < size) {
            sum += sampler.sample(wx, ny);
            count++;
        }

        return sum / count;
    }

    /**
     * Right and upper neighbours, plus the diagonal when both are in range.
     */
    public final float sampleCornerNE(int size, int dx, int dy, int x, int y, Sampler sampler) {
        float sum = sampler.sample(x, y);
        float count = 1;

        int ex = offsetX + dx + 1;
        int ny = offsetY + dy - 1;

        if (ex >= 0 && ex < size) {
            sum += sampler.sample(ex, y);
            count++;
        }
        if (ny >= 0 && ny < size) {
            sum += sampler.sample(x, ny);
            count++;
        }
        if (ex >= 0 && ex < size && ny >= 0 && ny < size) {
            sum += sampler.sample(ex, ny);
            count++;
        }

        return sum / count;
    }


    /**
     * Each thread gets its own ColorINT, made on its first get.
     */
    public static final ThreadLocal<ColorINT> threadColor = new ThreadLocal<ColorINT>() {
        @Override
        public ColorINT initialValue() {
            return new ColorINT();
        }
    };

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the stored red value at grid-local coordinates, i.e. what the last fill wrote, not a
     * fresh source sample.
     */
    public float sample(int x, int y) {
        return texture.getFloatRed(x, y);
    }

    public TextureInstance getTexture() {
        return texture;
    }

    /**
     * Requires a texture, a finished upload and no pending refill.
     */
    public boolean isReady() {
        return texture != null && !uploadPending && !dirty;
    }

    /**
     * Fills each cell of the current width×height; setRegion calls it after making sure the
     * texture has that size.
     */
    public final void fillTexture() {
        int size = source.getSize();
        Sampler sampler = this.sampler;
        source.prepare();
        // Edges, then corners, then interior. For a 3×3 grid, each edge loop writes 1 cell, plus 4
        // corners and 1 interior cell: 9 in all.
        if (edgeMode == EdgeMode.BillinearBorders) {

            float value;

            // Left column without its corners; grid x 0 reads source column offsetX.
            for (int y = 1; y < this.height - 1; y++) {
                value = sampleLeftEdge(size, 0, offsetX, offsetY + y, sampler);
                texture.setFloatRed(0, y, value);
            }

            // Last column index, used by the right edge and both east corners.
            final int xw = this.width - 1;
            for (int y = 1; y < this.height - 1; y++) {
                value = sampleRightEdge(size, xw, offsetX + xw, offsetY + y, sampler);
                texture.setFloatRed(xw, y, value);
            }

            for (int x = 1; x < this.width - 1; x++) {
                value = sampleTopEdge(size, 0, offsetX + x, offsetY, sampler);
                texture.setFloatRed(x, 0, value);
            }

            // Last row index, used by the bottom edge and both south corners.
            final int yh = this.height - 1;
            for (int x = 1; x < this.width - 1; x++) {
                value = sampleBottomEdge(size, yh, offsetX + x, offsetY + yh, sampler);
                texture.setFloatRed(x, yh, value);
            }

            value = sampleCornerNW(size, 0, 0, offsetX, offsetY, sampler);
            texture.setFloatRed(0, 0, value);

            value = sampleCornerNE(size, xw, 0, offsetX + xw, offsetY, sampler);
            texture.setFloatRed(xw, 0, value);

            value = sampleCornerSW(size, 0, yh, offsetX, offsetY + yh, sampler);

            // This write may go out of bounds; log it and keep going
            try {
                texture.setFloatRed(0, yh, value);
            } catch (IndexOutOfBoundsException e) {
                System.out.println("INFO ERROR: " + this.width + ", " + this.height + " vs " + 0 + ", " + yh);
                e.printStackTrace();
            }

            value = sampleCornerSE(size, xw, yh, offsetX + xw, offsetY + yh, sampler);
            texture.setFloatRed(xw, yh, value);

            // Interior cells are copied from the source unchanged.
            for (int x = 1; x < this.width - 1; x++) {
                for (int y = 1; y < this.height - 1; y++) {
                    final int sx = offsetX + x;
                    final int sy = offsetY + y;
                    value = sampler.sample(sx, sy);
                    texture.setFloatRed(x, y, value);
                }
            }
        } else if (edgeMode == EdgeMode.Normal) {
            // Straight copy of the source at (offsetX+x, offsetY+y) for all cells.
            for (int x = 0; x < this.width; x++) {
                for (int y = 0; y < this.height; y++) {
                    final int sx = offsetX + x;
                    final int sy = offsetY + y;
                    final float value = sampler.sample(sx, sy);
                    texture.setFloatRed(x, y, value);
                }
            }
        }
    }

    public void setSquareAt(int size, int px, int py) {
        setRegion(size, size, px, py);
    }

    /**
     * The new size is stored first so fillTexture loops over it. Example: (32,32,0,0) the first
     * time allocates and fills; the same call again returns early; (32,32,0,8) sets dirty and
     * refills in place.
     */
    public void setRegion(int newWidth, int newHeight, int px, int py) {
        this.width = newWidth;
        this.height = newHeight;

        if (this.offsetX != px || this.offsetY != py) {
            this.dirty = true;
            this.offsetX = px;
            this.offsetY = py;
        }

        // Allocation depends on size alone; a move keeps the existing texture.
        boolean needRealloc = texture == null || texture.getWidth() != newWidth || texture.getHeight() != newHeight;

        if (needRealloc) {
            if (texture != null) texture.setGarbage();
            TextureConfig config = new TextureConfig();
            config.wrap = TextureConfig.Wrap.Clamp;
            config.filter = filter;
            config.genMipmaps = false;
            config.allowModifications = true;
            // Single 32-bit float red channel, clamp wrapping, no mipmaps, writable.
            config.format = TextureConfig.Format.R32F;
            texture = new ScratchTexture(newWidth, newHeight, config);
        }


        // Fresh textures are filled unconditionally; reused ones only when dirty.
        if (!needRealloc) {
            if (!dirty) return;
        }

        fillTexture();
        dirty = false;
        // The new data is applied only by a later upload() call.
        uploadPending = true;
    }

    /**
     * Applies the writes at most once per refill; isReady stays false until this runs.
     */
    public void upload() {
        if (uploadPending && texture != null) {
            texture.apply();
            uploadPending = false;
        }
    }
}
