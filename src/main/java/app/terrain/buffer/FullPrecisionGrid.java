/*
 * Keeps a single-channel float texture that mirrors a rectangular window of a sampled Source, with
 * grid cell (0,0) at source coordinate (offsetX, offsetY). setRegion resizes or moves the window,
 * allocates an R32F ScratchTexture when the size changes, and refills it through fillTexture when
 * the texture is new or dirty is set; it then sets uploadPending. upload applies the data and
 * clears that flag. fillTexture either copies samples directly or, in BillinearBorders mode (the
 * default here), averages border cells with source cells just outside the window, bounded by
 * Source.getSize. isReady is true only after both steps, with no later markDirty or offset change.
 */
package app.terrain.buffer;

import android.graphics.Bitmap;
import android.os.Build;

import com.valrerix.engine.Engines.Engine.Texture.ScratchTexture;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;

public class FullPrecisionGrid {
    /**
     * Supplies every cell value; its getSize bounds which neighbour coordinates the border
     * averaging may read.
     */
    public final Source source;
    public final EdgeMode edgeMode;
    public final TextureConfig.Filter filter;
    /**
     * Null until the first setRegion call and again after releaseTexture; sample and fillTexture
     * dereference it without a check.
     */
    public TextureInstance texture;

    /**
     * Set by the constructor but overwritten by each setRegion before filling; the fill loops and
     * indexOf read the current value.
     */
    public int width;
    public int height;

    /**
     * Source coordinate of grid cell (0,0); changing it through setRegion sets dirty.
     */
    public int offsetX;
    public int offsetY;

    /**
     * The constructor sets it true; only setRegion clears it, right after fillTexture.
     */
    public boolean dirty = false;
    /**
     * True between a refill and the next upload; isReady is false while it is set.
     */
    public boolean uploadPending;
    /**
     * Delegates to the source so the edge and corner helpers can take any Sampler, while
     * fillTexture passes this one.
     */
    public final Sampler sampler = new Sampler() {
        @Override
        public float sample(int x, int y) {
            return source.sample(x, y);
        }
    };

    /**
     * Chosen by SDK level: RGBA_F16 on Android Q and newer, ARGB_8888 below; the texture config in
     * setRegion sets its own R32F format separately.
     */
    public final Bitmap.Config format;

    /**
     * Square grid with BillinearBorders and Nearest filtering as defaults.
     */
    public FullPrecisionGrid(int size, Source source) {
        this(size, size, source, EdgeMode.BillinearBorders, TextureConfig.Filter.Nearest);
    }

    public FullPrecisionGrid(int size, Source source, EdgeMode edgeMode) {
        this(size, size, source, edgeMode, TextureConfig.Filter.Nearest);
    }

    public FullPrecisionGrid(int size, Source source, EdgeMode edgeMode, TextureConfig.Filter filter) {
        this(size, size, source, edgeMode, filter);
    }

    public FullPrecisionGrid(int size, Source source, TextureConfig.Filter filter) {
        this(size, size, source, EdgeMode.BillinearBorders, filter);
    }

    public FullPrecisionGrid(int width, int height, Source source, EdgeMode edgeMode, TextureConfig.Filter filter) {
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
     * Constant 1; getSize returns 0, so the helpers find no neighbour in range and each border
     * cell keeps the centre value 1.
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
     * Constant 0 with size 0, so every filled cell is 0 in either edge mode.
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
     * prepare runs once at the start of each fillTexture, before any sample call; getSize is the
     * exclusive upper bound, with 0 as the lower bound, for the neighbour coordinates the helpers
     * check. Centre samples are not range-checked.
     */
    public interface Source {
        void prepare();

        float sample(int x, int y);

        int getSize();
    }

    /**
     * Behaves like ZeroSource: samples 0, size 0.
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
         * Builds a new array on each call, so a caller may change it without affecting others.
         */
        public static EdgeMode[] all() {
            return new EdgeMode[]{Normal, BillinearBorders};
        }
    }

    /**
     * Forces the next setRegion to refill even when size and offset are unchanged.
     */
    public void markDirty() {
        this.dirty = true;
    }

    /**
     * Hands the texture to setGarbage and drops the reference, so the next setRegion allocates a
     * new one.
     */
    public void releaseTexture() {
        if (texture != null) {
            texture.setGarbage();
            texture = null;
        }
    }

    /**
     * Row-major index using the current width: width 64 and (3,2) give 2*64+3 = 131.
     */
    public final int indexOf(int x, int y) {
        return y * width + x;
    }

    /**
     * Averages the bottom-left cell with up to three source cells: the one to its left (wx), the
     * one below (wy), and the diagonal, each only when its coordinates lie in [0,size). dx and dy
     * are grid-local; wx and wy are source coordinates. Example: offset (0,0), dy 63, size 64: wx
     * -1 and wy 64 are both out, so the centre value is returned.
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
     * Same scheme as the south-west corner, but it looks one column right and one row below; the
     * diagonal needs both in range.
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
     * Averages the centre with the source cell one column left when that column is in [0,size).
     * Example: offsetX 10 and dx 0 give wx 9; with size 64 the result is (centre + sample(9,y))/2,
     * while offsetX 0 gives wx -1 and the centre alone.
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
     * Mirror of the left edge, using the column just past dx.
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
     * Uses the row just above; x is unchanged.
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
     * Uses the row just below dy.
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
     * Up to four samples: centre, left, above and diagonal. Example: offset (0,5), size 64: wx -1
     * is out, ny 4 is in, giving (centre + sample(x,4))/2.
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
     * Right and upper neighbours; the diagonal only when both are in range.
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
     * Creates one ColorINT per thread on that thread's first get, so threads never share an
     * instance.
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
     * Reads the red channel at grid-local coordinates, so it returns the last filled value rather
     * than the live source.
     */
    public float sample(int x, int y) {
        return texture.getFloatRed(x, y);
    }

    public TextureInstance getTexture() {
        return texture;
    }

    public boolean isReady() {
        return texture != null && !uploadPending && !dirty;
    }

    /**
     * Writes each cell of the current width×height into texture; setRegion calls it only once the
     * texture matches that size.
     */
    public final void fillTexture() {
        int size = source.getSize();
        Sampler sampler = this.sampler;
        source.prepare();
        // Border columns and rows first, then the four corners, then the interior. For a 4×4 grid,
        // each edge loop writes 2 cells (8 in all), plus 4 corners and a 2×2 interior, covering
        // all 16 cells once.
        if (edgeMode == EdgeMode.BillinearBorders) {

            float value;

            // Left column without its corners; grid x 0 maps to source column offsetX.
            for (int y = 1; y < this.height - 1; y++) {
                value = sampleLeftEdge(size, 0, offsetX, offsetY + y, sampler);
                texture.setFloatRed(0, y, value);
            }

            // Last column index, shared by the right edge and both east corners.
            final int xw = this.width - 1;
            for (int y = 1; y < this.height - 1; y++) {
                value = sampleRightEdge(size, xw, offsetX + xw, offsetY + y, sampler);
                texture.setFloatRed(xw, y, value);
            }

            for (int x = 1; x < this.width - 1; x++) {
                value = sampleTopEdge(size, 0, offsetX + x, offsetY, sampler);
                texture.setFloatRed(x, 0, value);
            }

            // Last row index, shared by the bottom edge and both south corners.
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

            // Interior cells copy the source directly, with no averaging.
            for (int x = 1; x < this.width - 1; x++) {
                for (int y = 1; y < this.height - 1; y++) {
                    final int sx = offsetX + x;
                    final int sy = offsetY + y;
                    value = sampler.sample(sx, sy);
                    texture.setFloatRed(x, y, value);
                }
            }
        } else if (edgeMode == EdgeMode.Normal) {
            // Each cell, borders included, is a plain copy of the source at (offsetX+x,
            // offsetY+y).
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
     * Width and height are stored before any check so fillTexture uses the new size. Example: a
     * first call (64,64,10,20) allocates, fills and sets uploadPending; repeating it returns
     * early; changing px to 11 sets dirty and refills the same texture.
     */
    public void setRegion(int newWidth, int newHeight, int px, int py) {
        this.width = newWidth;
        this.height = newHeight;

        if (this.offsetX != px || this.offsetY != py) {
            this.dirty = true;
            this.offsetX = px;
            this.offsetY = py;
        }

        // Only a size change or a missing texture triggers allocation; an offset change alone
        // reuses the texture.
        boolean needRealloc = texture == null || texture.getWidth() != newWidth || texture.getHeight() != newHeight;

        if (needRealloc) {
            if (texture != null) texture.setGarbage();
            TextureConfig config = new TextureConfig();
            config.wrap = TextureConfig.Wrap.Clamp;
            config.filter = filter;
            config.genMipmaps = false;
            config.allowModifications = true;
            // One 32-bit float red channel written through setFloatRed, with clamp wrapping, no
            // mipmaps and writes allowed.
            config.format = TextureConfig.Format.R32F;
            texture = new ScratchTexture(newWidth, newHeight, config);
        }


        // A new texture is always filled; an existing one only when dirty.
        if (!needRealloc) {
            if (!dirty) return;
        }

        fillTexture();
        dirty = false;
        // The written data reaches the texture only when upload() runs.
        uploadPending = true;
    }

    /**
     * Applies pending writes once and clears the flag; until then isReady stays false.
     */
    public void upload() {
        if (uploadPending && texture != null) {
            texture.apply();
            uploadPending = false;
        }
    }
}
