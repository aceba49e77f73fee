/*
 * Copies a width-by-height window of a four-channel height source, starting at offsetX/offsetY,
 * into a modifiable scratch texture and queues it for upload. resizeAndOffset is the entry point:
 * it stores the new size and offset, reuses or recreates the texture, fills it through
 * updatePixels and sets pendingUpload, after which flush applies the texture once. updatePixels
 * reads every channel through the four Sampler fields, which forward to the source. In
 * BillinearBorders mode the directional sample methods blend edge and corner pixels with
 * neighbours outside the window. The dirty flag, set by the constructor, refresh and offset
 * changes, decides whether a same-size resize refills anything.
 */
package app.terrain.buffer;

import android.graphics.Bitmap;
import android.os.Build;

import com.valrerix.engine.Engines.Engine.Texture.ScratchTexture;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;

/**
 * Holds mutable state (size, offset, texture, flags) with no locking; only the scratch color is
 * per thread.
 */
public class HeightMap {

    /**
     * getSize is the upper bound used by the border blending: a neighbour coordinate is sampled
     * only if it lies in [0, getSize()) on each axis, and the same bound serves both x and y.
     */
    public interface HeightSource {
        void refresh();
        int getSize();

        float getRed(int x, int y);
        float getGreen(int x, int y);
        float getBlue(int x, int y);
        float getAlpha(int x, int y);
    }

    /**
     * Every channel reads 0 and the size is 0, so border blending never finds a neighbour and each
     * edge pixel keeps its own sample.
     */
    public static class ZeroSource implements HeightSource{
        @Override
        public void refresh() { }

        @Override
        public int getSize() { return 0; }

        @Override
        public float getRed(int x, int y) {
            return 0;
        }

        @Override
        public float getGreen(int x, int y) {
            return 0;
        }

        @Override
        public float getBlue(int x, int y) {
            return 0;
        }

        @Override
        public float getAlpha(int x, int y) {
            return 0;
        }
    }

    /**
     * Every channel reads 1; with size 0 the border pass sees no neighbours, so the whole window
     * comes out as 1 in all channels.
     */
    public static class UnitSource implements HeightSource{
        @Override
        public void refresh() { }

        @Override
        public int getSize() { return 0; }

        @Override
        public float getRed(int x, int y) {
            return 1f;
        }

        @Override
        public float getGreen(int x, int y) {
            return 1f;
        }

        @Override
        public float getBlue(int x, int y) {
            return 1f;
        }

        @Override
        public float getAlpha(int x, int y) {
            return 1f;
        }
    }

    /**
     * Same as ZeroSource except alpha, which reads 1 instead of 0.
     */
    public static class FlatSource implements HeightSource{
        @Override
        public void refresh() { }

        @Override
        public int getSize() { return 0; }

        @Override
        public float getRed(int x, int y) {
            return 0;
        }

        @Override
        public float getGreen(int x, int y) {
            return 0;
        }

        @Override
        public float getBlue(int x, int y) {
            return 0;
        }

        @Override
        public float getAlpha(int x, int y) {
            return 1;
        }
    }

    public final HeightSource source;
    /**
     * Null until the first resizeAndOffset and again after release; replaced whenever the
     * requested size differs from its own.
     */
    public TextureInstance texture;
    /**
     * When true, the next resizeAndOffset refills the pixels even if the texture size is
     * unchanged.
     */
    public boolean dirty = false;
    /**
     * Set after every refill and cleared by flush once the texture has been applied.
     */
    public boolean pendingUpload;

    public final SampleMode mode;
    public final TextureConfig.Filter filter;

    /**
     * Source coordinate of the window's top-left pixel; local pixel (x, y) reads source (offsetX +
     * x, offsetY + y).
     */
    public int offsetX, offsetY;
    public int width, height;
    public final Bitmap.Config format;

    /**
     * Each thread gets its own ColorINT, so updatePixels running on different threads never shares
     * this scratch color.
     */
    public static final ThreadLocal<ColorINT> threadColor = new ThreadLocal<ColorINT>() {
        @Override
        public ColorINT initialValue() {
            return new ColorINT();
        }
    };

    /**
     * Square map with BillinearBorders sampling and Nearest filtering; like every constructor it
     * creates no texture.
     */
    public HeightMap(int size, HeightSource source) {
        this(size, size, source, SampleMode.BillinearBorders, TextureConfig.Filter.Nearest);
    }

    public HeightMap(int size, HeightSource source, TextureConfig.Filter filter) {
        this(size, size, source, SampleMode.BillinearBorders, filter);
    }

    public HeightMap(int size, HeightSource source, SampleMode mode) {
        this(size, size, source, mode, TextureConfig.Filter.Nearest);
    }

    public HeightMap(int size, HeightSource source, SampleMode mode, TextureConfig.Filter filter) {
        this(size, size, source, mode, filter);
    }

    /**
     * dirty starts true so the first resizeAndOffset fills the texture; no texture exists until
     * that call.
     */
    public HeightMap(int width, int height, HeightSource source, SampleMode mode, TextureConfig.Filter filter) {
        this.width = width;
        this.height = height;
        this.source = source;
        this.dirty = true;
        this.mode = mode;
        this.filter = filter;
        // half-float format where the platform supports it (API 29+)
        this.format = Build.VERSION.SDK_INT >= 29 ? Bitmap.Config.RGBA_F16 : Bitmap.Config.ARGB_8888;
    }

    /**
     * Only marks the map dirty; the pixels are rebuilt on the next resizeAndOffset, and the
     * texture is applied on the flush after that.
     */
    public void refresh() {
        this.dirty = true;
    }

    /**
     * After this, getTexture returns null until resizeAndOffset builds a new texture.
     */
    public void release() {
        if(texture != null) {
            texture.setGarbage();
            texture = null;
        }
    }

    public TextureInstance getTexture() {
        return texture;
    }

    public int getWidth(){
        return width;
    }

    public int getHeight(){
        return height;
    }

    /**
     * Row-major index: with width 4, pixel (1, 2) maps to 4 * 2 + 1 = 9.
     */
    public final int getIndex(int x, int y) {
        return (width * y) + x;
    }

    /**
     * Reads one channel at a source coordinate, so each directional blend is written once and run
     * for all four channels.
     */
    public interface Sampler {
        float sample(int x, int y);
    }

    public static HeightSource getSource(HeightMap map) { return map.source; }

    /**
     * Each of the four samplers is bound to this map and forwards to its current source for one
     * channel.
     */
    public final Sampler redSampler = new Sampler() {
        @Override
        public float sample( int x, int y) {
            return getSource(HeightMap.this).getRed( x,y);
        }
    };

    public final Sampler greenSampler = new Sampler() {
        @Override
        public float sample( int x, int y) {
            return getSource(HeightMap.this).getGreen( x,y);
        }
    };

    public final Sampler blueSampler = new Sampler() {
        @Override
        public float sample(int x, int y) {
            return getSource(HeightMap.this).getBlue( x,y);
        }
    };

    public final Sampler alphaSampler = new Sampler() {
        @Override
        public float sample( int x, int y) {
            return getSource(HeightMap.this).getAlpha( x,y);
        }
    };

    /**
     * In every directional method, xx/yy are the local pixel position and x/y the source
     * coordinate already shifted by the offset. The neighbour coordinate is offset + local ± 1,
     * i.e. the source pixel just outside the window. The result averages the centre with whichever
     * of the side, vertical and diagonal neighbours lie inside [0, size).
     */
    public final float sampleSouthWest(int size, int xx, int yy, int x, int y, Sampler sampler) {
        float pixel = sampler.sample(x, y);
        float pix = 1;

        int x2 = offsetX + xx-1;
        int y2 = offsetY + yy+1;

        if (x2 >= 0 && x2 < size) {
            pixel += sampler.sample(x2, y);
            pix++;
        }

        if (y2 >= 0 && y2 < size) {
            pixel += sampler.sample( x, y2);
            pix++;
        }

        // The diagonal is taken only when both axes are in range, so the divisor is 1, 2 or 4, or
        // 3 when one of the two axes fails at its lower bound while the other axis is in range.
        if (x2 >= 0 && x2 < size && y2 >= 0 && y2 < size) {
            pixel += sampler.sample( x2, y2);
            pix++;
        }

        // Example: offsetX 0, offsetY 5, height 10, size 64 gives x2 = -1 (skipped) and y2 = 15
        // (used), so the result is (s(0,14) + s(0,15)) / 2.
        return pixel / pix;
    }

    public final float sampleSouthEast(int size, int xx, int yy, int x, int y, Sampler sampler) {
        float pixel = sampler.sample(x, y);
        float pix = 1;

        int x2 = offsetX + xx+1;
        int y2 = offsetY + yy+1;

        if (x2 >= 0 && x2 < size) {
            pixel += sampler.sample( x2, y);
            pix++;
        }

        if (y2 >= 0 && y2 < size) {
            pixel += sampler.sample( x, y2);
            pix++;
        }

        if (x2 >= 0 && x2 < size && y2 >= 0 && y2 < size) {
            pixel += sampler.sample( x2, y2);
            pix++;
        }

        return pixel / pix;
    }

    /**
     * Averages with the source column just left of the window; at offsetX 0, x2 is -1 and the
     * pixel keeps its own sample.
     */
    public final float sampleWest(int size, int xx, int x, int y, Sampler sampler) {
        float pixel = sampler.sample(x, y);
        int x2 = offsetX + xx-1;
        if (x2 < 0 || x2 >= size) {
            return pixel;
        } else {
            return (pixel + sampler.sample(x2, y)) / 2f;
        }
    }

    /**
     * Averages with the source row just above the window, or returns the pixel alone when offsetY
     * is 0 or that row is not below size.
     */
    public final float sampleNorth(int size, int yy, int x, int y, Sampler sampler) {
        float pixel = sampler.sample(x, y);
        int y2 = offsetY + yy-1;
        if (y2 < 0 || y2 >= size) {
            return pixel;
        } else {
            return (pixel + sampler.sample(x, y2)) / 2f;
        }
    }

    /**
     * Neighbour column is offsetX + width; with offsetX 32, width 32 and size 64 it is 64, out of
     * range, so the pixel is returned unchanged.
     */
    public final float sampleEast(int size, int xx, int x, int y, Sampler sampler) {
        float pixel = sampler.sample(x, y);

        int x2 = offsetX + xx+1;
        if (x2 < 0 || x2 >= size) {
            return pixel;
        } else {
            return (pixel + sampler.sample(x2, y)) / 2f;
        }
    }

    /**
     * Averages with the source row just below the window when offsetY + height is still below
     * size.
     */
    public final float sampleSouth(int size, int yy, int x, int y, Sampler sampler) {
        float pixel = sampler.sample(x, y);

        int y2 = offsetY + yy+1;
        if (y2 < 0 || y2 >= size) {
            return pixel;
        } else {
            return (pixel + sampler.sample( x, y2)) / 2f;
        }
    }

    /**
     * For the top-left corner both neighbour coordinates are offset - 1, so a window at (0, 0)
     * keeps only its own sample.
     */
    public final float sampleNorthWest(int size, int xx, int yy, int x, int y, Sampler sampler) {
        float pixel = sampler.sample(x, y);
        float pix = 1;

        int x2 = offsetX + xx-1;
        int y2 = offsetY + yy-1;

        if (x2 >= 0 && x2 < size) {
            pixel = pixel + sampler.sample( x2, y);
            pix++;
        }

        if (y2 >= 0 && y2 < size) {
            pixel += sampler.sample( x, y2);
            pix++;
        }

        if (x2 >= 0 && x2 < size && y2 >= 0 && y2 < size) {
            pixel += sampler.sample( x2, y2);
            pix++;
        }

        return pixel / pix;
    }

    /**
     * Top-right corner: the x neighbour lies past the right edge, the y neighbour above the top
     * edge.
     */
    public final float sampleNorthEast(int size, int xx, int yy, int x, int y, Sampler sampler) {
        float pixel = sampler.sample(x, y);
        float pix = 1;

        int x2 = offsetX + xx+1;
        int y2 = offsetY + yy-1;

        if (x2 >= 0 && x2 < size) {
            pixel += sampler.sample( x2, y);
            pix++;
        }

        if (y2 >= 0 && y2 < size) {
            pixel += sampler.sample( x, y2);
            pix++;
        }

        if (x2 >= 0 && x2 < size && y2 >= 0 && y2 < size) {
            pixel += sampler.sample( x2, y2);
            pix++;
        }

        return pixel / pix;
    }

    // In bilinear-border mode, edge and corner pixels are averaged with the source pixels just outside this region.
    public final void updatePixels() {
        // Read before the source is refreshed, so the bounds come from the source's state at
        // entry.
        final int size = source.getSize();
        source.refresh();

        // Requires texture to be non-null; resizeAndOffset guarantees this by creating it before
        // calling here.
        ColorINT color = threadColor.get();
        if (mode == SampleMode.BillinearBorders) {
            // The four edge loops skip both ends of each row and column; the corners are written
            // separately below, and the interior loop fills the remainder.
            for (int y = 1; y < height - 1; y++) {
                int x = 0;
                int xx = offsetX + x;
                int yy = offsetY + y;
                float r = sampleWest(size, x, xx, yy, redSampler);
                float g = sampleWest(size, x, xx, yy, greenSampler);
                float b = sampleWest(size, x, xx, yy, blueSampler);
                float a = sampleWest(size, x, xx, yy, alphaSampler);

                color.set(a, r, g, b);
                texture.setFloats(x, y, color.getFRed(), color.getFGreen(), color.getFBlue(), color.getFAlpha());
            }
            // Calls pass the local column as xx and the shifted coordinate as x, matching the
            // directional methods' parameter order.
            for (int y = 1; y < height - 1; y++) {
                int x = width - 1;
                int xx = offsetX + x;
                int yy = offsetY + y;
                float r = sampleEast(size, x, xx, yy, redSampler);
                float g = sampleEast(size, x, xx, yy, greenSampler);
                float b = sampleEast(size, x, xx, yy, blueSampler);
                float a = sampleEast(size, x, xx, yy, alphaSampler);

                color.set(a, r, g, b);
                texture.setFloats(x, y, color.getFRed(), color.getFGreen(), color.getFBlue(), color.getFAlpha());
            }
            // Top row: blended only vertically, never sideways, because corners are excluded from
            // this loop.
            for (int x = 1; x < width - 1; x++) {
                int y = 0;
                int xx = offsetX + x;
                int yy = offsetY + y;
                float r = sampleNorth(size, y, xx, yy, redSampler);
                float g = sampleNorth(size, y, xx, yy, greenSampler);
                float b = sampleNorth(size, y, xx, yy, blueSampler);
                float a = sampleNorth(size, y, xx, yy, alphaSampler);

                color.set(a, r, g, b);
                texture.setFloats(x, y, color.getFRed(), color.getFGreen(), color.getFBlue(), color.getFAlpha());
            }
            // Bottom row, y = height - 1, blended with source row offsetY + height when it lies
            // below size.
            for (int x = 1; x < width - 1; x++) {
                int y = height - 1;
                int xx = offsetX + x;
                int yy = offsetY + y;
                float r = sampleSouth(size, y, xx, yy, redSampler);
                float g = sampleSouth(size, y, xx, yy, greenSampler);
                float b = sampleSouth(size, y, xx, yy, blueSampler);
                float a = sampleSouth(size, y, xx, yy, alphaSampler);

                color.set(a, r, g, b);
                texture.setFloats(x, y, color.getFRed(), color.getFGreen(), color.getFBlue(), color.getFAlpha());
            }

            {
                // With width 1 this corner and the top-right corner are the same pixel, and the
                // later write wins; height 1 does the same for the top and bottom rows.
                int x = 0;
                int y = 0;
                int xx = offsetX + x;
                int yy = offsetY + y;
                float r = sampleNorthWest(size, x, y, xx, yy, redSampler);
                float g = sampleNorthWest(size, x, y, xx, yy, greenSampler);
                float b = sampleNorthWest(size, x, y, xx, yy, blueSampler);
                float a = sampleNorthWest(size, x, y, xx, yy, alphaSampler);
                color.set(a, r, g, b);
                texture.setFloats(x, y, color.getFRed(), color.getFGreen(), color.getFBlue(), color.getFAlpha());
            }

            {
                int x = width - 1;
                int y = 0;
                int xx = offsetX + x;
                int yy = offsetY + y;
                float r = sampleNorthEast(size, x, y, xx, yy, redSampler);
                float g = sampleNorthEast(size, x, y, xx, yy, greenSampler);
                float b = sampleNorthEast(size, x, y, xx, yy, blueSampler);
                float a = sampleNorthEast(size, x, y, xx, yy, alphaSampler);
                color.set(a, r, g, b);
                texture.setFloats(x, y, color.getFRed(), color.getFGreen(), color.getFBlue(), color.getFAlpha());
            }

            {
                int x = 0;
                int y = height - 1;
                int xx = offsetX + x;
                int yy = offsetY + y;

                float r = sampleSouthWest(size, x, y, xx, yy, redSampler);
                float g = sampleSouthWest(size, x, y, xx, yy, greenSampler);
                float b = sampleSouthWest(size, x, y, xx, yy, blueSampler);
                float a = sampleSouthWest(size, x, y, xx, yy, alphaSampler);
                color.set(a, r, g, b);

                // An IndexOutOfBoundsException from this one write is printed with the map and
                // pixel sizes, and the remaining pixels are still written.
                try {
                    texture.setFloats(x, y, color.getFRed(), color.getFGreen(), color.getFBlue(), color.getFAlpha());
                } catch (IndexOutOfBoundsException e) {
                    System.out.println("INFO ERROR: " + width + ", " + height + " vs " + x + ", " + y);
                    e.printStackTrace();
                }
            }

            {
                int x = width - 1;
                int y = height - 1;
                int xx = offsetX + x;
                int yy = offsetY + y;
                float r = sampleSouthEast(size, x, y, xx, yy, redSampler);
                float g = sampleSouthEast(size, x, y, xx, yy, greenSampler);
                float b = sampleSouthEast(size, x, y, xx, yy, blueSampler);
                float a = sampleSouthEast(size, x, y, xx, yy, alphaSampler);
                color.set(a, r, g, b);
                texture.setFloats(x, y, color.getFRed(), color.getFGreen(), color.getFBlue(), color.getFAlpha());
            }

            // Interior pixels are copied straight from the source with no blending.
            for (int x = 1; x < width - 1; x++) {
                for (int y = 1; y < height - 1; y++) {
                    int xx = offsetX + x;
                    int yy = offsetY + y;
                    float r = redSampler.sample( xx, yy);
                    float g = greenSampler.sample( xx, yy);
                    float b = blueSampler.sample( xx, yy);
                    float a = alphaSampler.sample( xx, yy);

                    color.set(a, r, g, b);
                    texture.setFloats(x, y, color.getFRed(), color.getFGreen(), color.getFBlue(), color.getFAlpha());
                }
            }
        } else if (mode == SampleMode.Normal) {
            // Normal mode copies every pixel, edges included, straight from the source window.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    int xx = offsetX + x;
                    int yy = offsetY + y;
                    float r = redSampler.sample( xx, yy);
                    float g = greenSampler.sample( xx, yy);
                    float b = blueSampler.sample( xx, yy);
                    float a = alphaSampler.sample( xx, yy);

                    color.set(a, r, g, b);
                    texture.setFloats(x, y, color.getFRed(), color.getFGreen(), color.getFBlue(), color.getFAlpha());
                }
            }
        }
    }

    /**
     * Square shortcut: equal width and height, same offset rules as resizeAndOffset.
     */
    public void resizeSquare(int size, int offsetX, int offsetY) {
        resizeAndOffset(size, size, offsetX, offsetY);
    }

    /**
     * Width and height are stored before the texture check, so getWidth/getHeight report the new
     * size even when the call returns early.
     */
    public void resizeAndOffset(final int width, final int height, final int offsetX, final int offsetY) {
        this.width = width;
        this.height = height;
        // Only a changed offset marks the map dirty; a size change alone recreates the texture
        // below instead.
        if (this.offsetX != offsetX || this.offsetY != offsetY) {
            this.dirty = true;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
        // Early return leaves pendingUpload as it was, so an earlier unflushed refill is still
        // uploaded by flush.
        if (texture != null && texture.getWidth() == width && texture.getHeight() == height) {
            // same size: only refill when dirty
            if (!dirty) return;
        } else {
            // The old texture is marked as garbage before being replaced, so no texture is leaked
            // on a size change.
            if (this.texture != null) {
                this.texture.setGarbage();
            }

            // Clamp wrapping, no mipmaps and modifications allowed, using the filter chosen at
            // construction.
            final TextureConfig conf = new TextureConfig();
            conf.wrap = TextureConfig.Wrap.Clamp;
            conf.filter = filter;
            conf.genMipmaps = false;
            conf.allowModifications = true;

            // A new texture is always filled below, even when dirty is false.
            this.texture = new ScratchTexture(width, height, conf);
        }

        // Pixels are written into the texture's data here but not applied; pendingUpload defers
        // that to flush.
        updatePixels();
        this.dirty = false;
        this.pendingUpload = true;
    }

    /**
     * Must follow resizeAndOffset to make new pixels take effect; calling it repeatedly applies
     * the texture only once per refill.
     */
    public void flush() {
        if (pendingUpload && texture != null) {
            texture.apply();
            pendingUpload = false;
        }
    }

    public enum SampleMode {
        Normal,
        BillinearBorders;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static SampleMode[] allModes() {
            return new SampleMode[]{Normal, BillinearBorders};
        }
    }
}
