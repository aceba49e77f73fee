/*
 * Wraps a texture whose pixels live in a native buffer reached through a long handle, giving
 * per-pixel reads and writes, region copies, GPU upload and binding, and image export over JNI
 * calls. A constructor first obtains a handle from nativeTryCreate, then either allocates an empty
 * buffer of the given size or loads a file into it, and finally registers the handle with the
 * shared bufferRegistry so the buffer can be deleted later through deleteBuffer. Pixel writers
 * check mutability, liveness and bounds in that order before scaling values to 0..255 chars for
 * the native setters. GPU use runs in order: uploadToGpu sets gpuReady, and only then does
 * bindToGpu succeed.
 */
package com.valrerix.game.Engines.Engine.Texture.Data;

import app.assets3.AssetExtractor;
import assets.AssetLoader;
import app.exception2.AssetException;
import app.exception2.ConfigException;
import app.exception2.PhysicsException;
import app.exception2.RenderException;
import app.exception2.ScriptException;
import app.world.Engine;

import android.content.Context;
import android.graphics.Bitmap;

import buffer.cleanup.BufferCleaner;
import buffer.cleanup.DeferredBufferCleaner;
import buffer.cleanup.TrackedBuffer;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.Texture.Utils.TextureConfig;

import math.MathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeTextureRGB5A1 extends BaseTexture {
    /**
     * Handle of the native buffer that every native call in this class receives; set by the
     * constructors, then replaced with -1 by releaseBuffer and with 0 by releaseHandle.
     */
    public long nativeHandle;
    /**
     * True only after a native apply returned a non-negative code (or after setGpuReady sets it);
     * bindToGpu and the GPU branches of exportToFile refuse to work while it is false.
     */
    public boolean gpuReady;

    /**
     * Fixed at construction: either the requested size or, for file loads, the size the native
     * side reports after loading; checkBounds and copyRegionFrom validate coordinates against
     * these.
     */
    public final int width, height;

    /**
     * Gates every pixel reader and writer through checkModifiable, so a texture built without
     * modifications allowed cannot be read or written per pixel from Java.
     */
    public final boolean modifiable;

    public final TextureConfig config;

    /**
     * The filter and wrap ints follow the mapping in the constructors: filter 0 default, 1
     * BiLinear, 2 TriLinear; wrap 0 default, 1 Repeat, 2 MirrorRepeat.
     */
    public static native long nativeAllocBuffer(long context, int width, int height, boolean modifiable, boolean genMipmaps, int filter, int wrap);

    private static native boolean nativeBind(long context);

    private static native int nativeApply(long context);

    private static native float nativeLostOGLContext(long context);

    private static native char nativeGetPixelA(long context, int x, int y);

    private static native char nativeGetPixelR(long context, int x, int y);

    private static native char nativeGetPixelG(long context, int x, int y);

    private static native char nativeGetPixelB(long context, int x, int y);

    private static native void nativeSetPixelRGB(long context, int x, int y, char r, char g, char b);

    private static native void nativeSetPixelB(long context, int x, int y, char b);

    private static native void nativeSetPixelG(long context, int x, int y, char g);

    private static native void nativeSetPixelR(long context, int x, int y, char r);

    private static native void nativeSetPixelRGBA(long context, int x, int y, char r, char g, char b, char a);

    private static native void nativeSetPixelA(long context, int x, int y, char a);

    /**
     * Takes the flag as an int; setMipmapEnabled passes 1 for true and 0 for false.
     */
    private static native void nativeSetMipmapEnabled(long context, int b);

    private static native int nativeIsMipmapEnabled(long context);

    private static native int nativeGetWidth(long context);

    private static native int nativeGetHeight(long context);

    private static native boolean nativePaint(long context, long dst, int x, int y, int width, int height);

    private static native void nativeDeleteBuffer(long buffer);

    public static native long nativeTryCreate();

    /**
     * Loads the image at path into an already created handle and returns false on failure, which
     * the asset constructor turns into a ConfigException.
     */
    public static native boolean nativeLoadExternalFile(long context, boolean canWork, boolean mipmapEnabled, int filter, int wrap, String path);

    private boolean loadFromFile(long handle, boolean modifiable, boolean genMipmaps, int filter, int wrap, String path) {

        return nativeLoadExternalFile(handle, modifiable, genMipmaps, filter, wrap, path);
    }

    private long allocBuffer(long handle, int width, int height, boolean modifiable, boolean genMipmaps, int filter, int wrap) {
        return nativeAllocBuffer(handle, width, height, modifiable, genMipmaps, filter, wrap);
    }

    private boolean bindNative(long context) {
        return nativeBind(context);
    }

    private int applyToGpu(long context) {
        // The code is kept in applyResult so getApplyResult can report the last native apply
        // outcome; a negative code marks failure.
        applyResult = nativeApply(context);
        // gpuReady follows the code: for example 0 or 3 makes the texture bindable, while -2
        // leaves it unbindable.
        gpuReady = applyResult >= 0;

        return applyResult;
    }

    private void notifyContextLost(long context) {
        nativeLostOGLContext(context);
    }

    private long createNativeBuffer() {
        return nativeTryCreate();
    }


    /**
     * Starts at -1, a failure-range value, so getApplyResult reports failure until an upload has
     * succeeded.
     */
    public int applyResult = -1;

    private char readRed(long context, int x, int y) {
        return nativeGetPixelR(context, x, y);
    }

    private char readGreen(long context, int x, int y) {
        return nativeGetPixelG(context, x, y);
    }

    private char readBlue(long context, int x, int y) {
        return nativeGetPixelB(context, x, y);
    }

    private void writeRed(long context, int x, int y, char r) {
        nativeSetPixelR(context, x, y, r);
    }

    private void writeGreen(long context, int x, int y, char g) {
        nativeSetPixelG(context, x, y, g);
    }

    private void writeBlue(long context, int x, int y, char b) {
        nativeSetPixelB(context, x, y, b);
    }

    private void writeRGB(long context, int x, int y, char r, char g, char b) {
        nativeSetPixelRGB(context, x, y, r, g, b);
    }


    private void setMipmapEnabled(long context, boolean b) {
        // The boolean is encoded as 1 or 0 for the native side; isMipmapEnabled decodes by
        // treating only 1 as true.
        nativeSetMipmapEnabled(context, b ? 1 : 0);
    }

    private boolean isMipmapEnabled(long context) {
        return nativeIsMipmapEnabled(context) == 1;
    }

    private int getNativeWidth(long context) {
        return nativeGetWidth(context);
    }

    private int getNativeHeight(long context) {
        return nativeGetHeight(context);
    }

    /**
     * Copies a source texture into the w by h region starting at (x, y), using one native call
     * when both textures are native and the source reports a non-negative pointer, and otherwise a
     * per-pixel Java loop.
     */
    private void paintFrom(BaseTexture from, int x, int y, int w, int h) {
        // This texture's isNative always returns true, so the fast path depends on the source
        // being native and loaded.
        if (this.isNative() && from.isNative()) {
            if (from.isLoaded()) {
                long dst = from.getNativePointer();

                if (dst >= 0) {
                    // A false result from the native copy is turned into an exception rather than
                    // falling back to the Java loop.
                    if (!nativePaint(nativeHandle, from.getNativePointer(), x, y, w, h)) {
                        throw new RuntimeException("Native paint failed!");
                    }

                    // Returning here skips the per-pixel loop, which would otherwise repeat the
                    // copy.
                    return;
                }
            }

        }

        int fromWidth = from.getWidth();
        int fromHeight = from.getHeight();

        int endX = x + w;
        int endY = y + h;

        ColorINT color = new ColorINT();

        // Nearest-pixel scaling: each target pixel maps to a fractional position across the
        // source. With w = 3 and a source 5 wide, offsets 0, 1, 2 give fx 0, 0.5, 1 and source
        // columns 0, 2, 4.
        for (int ix = x; ix < endX; ix++) {
            for (int iy = y; iy < endY; iy++) {
                // With w equal to 1 this computes 0 / 0f, which is NaN, and the int cast below
                // turns NaN into 0, so a one-pixel-wide region samples source column 0.
                float fx = (ix - x) / (w - 1f);
                float fy = (iy - y) / (h - 1f);

                int dx = (int) (fx * (fromWidth - 1));
                int dy = (int) (fy * (fromHeight - 1));

                // Reads through the source's readColor and writes through this texture's
                // setPixelColor, so both textures go through their own mutability and bounds
                // checks here.
                from.readColor(dx, dy, color);

                this.setPixelColor(ix, iy, color);
            }
        }

    }

    public final void writeRGBA(long context, int x, int y, char r, char g, char b, char a) {
        nativeSetPixelRGBA(context, x, y, r, g, b, a);
    }

    public final char readAlpha(long context, int x, int y) {
        return nativeGetPixelA(context, x, y);
    }

    public final void writeAlpha(long context, int x, int y, char a) {
        nativeSetPixelA(context, x, y, a);
    }


    /**
     * Creates a empty unloaded texture
     *
     * @param width  width
     * @param height height
     */
    public NativeTextureRGB5A1(int width, int height) {
        // A null config resolves to modifiable false in the constructor this delegates to.
        this(width, height, (TextureConfig) null);
    }

    /**
     * Creates a empty unloaded texture
     *
     * @param width  width
     * @param height height
     */
    public NativeTextureRGB5A1(int width, int height, TextureConfig config) {
        // Mutability is taken from config.allowModifications; a null config gives a read-only
        // texture.
        this(width, height, config != null && config.allowModifications, config);
    }

    /**
     * Creates a empty unloaded texture
     *
     * @param width      width
     * @param height     height
     * @param modifiable modifiable
     */
    public NativeTextureRGB5A1(
            int width,
            int height,
            boolean modifiable
    ) {
        // Passing a null config makes the main constructor build a default config whose
        // allowModifications matches this flag.
        this(width, height, modifiable, null);
    }

    /**
     * Creates a empty unloaded texture
     *
     * @param width      width
     * @param height     height
     * @param modifiable modifiable
     * @param config     texture config if null, a default will be created
     */
    public NativeTextureRGB5A1(
            int width,
            int height,
            boolean modifiable,
            TextureConfig config
    ) {
        // Zero or negative sizes are rejected before any native handle is created, so a failed
        // call leaves nothing to release.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Width and height can't be <= 0");
        }


        this.width = width;
        this.height = height;

        this.modifiable = modifiable;

        if (config == null) {
            // A freshly built config gets allowModifications copied from the flag, so the config
            // and the modifiable field agree. A caller-supplied config is kept as given, even if
            // its allowModifications differs from the flag.
            this.config = new TextureConfig();
            this.config.allowModifications = modifiable;
        } else {
            this.config = config;
        }

        // The handle must exist before allocBuffer, which sizes the buffer behind it.
        nativeHandle = createNativeBuffer();

        int f, w;

        // Maps the config's filter enum to the native int code, so for example TriLinear becomes
        // 2; any other value becomes 0.
        switch (this.config.filter) {
            case BiLinear -> f = 1;
            case TriLinear -> f = 2;
            default -> f = 0;
        }

        // Maps the wrap enum the same way: Repeat is 1, MirrorRepeat is 2, anything else is 0.
        switch (this.config.wrap) {
            case Repeat -> w = 1;
            case MirrorRepeat -> w = 2;
            default -> w = 0;
        }

        allocBuffer(nativeHandle, width, height, modifiable, this.config.genMipmaps, f, w);

        // Registration happens last, after the buffer has been allocated, so the registry only
        // tracks handles that were fully set up.
        bufferRegistry.add(new TrackedBuffer(this, nativeHandle));
    }


    /**
     * Shared by every instance; when the deferred cleaner releases a tracked handle, the callback
     * passes that handle to deleteBuffer, which frees the native buffer.
     */
    public static final BufferCleaner bufferRegistry = new DeferredBufferCleaner(new BufferCleaner.ReleaseCallback() {
        @Override
        public void onReleased(long handle) {
            NativeTextureRGB5A1.deleteBuffer(handle);
        }
    });

    /**
     * Builds a texture from an asset-loader result: the config decides mutability, filter and
     * wrap, and the size is read back from the native side after the file has loaded.
     */
    public NativeTextureRGB5A1(Context context, AssetLoader.Result from, TextureConfig config) {
        if (config == null) {
            this.config = new TextureConfig();
        } else {
            this.config = config;
        }

        // Unlike the size-based constructors, mutability here comes only from the config, which
        // defaults when null.
        this.modifiable = this.config.allowModifications;

        nativeHandle = createNativeBuffer();

        int f, w;

        switch (this.config.filter) {
            case BiLinear -> f = 1;
            case TriLinear -> f = 2;
            default -> f = 0;
        }

        switch (this.config.wrap) {
            case Repeat -> w = 1;
            case MirrorRepeat -> w = 2;
            default -> w = 0;
        }


        if (from.extract) {
            AssetExtractor.extractAsset(from);
        }

        if (from.extract) {
            deleteBuffer(nativeHandle);
            throw new RuntimeException("loading assets is not implemented yet!");
        } else {

            // The path and flags go straight to the native loader; the raw handle is deleted
            // before throwing because it has not yet been registered and nothing else would free
            // it.
            if (!loadFromFile(nativeHandle, modifiable, this.config.genMipmaps, f, w, from.path)) {
                deleteBuffer(nativeHandle);
                throw new ConfigException("Failed to load texture on c++ (" + from.path + ")");
            }

            // Width and height are only known after a successful load, so they are queried from
            // the handle instead of being passed in.
            this.width = getNativeWidth(nativeHandle);
            this.height = getNativeHeight(nativeHandle);
        }

        // Only a successful load reaches this line, so failed loads never leave a registered
        // handle behind.
        bufferRegistry.add(new TrackedBuffer(this, nativeHandle));
    }

    /**
     * Resolves the asset and its stored config, builds the texture and, when tryLoad is set,
     * queues the GPU upload on the engine thread. The upload is asynchronous, so gpuReady may
     * still be false when this returns.
     */
    public static NativeTextureRGB5A1 loadFromPath(Context context, String path, boolean tryLoad) {
        if (path == null || path.isEmpty())
            throw new IllegalArgumentException("Path can't be null or empty");

        AssetLoader.Result from = new AssetLoader.Result();
        AssetLoader.load(context, path, from);
        // Any config stored for the path is used; when none is found a default replaces it below.
        TextureConfig config = AssetLoader.loadConfig(path, context, false);

        if (config == null) {
            config = new TextureConfig();
        }

        NativeTextureRGB5A1 texture = new NativeTextureRGB5A1(context, from, config);

        if (tryLoad) {
            // The upload runs later on the engine thread; an apply failure then throws inside that
            // runnable, not to the caller of this method.
            Engine.runOnEngineThread(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    texture.uploadToGpu();
                }
            });
        }

        return texture;
    }

    /**
     * Same flow as loadFromPath, except that a RenderException from the asset loader becomes a
     * null return and the caller supplies the config instead of it being looked up for the path.
     */
    public static NativeTextureRGB5A1 tryLoadFromPath(Context context, String path, boolean tryLoad, TextureConfig config) {
        if (path == null || path.isEmpty())
            throw new IllegalArgumentException("Path can't be null or empty");


        AssetLoader.Result from = new AssetLoader.Result();

        try {
            // Only RenderException is caught here; other exceptions from loading, and failures in
            // the constructor below, still propagate.
            AssetLoader.load(context, path, from);
        } catch (RenderException e) {
            return null;
        }

        if (config == null) {
            config = new TextureConfig();
        }

        NativeTextureRGB5A1 texture = new NativeTextureRGB5A1(context, from, config);

        if (tryLoad) {
            Engine.runOnEngineThread(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    texture.uploadToGpu();
                }
            });
        }

        return texture;
    }

    /**
     * Like tryLoadFromPath, but the asset is resolved through AssetLoader.loadImmediate (with its
     * flag set to true) instead of AssetLoader.load.
     */
    public static NativeTextureRGB5A1 loadFromPathImmediate(Context context, String path, boolean tryLoad, TextureConfig config) {
        if (path == null || path.isEmpty())
            throw new IllegalArgumentException("Path can't be null or empty");


        AssetLoader.Result from = new AssetLoader.Result();

        try {
            AssetLoader.loadImmediate(context, path, from, true);
        } catch (RenderException e) {
            return null;
        }

        if (config == null) {
            config = new TextureConfig();
        }

        NativeTextureRGB5A1 texture = new NativeTextureRGB5A1(context, from, config);

        if (tryLoad) {
            Engine.runOnEngineThread(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    texture.uploadToGpu();
                }
            });
        }

        return texture;
    }

    /**
     * These four static methods each forward to one method of the shared registry: afterProcess,
     * process, onDestroy and notifyReleased in turn.
     */
    public static void pauseBufferPool() {
        bufferRegistry.afterProcess();
    }

    public static void flushBufferPool() {
        bufferRegistry.process();
    }

    public static void resumeBufferPool() {
        bufferRegistry.onDestroy();
    }

    public static void disposeBufferPool() {
        bufferRegistry.notifyReleased();
    }

    /**
     * Frees a native buffer by raw handle; the registry's release callback calls this, as do the
     * asset constructor's failure paths.
     */
    public static void deleteBuffer(long buffer) {
        nativeDeleteBuffer(buffer);
    }

    @Override
    public void setMipmaps(boolean b) {
        setMipmapEnabled(nativeHandle, b);
    }

    @Override
    public boolean isMipmapsEnabled() {
        return isMipmapEnabled(nativeHandle);
    }

    private void checkModifiable() {
        if (!modifiable) {
            throw new RuntimeException("Immutable texture, if you want to modify the pixels in real time, go to the texture settings and activate the \"modifiable\" option (if texture was loaded from a file)");
        }
    }

    /**
     * Either throws or returns true, so the if statements that test it in the pixel methods only
     * decide whether the method proceeds or throws.
     */
    private boolean ensureBufferValid() {
        if (!isAlive()) {
            throw new RuntimeException("Buffer is garbage!");
        }

        return true;
    }

    /**
     * Valid coordinates are 0 through width - 1 and 0 through height - 1; for a 4x4 texture x = 4
     * is rejected.
     */
    private void checkBounds(int x, int y) {
        if (x < 0 || x >= width) {
            throw new IndexOutOfBoundsException("x(" + x + ") needs to be >= 0 and < width(" + width + ")");
        }
        if (y < 0 || y >= height) {
            throw new IndexOutOfBoundsException("y(" + y + ") needs to be >= 0 and < height(" + height + ")");
        }
    }

    public void destroy() {
        dispose();
    }

    /**
     * Sets the pixel color
     *
     * @param x     the pixel x
     * @param y     the pixel y
     * @param color the color to set
     */
    @Override
    public void setPixelColor(int x, int y, ColorINT color) {
        // Setters share one order: mutability, then liveness, then bounds. These checks throw to
        // the caller, while the RuntimeExceptions caught below are only printed.
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            try {
                // These channel values are not clamped here, unlike in setPixelRGBA.
                float rr = color.getRedFloat();
                float gg = color.getGreenFloat();
                float bb = color.getBlueFloat();
                float aa = color.getAlphaFloat();

                // The cast truncates, so for example 0.5f becomes 127.5 and then 127, and 1.0f
                // becomes 255.
                char r = (char) (rr * 255);
                char g = (char) (gg * 255);
                char b = (char) (bb * 255);
                char a = (char) (aa * 255);

                writeRGBA(nativeHandle, x, y, r, g, b, a);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the pixel RGB
     *
     * @param x x
     * @param y y
     * @param r red [0-1]
     * @param g green [0-1]
     * @param b blue [0-1]
     */
    @Override
    public void setPixelRGB(int x, int y, float r, float g, float b) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            try {

                // Clamping before the cast keeps each channel in 0..255; without it a negative
                // float would wrap when cast to char.
                r = MathUtils.clamp01(r);
                g = MathUtils.clamp01(g);
                b = MathUtils.clamp01(b);

                // Alpha is left untouched; only the three colour channels are written.
                char R = (char) (r * 255f);
                char G = (char) (g * 255f);
                char B = (char) (b * 255f);

                writeRGB(nativeHandle, x, y, R, G, B);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets the pixel RGBA
     *
     * @param x x
     * @param y y
     * @param r r [0-1]
     * @param g g [0-1]
     * @param b b [0-1]
     * @param a a [0-1]
     */
    @Override
    public void setPixelRGBA(int x, int y, float r, float g, float b, float a) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            try {

                r = MathUtils.clamp01(r);
                g = MathUtils.clamp01(g);
                b = MathUtils.clamp01(b);
                a = MathUtils.clamp01(a);

                char R = (char) (r * 255f);
                char G = (char) (g * 255f);
                char B = (char) (b * 255f);
                char A = (char) (a * 255f);

                writeRGBA(nativeHandle, x, y, R, G, B, A);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets the pixel A
     *
     * @param x x
     * @param y y
     * @param a a [0-1]
     */
    @Override
    public void setPixelAlpha(int x, int y, float a) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            try {
                a = MathUtils.clamp01(a);

                char A = (char) (a * 255f);

                writeAlpha(nativeHandle, x, y, A);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets pixel [0-255]
     *
     * @param x x
     * @param y y
     * @param r red [0-255]
     * @param g green [0-255]
     * @param b blue [0-255]
     */
    @Override
    public void setPixelRGBBytes(int x, int y, int r, int g, int b) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            try {
                // The char casts below keep each value unchanged once it lies in 0..255, so 200 is
                // passed as char 200.
                r = MathUtils.clamp(0, r, 255);
                g = MathUtils.clamp(0, g, 255);
                b = MathUtils.clamp(0, b, 255);

                writeRGB(nativeHandle, x, y, (char) r, (char) g, (char) b);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets pixel [0-255]
     *
     * @param x x
     * @param y y
     * @param r red [0-255]
     * @param g green [0-255]
     * @param b blue [0-255]
     * @param a alpha [0-255]
     */
    @Override
    public void setPixelRGBABytes(int x, int y, int r, int g, int b, int a) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            try {

                r = MathUtils.clamp(0, r, 255);
                g = MathUtils.clamp(0, g, 255);
                b = MathUtils.clamp(0, b, 255);
                a = MathUtils.clamp(0, a, 255);

                writeRGBA(nativeHandle, x, y, (char) r, (char) g, (char) b, (char) a);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets pixel [0-255]
     *
     * @param x x
     * @param y y
     * @param a alpha [0-255]
     */
    @Override
    public void setPixelAlphaBytes(int x, int y, int a) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            try {
                a = MathUtils.clamp(0, a, 255);

                writeAlpha(nativeHandle, x, y, (char) a);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Defers the release to the engine thread, so the handle and gpuReady stay as they are until
     * that runnable runs.
     */
    @Override
    public void releaseBuffer() {
        final NativeTextureRGB5A1 texture = this;

        Engine.runOnEngineThread(new JAVARuntime.Runnable() {
            @Override
            public void run() {
                // The registry releases the texture first; then the handle is set to -1 and
                // gpuReady is cleared, so later bindToGpu calls throw.
                getBufferRegistry().releaseObject(texture);
                setNativeHandle(texture, -1);
                setGpuReady(texture, false);
            }
        });

    }

    @Override
    public void copyRegionFrom(BaseTexture from, int x, int y, int w, int h) {
        // Checks that the region fits inside this texture before touching the source. For a
        // 64-wide texture, x = 60 with w = 8 ends at 68 and is rejected.
        if (x + w > getWidth()) {
            throw new PhysicsException("width + startX (" + (x + w) + ") can't be > this.width (" + (getWidth()) + ")");
        }

        if (y + h > getHeight()) {
            throw new PhysicsException("height + startY (" + (y + h) + ") can't be > this.height (" + (getHeight()) + ")");
        }

        if (x < 0) {
            throw new PhysicsException("startX can't be < 0");
        }

        if (y < 0) {
            throw new PhysicsException("startX can't be < 0");
        }

        // The null check on the source comes after the bounds checks, so a bad region with a null
        // source reports the region error first.
        if (from == null) {
            throw new NullPointerException("nativeTexture can't be null");
        }

        paintFrom(from, x, y, w, h);
    }

    /**
     * Reads the reference of the native handle (OpenGL)
     *
     * @return the native handle
     */
    @Override
    public long getNativePointer() {
        return nativeHandle;
    }

    /**
     * Reads the width
     *
     * @return width
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Reads the height
     *
     * @return height
     */
    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setPixelBlue(int x, int y, float b) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            try {
                b = MathUtils.clamp01(b);

                char B = (char) (b * 255f);

                writeBlue(nativeHandle, x, y, B);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the pixel [0-255]
     *
     * @param x x
     * @param y y
     * @param b blue [0-255]
     */
    @Override
    public void setPixelBlueBytes(int x, int y, int b) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            try {

                b = MathUtils.clamp(0, b, 255);

                writeBlue(nativeHandle, x, y, (char) b);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setPixelGreen(int x, int y, float g) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            try {
                g = MathUtils.clamp01(g);

                char G = (char) (g * 255f);

                writeGreen(nativeHandle, x, y, G);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the pixel [0-255]
     *
     * @param x x
     * @param y y
     * @param g green [0-255]
     */
    @Override
    public void setPixelGreenBytes(int x, int y, int g) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            try {
                g = MathUtils.clamp(0, g, 255);

                writeGreen(nativeHandle, x, y, (char) g);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the pixel red
     *
     * @param x x
     * @param y y
     * @param r red [0-1]
     */
    @Override
    public void setPixelRed(int x, int y, float r) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            try {
                r = MathUtils.clamp01(r);

                char R = (char) (r * 255f);

                writeRed(nativeHandle, x, y, R);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the pixel [0-255]
     *
     * @param x x
     * @param y y
     * @param r red [0-255]
     */
    @Override
    public void setPixelRedBytes(int x, int y, int r) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            try {
                r = MathUtils.clamp(0, r, 255);

                writeRed(nativeHandle, x, y, (char) r);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean uploadToGpu() {
        // applyToGpu has already stored the code and set gpuReady; a negative code is then turned
        // into an exception for the caller.
        applyResult = applyToGpu(nativeHandle);

        if (applyResult < 0) {
            throw new ScriptException("apply failed");
        }

        return true;
    }

    /**
     * Binds to the OpenGL present state
     *
     * @return success
     */
    @Override
    public boolean bindToGpu() {
        // The texture can only be bound after a successful upload has set gpuReady.
        if (!gpuReady) {
            throw new ScriptException("Can't bind a unloaded texture");
        }

        // A false result from the native bind is thrown as an AssetException rather than returned,
        // so a return from this method is always true.
        boolean sucess = bindNative(nativeHandle);

        if (!sucess) {
            throw new AssetException();
        }

        return sucess;
    }

    /**
     * Handles OpenGL context lost
     */
    @Override
    public void handleContextLost() {
        // Exceptions from the native handler are printed and swallowed, so one texture's failure
        // does not stop the caller from handling context loss for other textures.
        try {
            notifyContextLost(nativeHandle);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isNative() {
        return true;
    }

    @Override
    public boolean isModifiable() {
        return modifiable;
    }

    @Override
    public TextureConfig.TextureFormat getFormat() {
        return TextureConfig.TextureFormat.RGBA4;
    }

    @Override
    public void exportToFile(File dst, int quality, ExportMode source, ImageFormat format) {
        // Asks for the OpenGL engine thread before any pixels are read.
        JAVARuntime.Thread.requestOpenglEngineThread();

        try {
            int from = 0;
            boolean useGPU = false;

            // Picks RAM (0) or GPU (1) as the data source. Automatic prefers RAM for modifiable
            // textures and falls back to GPU only when gpuReady is set; the forced modes throw
            // instead of falling back.
            switch (source) {
                case Automatic -> {
                    if (isModifiable()) {
                        from = 0;
                    } else {
                        if (gpuReady) {
                            from = 1;
                        } else {
                            throw new ScriptException("Texture is not writable and and theres no GPU data to be exported");
                        }
                    }
                }
                case RAMOnly -> {
                    if (isModifiable()) {
                        from = 0;
                    } else {
                        throw new ScriptException("Texture is not writable and RAMOnly mode was forced to use. Try automatic.");
                    }
                }
                case GPUOnly -> {
                    if (gpuReady) {
                        from = 1;
                    } else {
                        throw new ScriptException("No GPU data is present and GPUOnly mode was forced to use. Try automatic.");
                    }
                }
            }

            // Turns the chosen source code into a flag; any GPU choice reaches the exception in
            // the else branch below.
            switch (from) {
                case 0 -> useGPU = false;
                case 1 -> useGPU = true;
            }

            int w = getWidth();
            int h = getHeight();

            ColorINT internalBuffer = new ColorINT();

            // ARGB_8888 holds each exported pixel as one int, which is the form setPixel takes
            // from ColorINT.intColor.
            Bitmap exportTex = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            if (!useGPU) {

                // Each pixel goes through readColor, which repeats the mutability, liveness and
                // bounds checks on every call.
                for (int x = 0; x < w; x++) {
                    for (int y = 0; y < h; y++) {
                        this.readColor(x, y, internalBuffer);
                        exportTex.setPixel(x, y, internalBuffer.intColor);
                    }
                }

            } else {
                throw new ScriptException("GPU data extraction is not available yet, its a comming update, now, you will need to use writable textures");
            }


            // An existing file is deleted and recreated, so the export always replaces the
            // previous content.
            if (dst.exists()) {
                dst.delete();
            }

            dst.createNewFile();

            FileOutputStream fos = new FileOutputStream(dst);

            // The quality value is handed to Bitmap.compress; Android uses it for JPEG and ignores
            // it for lossless PNG. The bitmap is recycled after compressing in both cases.
            switch (format) {
                case PNG -> {
                    exportTex.compress(Bitmap.CompressFormat.PNG, quality, fos);
                    exportTex.recycle();
                }
                case JPG -> {
                    exportTex.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    exportTex.recycle();
                }
            }

            fos.close();


        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public boolean isGpuReady() {
        return gpuReady;
    }

    /**
     * Reads the pixel RGBA
     *
     * @param x x
     * @param y y
     * @return the color
     */
    @Override
    public ColorINT getColor(int x, int y) {
        // Allocates a new ColorINT on every call; use readColor with a reused instance inside
        // pixel loops.
        checkModifiable();

        return readColor(x, y, new ColorINT());
    }

    /**
     * Paints the ColorINT in the result
     *
     * @param x     x
     * @param y     y
     * @param color the color to copy from the texture
     * @return the result color
     */
    @Override
    public ColorINT readColor(int x, int y, ColorINT color) {
        // Reading requires a modifiable texture just as writing does, so pixel data of a read-only
        // texture is reachable only through GPU upload.
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            try {
                // The four channels take four separate native calls, and the color object is
                // updated only after all of them succeed. If one throws, the caller's color is
                // returned unchanged.
                char r = readRed(nativeHandle, x, y);
                char g = readGreen(nativeHandle, x, y);
                char b = readBlue(nativeHandle, x, y);
                char a = readAlpha(nativeHandle, x, y);

                int A = a;

                // Alpha is passed first, matching setArgb's ARGB order.
                color.setArgb(A, r, g, b);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return color;
    }

    /**
     * Returns the pixel A [0-1]
     *
     * @param x x
     * @param y y
     * @return a [0-1]
     */
    @Override
    public float getAlphaFloat(int x, int y) {
        // Float getters divide the 0..255 channel by 255, so 128 gives about 0.502, and they
        // return 0 when the native read throws.
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            char v = 0;

            try {
                v = readAlpha(nativeHandle, x, y);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return 0;
            }

            return v / 255f;
        }

        return 0;
    }

    /**
     * Returns the pixel Blue [0-1]
     *
     * @param x x
     * @param y y
     * @return blue [0-1]
     */
    @Override
    public float getBlueFloat(int x, int y) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            char v = 0;

            try {
                v = readBlue(nativeHandle, x, y);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return 0;
            }

            return v / 255f;
        }

        return 0;
    }

    /**
     * Returns the pixel Green [0-1]
     *
     * @param x x
     * @param y y
     * @return green [0-1]
     */
    @Override
    public float getGreenFloat(int x, int y) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            char v = 0;

            try {
                v = readGreen(nativeHandle, x, y);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return 0;
            }

            return v / 255f;
        }

        return 0;
    }

    /**
     * Returns the pixel Red [0-1]
     *
     * @param x x
     * @param y y
     * @return red [0-1]
     */
    @Override
    public float getRedFloat(int x, int y) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            char v = 0;

            try {
                v = readRed(nativeHandle, x, y);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return 0;
            }

            return v / 255f;
        }

        return 0;
    }

    @Override
    public int getApplyResult() {
        return applyResult;
    }

    /**
     * Reads the pixel A [0-255]
     *
     * @param x x
     * @param y y
     * @return alpha value
     */
    @Override
    public int getAlphaValue(int x, int y) {
        // Byte getters return the raw 0..255 channel; 0 is also what a native read failure yields,
        // so a failure cannot be told apart from a black or transparent channel.
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            char A = 0;

            try {
                A = readAlpha(nativeHandle, x, y);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return 0;
            }

            return (int) A;
        }

        return 0;
    }

    /**
     * Reads the pixel Blue [0-255]
     *
     * @param x x
     * @param y y
     * @return blue value
     */
    @Override
    public int getBlueValue(int x, int y) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            char B = 0;

            try {
                B = readBlue(nativeHandle, x, y);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return 0;
            }

            return (int) B;
        }

        return 0;
    }

    /**
     * Reads the pixel Green [0-255]
     *
     * @param x x
     * @param y y
     * @return green value
     */
    @Override
    public int getGreenValue(int x, int y) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            char G = 0;

            try {
                G = readGreen(nativeHandle, x, y);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return 0;
            }

            return (int) G;
        }

        return 0;
    }

    /**
     * Reads the pixel Red [0-255]
     *
     * @param x x
     * @param y y
     * @return red value
     */
    @Override
    public int getRedValue(int x, int y) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);

            char r = 0;

            try {
                r = readRed(nativeHandle, x, y);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return 0;
            }

            return (int) r;
        }

        return 0;
    }

    @Override
    public boolean isLoaded() {
        // Always true for this class, which lets other textures' paintFrom take the native path
        // when copying from it.
        return true;
    }

    @Override
    public long getBufferHandle() {
        return nativeHandle;
    }

    @Override
    public void releaseHandle() {
        // Clears the handle to 0 before the superclass runs its own release step.
        this.nativeHandle = 0;
        super.releaseHandle();
    }

    public static BufferCleaner getBufferRegistry() {
        return bufferRegistry;
    }

    /**
     * Static setters used by the release runnable; each returns the value it assigned.
     */
    public static long setNativeHandle(NativeTextureRGB5A1 ta, long nativeHandle) {
        ta.nativeHandle = nativeHandle;

        return nativeHandle;
    }

    public static boolean setGpuReady(NativeTextureRGB5A1 ta, boolean gpuReady) {
        ta.gpuReady = gpuReady;

        return gpuReady;
    }

    static {
        // bufferRegistry is declared earlier, so static initialization in textual order has
        // already created it when this runs. The native library is loaded here, at class
        // initialization, before any constructor can call a native method.
        bufferRegistry.beforeProcess();

        System.loadLibrary("native-texture-rgb5a1");
    }
}
