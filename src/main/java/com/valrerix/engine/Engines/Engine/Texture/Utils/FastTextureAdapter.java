/*
 * Wraps a texture so its red, green, blue and alpha channels can be read and written by (x, y) as
 * floats, either through an in-memory copy or straight on the texture. tryAlloc tries to copy
 * every pixel into a Pixel grid and hands the grid, or null, to the private constructor. The
 * constructor then fixes one Listener for the adapter's lifetime, and every public getter and
 * setter forwards to it. With the copy, edits stay local until apply() writes them all back;
 * without it, each call goes to the texture at once.
 */
package com.valrerix.engine.Engines.Engine.Texture.Utils;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.MemoryHelper.MemoryHelper;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;

public class FastTextureAdapter {

    /**
     * Width and height are read from the texture once, at construction. The buffered apply() loops
     * over these values, so a texture resized later is not picked up.
     */
    private final int width;
    private final int height;
    private TextureInstance texture;
    /**
     * Chosen once in the constructor: the grid-backed strategy when a copy exists, otherwise the
     * direct one.
     */
    private final Listener listener;

    /**
     * Never returns null. ratio is passed unchanged to MemoryHelper.requireHeap after each pixel
     * is copied, and a false result abandons the copy so the adapter runs in direct mode.
     */
    public static FastTextureAdapter tryAlloc(TextureInstance texture, float ratio) {
        Pixel[][] pixel = null;
        int width = texture.getWidth(), height = texture.getHeight();

        try {
            // The grid is indexed [x][y], with width columns of height entries, and holds one
            // Pixel object per pixel. For example, 512×512 gives 262144 objects of four floats
            // each.
            Pixel[][] pixels = new Pixel[width][height];

            if (pixels != null)
            for (int i = 0; i < width; i++) {
                for (int i1 = 0; i1 < height; i1++) {
                    if (pixels == null)
                        break;
                    else {
                        Pixel _pixel = new Pixel();
                        _pixel.red = texture.getFloatRed(i, i1);
                        _pixel.green = texture.getFloatGreen(i, i1);
                        _pixel.blue = texture.getFloatBlue(i, i1);
                        _pixel.alpha = texture.getFloatAlpha(i, i1);

                        pixels[i][i1] = _pixel;

                        // Not enough heap left: fall back to direct texture access
                        if (!MemoryHelper.requireHeap(ratio)) {
                            pixels = null;
                            break;
                        }
                    }
                }

                // The inner break only leaves the current column, so this check is what stops the
                // outer loop once the copy has been dropped.
                if (pixels == null) {
                    break;
                }
            }

            // Reached only when the loops finish. The value is null if a heap check failed
            // part-way through.
            pixel = pixels;
        } catch (Exception | Error e) {
            // Any Exception or Error, including one thrown by the grid allocation, is printed and
            // swallowed. The assignment above is then skipped, pixel stays null, and the adapter
            // falls back to direct access.
            e.printStackTrace();
        }

        return new FastTextureAdapter(pixel, texture);
    }

    /**
     * Holds the two access strategies. Callers never see it; the public methods of the outer class
     * mirror it one for one.
     */
    private interface Listener {
        float getR(int x, int y);

        float getG(int x, int y);

        float getB(int x, int y);

        float getA(int x, int y);

        void setR(int x, int y, float r);

        void setG(int x, int y, float g);

        void setB(int x, int y, float b);

        void setA(int x, int y, float a);

        void set(int x, int y, float r, float g, float b, float a);

        void set(int x, int y, float r, float g, float b);

        void apply();
    }

    private FastTextureAdapter(Pixel[][] pixel, TextureInstance texture) {


        this.width = texture.getWidth();
        this.height = texture.getHeight();
        this.texture = texture;

        // Buffered mode: getters and setters touch only the copied grid, so the texture keeps its
        // old data until apply(). An index outside the grid throws ArrayIndexOutOfBoundsException.
        if (pixel != null)
                listener = new Listener() {

                    @Override
                    public float getR(int x, int y) {
                        return pixel[x][y].red;
                    }

                    @Override
                    public float getG(int x, int y) {
                        return pixel[x][y].green;
                    }

                    @Override
                    public float getB(int x, int y) {
                        return pixel[x][y].blue;
                    }

                    @Override
                    public float getA(int x, int y) {
                        return pixel[x][y].alpha;
                    }

                    @Override
                    public void setR(int x, int y, float r) {
                        pixel[x][y].red = r;
                    }

                    @Override
                    public void setG(int x, int y, float g) {
                        pixel[x][y].green = g;
                    }

                    @Override
                    public void setB(int x, int y, float b) {
                        pixel[x][y].blue = b;
                    }

                    @Override
                    public void setA(int x, int y, float a) {
                        pixel[x][y].alpha = a;
                    }

                    @Override
                    public void set(int x, int y, float r, float g, float b, float a) {
                        Pixel p = pixel[x][y];
                        p.red = r;
                        p.green = g;
                        p.blue = b;
                        p.alpha = a;

                    }

                    // The three-channel form leaves the copied alpha as it was.
                    @Override
                    public void set(int x, int y, float r, float g, float b) {
                        Pixel p = pixel[x][y];
                        p.red = r;
                        p.green = g;
                        p.blue = b;
                    }

                    @Override
                    public void apply() {
                        for (int i = 0; i < width; i++)
                            for (int i1 = 0; i1 < height; i1++) {
                                Pixel p = pixel[i][i1];
                                FastTextureAdapter.this.texture.setFloats(i, i1, p.red, p.green, p.blue, p.alpha);
                            }

                        FastTextureAdapter.this.texture.apply();
                    }
                };
        else
            listener = new Listener() {

                // Direct mode: each call goes straight to the texture, and apply() only forwards
                // to texture.apply().
                @Override
                public float getR(int x, int y) {
                    return texture.getFloatRed(x, y);
                }

                @Override
                public float getG(int x, int y) {
                    return texture.getFloatGreen(x, y);
                }

                @Override
                public float getB(int x, int y) {
                    return texture.getFloatBlue(x, y);
                }

                @Override
                public float getA(int x, int y) {
                    return texture.getFloatAlpha(x, y);
                }

                @Override
                public void setR(int x, int y, float r) {
                    texture.setFloatRed(x,y,r);
                }

                @Override
                public void setG(int x, int y, float g) {
                    texture.setFloatGreen(x,y,g);
                }

                @Override
                public void setB(int x, int y, float b) {
                    texture.setFloatBlue(x,y,b);
                }

                @Override
                public void setA(int x, int y, float a) {
                    texture.setFloatAlpha(x,y,a);
                }

                @Override
                public void set(int x, int y, float r, float g, float b, float a) {
                    texture.setFloats(x,y, r,g,b,a);
                }

                @Override
                public void set(int x, int y, float r, float g, float b) {
                    texture.setFloats(x,y, r,g,b);
                }

                @Override
                public void apply() {
                    texture.apply();
                }
            };
    }

    public float getR(int x, int y) {
        return listener.getR(x, y);
    }

    public float getG(int x, int y) {
        return listener.getG(x, y);
    }

    public float getB(int x, int y) {
        return listener.getB(x, y);
    }

    public float getA(int x, int y) {
        return listener.getA(x, y);
    }

    public void setR(int x, int y, float r) {
        listener.setR(x, y, r);
    }

    public void setG(int x, int y, float g) {
        listener.setG(x, y, g);
    }

    public void setB(int x, int y, float b) {
        listener.setB(x, y, b);
    }

    public void setA(int x, int y, float a) {
        listener.setA(x, y, a);
    }

    /**
     * Converts through ColorINT's float getters and always writes all four channels, alpha
     * included.
     */
    public void set(int x, int y, ColorINT colorINT) {
        set(x, y, colorINT.getFRed(), colorINT.getFGreen(), colorINT.getFBlue(), colorINT.getFAlpha());
    }

    public void set(int x, int y, float r, float g, float b, float a) {
        listener.set(x, y, r, g, b, a);
    }

    public void set(int x, int y, float r, float g, float b) {
        listener.set(x, y, r, g, b);
    }

    public void apply() {
        listener.apply();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * In buffered mode the returned texture does not show edits made through this adapter until
     * apply() has run.
     */
    public TextureInstance getTexture() {
        return texture;
    }

    /**
     * A mutable copy of one pixel's four float channels, as read through getFloatRed and the other
     * getters.
     */
    private static class Pixel {
        float red;
        float green;
        float blue;
        float alpha;
    }
}
