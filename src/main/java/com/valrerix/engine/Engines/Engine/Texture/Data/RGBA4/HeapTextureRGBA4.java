/*
 * Holds a texture's pixels as an int array, one packed color per pixel, so they can be read and
 * edited channel by channel on the CPU and then copied into an Android Bitmap for upload to the
 * bound GL 2D texture. Pixels come either from a decoded image file or from a new ARGB_4444 bitmap
 * whose array starts all white. Every accessor checks the coordinates, maps (x, y) to an array
 * index with determineIndex, and does its conversion through the ColorINT returned by
 * colorTL.get(). apply() runs the superclass upload and then, when modifications are not allowed,
 * drops the array and bitmap, so a later apply, fillData or refillData throws.
 */
package com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Texture.Data.HeapTexture;
import com.valrerix.engine.Engines.Engine.Texture.Utils.BitmapLoader;
import com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions.FailedToLoadTexture;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;

public class HeapTextureRGBA4 extends HeapTexture {

    /**
     * Filled row by row with stride width, so bitmap pixel (x, y) is copied to index y * width +
     * x. Set to null by apply() for non-modifiable textures; after that, every accessor's array
     * access fails inside its try block and is only printed.
     */
    private int[] pixels;

    /**
     * Target that the array is copied into before each GL upload; released together with pixels.
     */
    private Bitmap bitmap;


    /**
     * Decodes state.inputFile through BitmapLoader and wraps the result, throwing
     * FailedToLoadTexture when the decode yields null rather than building a texture around a null
     * bitmap.
     */
    public static HeapTextureRGBA4 loadFile(Context context, BitmapLoader.State state, TextureConfig config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With scaling off, the decoded bitmap keeps the file's own pixel size, so width and
        // height match the image.
        options.inScaled = false;
        // Must be mutable because fillData and refillData call setPixels on this same bitmap,
        // which Android rejects on an immutable bitmap.
        options.inMutable = true;

        Bitmap bitmap = BitmapLoader.loadBitmap(context, options, state.inputFile, false);

        if (bitmap == null) {
            throw new FailedToLoadTexture("Cannot load bitmap (" + state.inputFile + ")");
        }

        return new HeapTextureRGBA4(bitmap, config);
    }



    /**
     * Copies every pixel of the given bitmap into the array; width and height are set by the
     * superclass first. For example, a 4x2 bitmap gives an 8-entry array whose second row starts
     * at index 4.
     */
    public HeapTextureRGBA4(Bitmap bitmap, TextureConfig config) {
        super(bitmap, config);

        this.bitmap = bitmap;
        pixels = new int[this.width * this.height];

        this.bitmap.getPixels(this.pixels, 0, this.width, 0, 0, this.width, this.height);
    }

    /**
     * Creates a blank texture whose bitmap stays empty until fillData copies the array into it.
     */
    public HeapTextureRGBA4(int width, int height, boolean allowModifications, TextureConfig config) {
        super(width, height, allowModifications, config);

        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        this.pixels = new int[width * height];


        // Writing white into every entry means an untouched texture uploads as white instead of 0,
        // the transparent black that a new int array would hold.
        int defaultColor = ColorINT.white().intColor;

        for (int i = 0; i < this.pixels.length; ++i) {

            this.pixels[i] = defaultColor;
        }
    }

    /**
     * Allocates a new ColorINT on every call; the three-argument overload lets a caller reuse one
     * in a loop.
     */
    public ColorINT get(int x, int y) {
        return get(x, y, new ColorINT());
    }

    /**
     * Writes the pixel into the caller's color and returns it. An out-of-range coordinate throws
     * IndexOutOfBoundsException from validateCoordinates, which sits outside the try and so
     * reaches the caller; a failure inside the try is printed and returns color unchanged.
     */
    public ColorINT get(int x, int y, ColorINT color) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                color.set(pixels[determineIndex(x, y)]);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return color;
    }

    /**
     * Converts the packed pixel through the colorTL ColorINT and returns one channel as a float.
     * This getter and the seven after it return 0 when the lookup throws inside the try, so a 0
     * result cannot be told apart from a real zero channel.
     */
    public float getFloatRed(int x, int y) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                ColorINT tl = colorTL.get();
                tl.set(pixels[determineIndex(x, y)]);

                return tl.getFRed();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return 0f;
    }

    public float getFloatGreen(int x, int y) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                ColorINT tl = colorTL.get();
                tl.set(pixels[determineIndex(x, y)]);

                return tl.getFGreen();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return 0f;
    }

    public float getFloatBlue(int x, int y) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                ColorINT tl = colorTL.get();
                tl.set(pixels[determineIndex(x, y)]);

                return tl.getFBlue();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return 0f;
    }

    public float getFloatAlpha(int x, int y) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                ColorINT tl = colorTL.get();
                tl.set(pixels[determineIndex(x, y)]);

                return tl.getFAlpha();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return 0f;
    }

    /**
     * Same pattern as the float getters, but returns the integer channel value.
     */
    public int getIntRed(int x, int y) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                ColorINT tl = colorTL.get();
                tl.set(pixels[determineIndex(x, y)]);

                return tl.getRed();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public int getIntGreen(int x, int y) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                ColorINT tl = colorTL.get();
                tl.set(pixels[determineIndex(x, y)]);

                return tl.getGreen();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public int getIntBlue(int x, int y) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                ColorINT tl = colorTL.get();
                tl.set(pixels[determineIndex(x, y)]);

                return tl.getBlue();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public int getIntAlpha(int x, int y) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                ColorINT tl = colorTL.get();
                tl.set(pixels[determineIndex(x, y)]);

                return tl.getAlpha();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Copies the color into the scratch ColorINT and stores only its packed int, so the caller's
     * object is never kept by the texture.
     */
    public void set(int x, int y, ColorINT color) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                ColorINT colorINT = colorTL.get();

                colorINT.set(color);
                pixels[determineIndex(x, y)] = colorINT.intColor;


            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void set(int x, int y, int r, int g, int b, int a) {
        if (validate()) {
            validateCoordinates(x, y);

            try {


                ColorINT tl = colorTL.get();
                // setInts receives alpha first (a, r, g, b), unlike this method's r, g, b, a
                // parameter order.
                tl.setInts(a, r, g, b);
                pixels[determineIndex(x, y)] = tl.intColor;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Float counterpart of the previous method; setFloats also takes alpha first.
     */
    public void set(int x, int y, float r, float g, float b, float a) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                int index = determineIndex(x, y);
                ColorINT tl = colorTL.get();
                tl.setFloats(a, r, g, b);
                pixels[index] = tl.intColor;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces red, green and blue while keeping the pixel's current alpha.
     */
    public void set(int x, int y, int r, int g, int b) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                int index = determineIndex(x, y);
                ColorINT tl = colorTL.get();
                // Loading the stored pixel first is what keeps its alpha; without it, the alpha
                // written back would be whatever the scratch ColorINT held before.
                tl.set(this.pixels[index]);
                tl.setInts(r, g, b);

                pixels[index] = tl.intColor;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void set(int x, int y, float r, float g, float b) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                int index = determineIndex(x, y);
                ColorINT tl = colorTL.get();
                tl.set(this.pixels[index]);
                tl.setFloats(r, g, b);

                pixels[index] = tl.intColor;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read-modify-write of one channel: the stored pixel is loaded, only red changes, and the
     * result is written back. The seven setters after this one follow the same steps for the other
     * channels and for integer values.
     */
    public void setFloatR(int x, int y, float value) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                int index = determineIndex(x, y);
                ColorINT tl = colorTL.get();
                tl.set(pixels[index]);
                tl.setFRed(value);

                pixels[index] = tl.intColor;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void setFloatG(int x, int y, float value) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                int index = determineIndex(x, y);
                ColorINT tl = colorTL.get();
                tl.set(pixels[index]);
                tl.setFGreen(value);
                pixels[index] = tl.intColor;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void setFloatB(int x, int y, float value) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                int index = determineIndex(x, y);
                ColorINT tl = colorTL.get();
                tl.set(pixels[index]);
                tl.setFBlue(value);
                pixels[index] = tl.intColor;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void setFloatA(int x, int y, float value) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                int index = determineIndex(x, y);
                ColorINT tl = colorTL.get();
                tl.set(pixels[index]);
                tl.setFAlpha(value);
                pixels[index] = tl.intColor;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Integer form of the single-channel setters; the value goes through ColorINT.setRed, so any
     * range rule is ColorINT's.
     */
    public void setIntR(int x, int y, int value) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                int index = determineIndex(x, y);
                ColorINT tl = colorTL.get();
                tl.set(pixels[index]);
                tl.setRed(value);
                pixels[index] = tl.intColor;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void setIntG(int x, int y, int value) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                int index = determineIndex(x, y);
                ColorINT tl = colorTL.get();
                tl.set(pixels[index]);
                tl.setGreen(value);
                pixels[index] = tl.intColor;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void setIntB(int x, int y, int value) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                int index = determineIndex(x, y);
                ColorINT tl = colorTL.get();
                tl.set(pixels[index]);
                tl.setBlue(value);
                pixels[index] = tl.intColor;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void setIntA(int x, int y, int value) {
        if (validate()) {
            validateCoordinates(x, y);

            try {
                int index = determineIndex(x, y);
                ColorINT tl = colorTL.get();
                tl.set(pixels[index]);
                tl.setAlpha(value);
                pixels[index] = tl.intColor;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a non-modifiable texture this can succeed only once, because the arrays are released
     * after the first upload and the null check then throws.
     */
    @Override
    public int apply() {

        if (pixels == null) {
            throw new RuntimeException("Can't apply on a non-modifiable texture");
        }

        int returned = super.apply();

        if (!allowModifications) {
            this.pixels = null;
            bitmap = null;
        }

        return returned;
    }

    @Override
    public void fillData() {
        if (pixels == null) {
            throw new RuntimeException("Can't fill null pixels");
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

    }

    @Override
    public void refillData() {
        if (pixels == null) {
            throw new RuntimeException("Can't fill null pixels");
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
    }

    /**
     * Checks x before y, so when both are out of range only the x message is reported.
     */
    private void validateCoordinates(int x, int y) {
        if (x < 0 || x >= width) {
            throw new IndexOutOfBoundsException("x(" + x + ") needs to be >= 0 and < width(" + width + ")");
        } else if (y < 0 || y >= height) {
            throw new IndexOutOfBoundsException("y(" + y + ") needs to be >= 0 and < height(" + height + ")");
        }

    }

    /**
     * Every accessor is gated on this; it returns true, so the coordinate check always runs.
     */
    private boolean validate() {
        return true;
    }
}
