/*
 * Wraps an RGB pixel buffer held in native memory behind an opaque long handle, with per-channel
 * reads and writes, GPU upload (apply) and binding all done through JNI static methods. The static
 * loaders resolve a path through AssetLoader, build a texture from that file and can post apply to
 * the engine thread. Constructors either allocate an empty buffer of a given size or load one from
 * a file, translating the config's filter and wrap enums to the ints 0 to 2, then register the
 * handle with a shared static BufferCleaner. Every pixel accessor checks, in order, the modifiable
 * flag, the garbage state and the bounds before it crosses into native code. apply must succeed
 * before bind, because bind needs the loaded flag that only applyNative sets.
 */
package com.valrerix.game.Engines.Engine.Texture.Data;

import app.world.Engine;

import android.content.Context;
import android.graphics.Bitmap;

import buffer.cleanup.BufferCleaner;
import buffer.cleanup.DeferredBufferCleaner;
import buffer.cleanup.TrackedBuffer;

import app.assets3.AssetExtractor;
import assets.AssetLoader;
import app.exception2.AssetException;
import app.exception2.ConfigException;
import app.exception2.RenderException;
import app.exception2.ScriptException;
import math.MathUtils;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.Texture.Utils.TextureConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <h1>NativeTextureRGB4</h1>
 * Native backed texture implementation, pixel data lives inside a native C++ buffer managed
 * by libnative-texture-rgb4, read/write access go over JNI so this class must be manipulated safely
 * (modifiable flag, garbage detection, bounds checking).
 */
public class NativeTextureRGB4 extends BaseTexture {

    /*
        native buffers are released through a deferred buffer cleaner
     */

    //POOL| buffer cleaner
    public static final BufferCleaner POOL;

    static {
        // The pool gets a callback that turns each released handle into a native delete. The
        // library is loaded later in this same static initializer, but initialization finishes
        // before any static or instance method can run, so every native call comes after the load.
        POOL = new DeferredBufferCleaner(new BufferCleaner.ReleaseCallback() {
            @Override
            public void onReleased(long handle) {
                NativeTextureRGB4.deleteBuffer(handle);
            }
        });
        POOL.beforeProcess();
        System.loadLibrary("native-texture-rgb4");
    }

    /**
     * Fixed at construction; gates every pixel accessor and the RAM path of exportTo.
     */
    private final boolean modifiable;
    /**
     * Width and height come from the constructor arguments, or are read back from native code
     * after a file load; checkBounds tests against them.
     */
    private final int width;
    private final int height;
    private final TextureConfig config;
    /**
     * Set only by applyNative, when the native upload returns a value >= 0; cleared by release.
     * bind refuses to run while it is false.
     */
    private boolean loaded;
    //PRIVATE | the native buffer that stores pixel data opaque to java layer
    private long nativeHandle;
    /**
     * Stays -1 until apply runs, so callers can tell "never applied" apart from a real native
     * result.
     */
    private int applyResult = -1;

    /**
     * AssetLoader.load fills the Result, and the side config is read for the same path, with
     * defaults if none exists. Load errors propagate here, unlike the try variants. With
     * immediateRun, apply is only posted to the engine thread, so the returned texture reports
     * isGpuLoaded false until that runnable has run.
     */
    public static NativeTextureRGB4 loadTexture(final Context context, String relativePath, boolean immediateRun) {
        if (relativePath == null || relativePath.isEmpty())
            throw new IllegalArgumentException("Path can't be null or empty");

        AssetLoader.Result loaded = new AssetLoader.Result();
        AssetLoader.load(context, relativePath, loaded);

        TextureConfig config = AssetLoader.loadConfig(relativePath, context, false);
        if (config == null) config = new TextureConfig();

        final NativeTextureRGB4 texture = new NativeTextureRGB4(context, loaded, config);
        if (immediateRun)
            Engine.runOnEngineThread(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    texture.apply();
                }
            });

        return texture;
    }

    /**
     * Only a RenderException from AssetLoader.load becomes a null return; a ConfigException thrown
     * by the constructor when the native load fails still reaches the caller. The config comes
     * from the argument and is not read from disk.
     */
    public static NativeTextureRGB4 tryLoadTexture(final Context context, String relativePath, boolean immediateRun, TextureConfig config) {
        if (relativePath == null || relativePath.isEmpty())
            throw new IllegalArgumentException("Path can't be null or empty");

        AssetLoader.Result loaded = new AssetLoader.Result();

        try {
            AssetLoader.load(context, relativePath, loaded);
        } catch (RenderException e) {
            return null;
        }

        if (config == null) config = new TextureConfig();
        final NativeTextureRGB4 texture = new NativeTextureRGB4(context, loaded, config);
        if (immediateRun)
            Engine.runOnEngineThread(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    texture.apply();
                }
            });

        return texture;
    }

    /**
     * Same flow as tryLoadTexture, but the path goes through AssetLoader.loadAsset with its flag
     * set to true; a null return means only that loadAsset threw a RenderException.
     */
    public static NativeTextureRGB4 loadTextureFromAssets(final Context context, String relativePath, boolean immediateRun, TextureConfig config) {
        if (relativePath == null || relativePath.isEmpty())
            throw new IllegalArgumentException("Path can't be null or empty");

        AssetLoader.Result loaded = new AssetLoader.Result();
        try {
            AssetLoader.loadAsset(context, relativePath, loaded, true);
        } catch (RenderException e) {
            return null;
        }

        if (config == null) config = new TextureConfig();
        final NativeTextureRGB4 texture = new NativeTextureRGB4(context, loaded, config);
        if (immediateRun)
            Engine.runOnEngineThread(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    texture.apply();
                }
            });

        return texture;
    }

    /**
     * filter and wrap are the 0 to 2 codes the constructors derive from TextureConfig.
     */
    public static native long nativeAllocBuffer(long handle, int width, int height, boolean modifiable, boolean genMipmaps, int filter, int wrap);

    /*
        NATIVE METHODS
        implemented in the shared library, these rely on opaque buffer handle (nativeHandle)
     */
    public static native long nativeTryCreate();

    /**
     * A false return is turned into a ConfigException by the file-loading constructor, after the
     * handle has been deleted.
     */
    public static native boolean nativeLoadExternalFile(long handle, boolean modifiable, boolean mimap, int filter, int wrap, String relativePath);

    /**
     * Reached from deleteBuffer, which the pool callback and the constructor failure paths call.
     */
    private static native void nativeDeleteBuffer(long handle);

    /**
     * The Java side treats any negative result as a failed upload.
     */
    private static native int nativeApply(long handle);

    private static native boolean nativeBind(long handle);

    /**
     * The char carries one 0 to 255 channel value; Java callers clamp before the cast, so a wider
     * value never reaches native code.
     */
    private static native void nativeSetPixelR(long handle, int x, int y, char value);

    private static native void nativeSetPixelG(long handle, int x, int y, char value);

    private static native void nativeSetPixelB(long handle, int x, int y, char value);

    private static native void nativeSetPixelRGB(long handle, int x, int y, char r, char g, char b);

    private static native char nativeGetPixelR(long handle, int x, int y);

    private static native char nativeGetPixelG(long handle, int x, int y);

    private static native char nativeGetPixelB(long handle, int x, int y);

    private static native int nativeGetWidth(long handle);

    private static native int nativeGetHeight(long handle);

    /**
     * Only the value 1 is read as enabled by isMipmapEnabled; any other value means disabled.
     */
    private static native int nativeIsMipmapEnabled(long handle);

    private static native void nativeSetMipmapEnabled(long handle, int enabled);

    private static native float nativeLostOGLContext(long handle);

    /**
     * Acts on the shared static pool, so it covers the buffers registered by every instance and
     * not just one.
     */
    public static void suspendTextures() {
        POOL.afterProcess();
    }

    /**
     * Like suspendTextures, this forwards to the shared pool and affects all registered textures.
     */
    public static void resumeTextures() {
        POOL.process();
    }

    @Override
    public boolean supportsNative() {
        return true;
    }

    /**
     * create texture with internal config defaults, by default wont be modifiable
     */
    public NativeTextureRGB4(int width, int height) {
        // A null config makes the next constructor pass modifiable = false.
        this(width, height, null);
    }

    /**
     * create texture defining if it shoud be modifiable, but without configuring other options
     */
    public NativeTextureRGB4(int width, int height, boolean modifiable) {
        // Passing a null config lets the base constructor build a default config whose
        // allowModifications matches this flag.
        this(width, height, modifiable, null);
    }

    /**
     * create texture with TextureConfig, modifiable is taken from the config
     */
    public NativeTextureRGB4(int width, int height, TextureConfig config) {
        // With a null config this resolves to modifiable = false; otherwise the flag is taken from
        // config.allowModifications.
        this(width, height, config != null && config.allowModifications, config);
    }

    /**
     * Base Constructor
     * <b>Observation:</b> if config is null, a new default config is created
     * with allowModifications taken from modifiable
     */
    public NativeTextureRGB4(int width, int height, boolean modifiable, TextureConfig config) {

        //check
        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException("Width and height can't be <= 0");

        //defining internal properties of the instance
        this.width = width;
        this.height = height;
        // The field uses the argument even when a non-null config says otherwise, so modifiable
        // and config.allowModifications can differ.
        this.modifiable = modifiable;

        //defining the texture config
        if (config == null) {
            config = new TextureConfig();
            // Copying the flag keeps a freshly built default config in agreement with the
            // modifiable field.
            config.allowModifications = modifiable;
        }
        this.config = config;

        //create native buffer
        nativeHandle = createNativeBuffer();

        // Maps the enum to the native code: BiLinear gives 1, TriLinear gives 2, anything else 0.
        // For example, a TriLinear config reaches nativeAllocBuffer as filter 2.
        int filter;
        switch (this.config.filter) {
            case BiLinear:
                filter = 1;
                break;
            case TriLinear:
                filter = 2;
                break;
            default:
                filter = 0;
                break;
        }

        // Wrap codes: Repeat gives 1, MirrorRepeat gives 2, anything else (the default branch) 0.
        // The buffer is registered with POOL only after allocation, so every early exit before
        // that point must free the handle itself.
        int wrap;
        switch (this.config.wrap) {
            case Repeat:
                wrap = 1;
                break;
            case MirrorRepeat:
                wrap = 2;
                break;
            default:
                wrap = 0;
                break;
        }

        //alloc native buffer
        allocBuffer(nativeHandle, width, height, modifiable, config.genMipmaps, filter, wrap);

        //register the buffer for automatic cleanup
        POOL.add(new TrackedBuffer(this, nativeHandle));
    }

    /**
     * File-backed constructor: the size is not given but is read from native code after a
     * successful load. The config defaults when null, and modifiable is taken from it.
     */
    public NativeTextureRGB4(Context context, AssetLoader.Result loaded, TextureConfig config) {
        //defining the texture config
        if (config == null) {
            this.config = new TextureConfig();
        } else {
            this.config = config;
        }
        this.modifiable = this.config.allowModifications;

        //create native buffer
        nativeHandle = createNativeBuffer();

        // Same filter mapping as the sized constructor: 1 for BiLinear, 2 for TriLinear, 0
        // otherwise.
        int filter;
        switch (this.config.filter) {
            case BiLinear:
                filter = 1;
                break;
            case TriLinear:
                filter = 2;
                break;
            default:
                filter = 0;
                break;
        }

        // Same wrap mapping as the sized constructor: 1 for Repeat, 2 for MirrorRepeat, 0
        // otherwise.
        int wrap;
        switch (this.config.wrap) {
            case Repeat:
                wrap = 1;
                break;
            case MirrorRepeat:
                wrap = 2;
                break;
            default:
                wrap = 0;
                break;
        }

        //check if is asset
        if (loaded.isAsset) AssetExtractor.extractAsset(loaded);
        if (loaded.isAsset) {
            // The handle is freed before throwing because it has not been added to the pool yet,
            // so nothing else would delete it.
            deleteBuffer(nativeHandle);
            throw new RuntimeException("loading assets is not implemented yet!");
        }

        //load the buffer
        boolean success = loadFromFile(nativeHandle, modifiable, this.config.genMipmaps, filter, wrap, loaded.path);
        // A failed native load frees the handle for the same reason, then reports the path in a
        // ConfigException.
        if (!success) {
            deleteBuffer(nativeHandle);
            throw new ConfigException("Failed to load texture on c++ (" + loaded.path + ")");
        }

        //update width/height
        width = getNativeWidth(nativeHandle);
        // The dimensions reflect the loaded image, so checkBounds uses the file's real size; a
        // 256x128 image gives width 256 and height 128.
        height = getNativeHeight(nativeHandle);

        //register the buffer for automatic cleanup
        POOL.add(new TrackedBuffer(this, nativeHandle));
    }

    /**
     * throws if the texture was not created as modifiable
     */
    private void checkModifiable() {
        // Called first by every getter as well as every setter, so even reading a pixel from a
        // texture that cannot be modified throws.
        if (!modifiable)
            throw new RuntimeException("Immutable texture, if you want to modify the pixels in real time, go to the texture settings and activate the \"modifiable\" option (if texture was loaded from a file)");
    }

    /**
     * Forwards to the shared pool's onDestroy, reaching every registered buffer.
     */
    public static void releaseTextures() {
        POOL.onDestroy();
    }

    /**
     * Forwards to the shared pool's notifyReleased, reaching every registered buffer.
     */
    public static void flushTextures() {
        POOL.notifyReleased();
    }

    /**
     * verify if the native buffer its alive, this prevents use of freed buffers
     *
     * @return True, if passed or a exception if the Buffer its garbage
     */
    private boolean ensureBufferValid() {
        // Relies on the inherited isGarbage; the method either throws or returns true, so the
        // callers' if-branch always runs when control gets past it.
        if (isGarbage()) throw new RuntimeException("Buffer is garbage!");
        return true;
    }

    /**
     * checks pixel indexes
     *
     * @param x the x position of the pixel that is been operated
     * @param y the y position of the pixel that is been operated
     */
    private void checkBounds(int x, int y) {
        // Accepts 0 <= x < width; with width 64, x = 64 throws before any JNI call.
        if (x < 0 || x >= width)
            throw new IndexOutOfBoundsException("x(" + x + ") needs to be >= 0 and < width(" + width + ")");
        if (y < 0 || y >= height)
            throw new IndexOutOfBoundsException("y(" + y + ") needs to be >= 0 and < height(" + height + ")");

    }

    private long createNativeBuffer() {
        return nativeTryCreate();
    }

    private long allocBuffer(long handle, int width, int height, boolean modifiable, boolean genMipmaps, int filter, int wrap) {
        return nativeAllocBuffer(handle, width, height, modifiable, genMipmaps, filter, wrap);
    }

    /**
     * load the texture buffer with data from an external file
     *
     * @param file_path the path of the file
     * @return true on success, false otherwise
     */
    private boolean loadFromFile(long handle, boolean modifiable, boolean genMipmaps, int filter, int wrap, String file_path) {
        return nativeLoadExternalFile(handle, modifiable, genMipmaps, filter, wrap, file_path);
    }

    /**
     * uploads the buffer, stores the result and marks the texture as loaded when it is not negative
     */
    private int applyNative(long nativeHandle) {
        // Records the raw native result and sets loaded for any value >= 0, so a result of 0 also
        // counts as uploaded.
        int result = nativeApply(nativeHandle);
        applyResult = result;
        loaded = result >= 0;
        return result;
    }

    private boolean bindNative(long nativeHandle) {
        return nativeBind(nativeHandle);
    }

    private void setPixelR(long nativeHandle, int x, int y, char color) {
        nativeSetPixelR(nativeHandle, x, y, color);
    }

    /**
     * Public and taking any handle, this setter skips the modifiable, garbage and bounds checks
     * that setGreen performs first.
     */
    public final void setPixelG(long nativeHandle, int x, int y, char color) {
        nativeSetPixelG(nativeHandle, x, y, color);
    }

    /**
     * Like setPixelG: public, with no modifiable, garbage or bounds checks on the handle or
     * coordinates.
     */
    public final void setPixelB(long nativeHandle, int x, int y, char color) {
        nativeSetPixelB(nativeHandle, x, y, color);
    }

    /**
     * Like setPixelG: public, with no modifiable, garbage or bounds checks on the handle or
     * coordinates.
     */
    public final void setPixelRGB(long nativeHandle, int x, int y, char r, char g, char b) {
        nativeSetPixelRGB(nativeHandle, x, y, r, g, b);
    }

    private char readPixelR(long nativeHandle, int x, int y) {
        return nativeGetPixelR(nativeHandle, x, y);
    }

    /**
     * Public read with no modifiable, garbage or bounds checks; getGreen wraps it with all three.
     */
    public final char readPixelG(long nativeHandle, int x, int y) {
        return nativeGetPixelG(nativeHandle, x, y);
    }

    public final char readPixelB(long nativeHandle, int x, int y) {
        return nativeGetPixelB(nativeHandle, x, y);
    }

    private int getNativeWidth(long nativeHandle) {
        return nativeGetWidth(nativeHandle);
    }

    private int getNativeHeight(long nativeHandle) {
        return nativeGetHeight(nativeHandle);
    }

    private int isNativeMipmapEnabled(long nativeHandle) {
        return nativeIsMipmapEnabled(nativeHandle);
    }

    private void setNativeMipmapEnabled(long nativeHandle, int flag) {
        nativeSetMipmapEnabled(nativeHandle, flag);
    }

    private void onGlContextLost(long nativeHandle) {
        nativeLostOGLContext(nativeHandle);
    }

    @Override
    public void onContextLost() {
        // Runtime exceptions from the native call are printed and swallowed, so handling a context
        // loss never aborts the caller.
        try {
            onGlContextLost(nativeHandle);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the native buffer handle
     */
    @Override
    public long getHandle() {
        return nativeHandle;
    }

    @Override
    public boolean apply() {
        // A negative native result becomes a ScriptException, so this method never returns false.
        applyResult = applyNative(nativeHandle);
        if (applyResult < 0) throw new ScriptException("apply failed");
        return true;
    }

    @Override
    public int getApplyResult() {
        return applyResult;
    }

    /**
     * bind implementation, if texture have not sended data to the GPU,
     * this method will fail
     *
     * @throws AssetException
     */
    @Override
    public boolean bind() {
        // Requires a successful apply first; a false from the native bind becomes an
        // AssetException, so the only value returned is true.
        if (!loaded) throw new ScriptException("Can't bind a unloaded texture");
        boolean success = bindNative(nativeHandle);
        if (!success) throw new AssetException();
        return success;
    }

    /**
     * before access pixels method verify if texture is modifiable!
     */

    @Override
    public int getRed(int x, int y) {
        // After the three checks, a RuntimeException from the native read is printed and 0 is
        // returned, which looks the same as a channel value of 0.
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                char r = readPixelR(nativeHandle, x, y);
                return r;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void setRed(int x, int y, int r) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                // Clamps to 0 to 255 before the char cast; for example 300 becomes 255 and -5
                // becomes 0.
                r = MathUtils.clamp(0, r, 255);
                setPixelR(nativeHandle, x, y, (char) r);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getGreen(int x, int y) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                char g = readPixelG(nativeHandle, x, y);
                return g;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void setGreen(int x, int y, int g) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                g = MathUtils.clamp(0, g, 255);
                setPixelG(nativeHandle, x, y, (char) g);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getBlue(int x, int y) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                char b = readPixelB(nativeHandle, x, y);
                return b;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void setBlue(int x, int y, int b) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                b = MathUtils.clamp(0, b, 255);
                setPixelB(nativeHandle, x, y, (char) b);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRgbaInt(int x, int y, int r, int g, int b, int a) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                r = MathUtils.clamp(0, r, 255);
                g = MathUtils.clamp(0, g, 255);
                b = MathUtils.clamp(0, b, 255);

                setPixelRGB(nativeHandle, x, y, (char) r, (char) g, (char) b);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRgbInt(int x, int y, int r, int g, int b) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                r = MathUtils.clamp(0, r, 255);
                g = MathUtils.clamp(0, g, 255);
                b = MathUtils.clamp(0, b, 255);

                setPixelRGB(nativeHandle, x, y, (char) r, (char) g, (char) b);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRgbaFloat(int x, int y, float r, float g, float b, float a) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                r = MathUtils.clamp01(r);
                g = MathUtils.clamp01(g);
                b = MathUtils.clamp01(b);

                // Scales clamped floats with truncation: 0.5 gives 127.5, stored as 127, and 1.0
                // gives 255.
                int ri = (int) (r * 255.0F);
                int gi = (int) (g * 255.0F);
                int bi = (int) (b * 255.0F);

                setPixelRGB(nativeHandle, x, y, (char) ri, (char) gi, (char) bi);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRgbFloat(int x, int y, float r, float g, float b) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                r = MathUtils.clamp01(r);
                g = MathUtils.clamp01(g);
                b = MathUtils.clamp01(b);

                int ri = (int) (r * 255.0F);
                int gi = (int) (g * 255.0F);
                int bi = (int) (b * 255.0F);
                setPixelRGB(nativeHandle, x, y, (char) ri, (char) gi, (char) bi);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public float getRedFloat(int x, int y) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                char r = readPixelR(nativeHandle, x, y);
                // Maps the stored byte back to 0 to 1; 128 gives about 0.502, so a float written
                // and then read back may drift by up to one step of 1/255.
                return r / 255f;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void setRedFloat(int x, int y, float r) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                r = MathUtils.clamp01(r);
                int ri = (int) (r * 255.0F);
                setPixelR(nativeHandle, x, y, (char) ri);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public float getGreenFloat(int x, int y) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                char g = readPixelG(nativeHandle, x, y);
                return g / 255f;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void setGreenFloat(int x, int y, float g) {
        checkModifiable();

        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                g = MathUtils.clamp01(g);
                int gi = (int) (g * 255.0F);
                setPixelG(nativeHandle, x, y, (char) gi);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public float getBlueFloat(int x, int y) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                char b = readPixelB(nativeHandle, x, y);
                return b / 255f;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void setBlueFloat(int x, int y, float b) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                b = MathUtils.clamp01(b);
                int bi = (int) (b * 255.0F);
                setPixelB(nativeHandle, x, y, (char) bi);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ColorINT getColor(int x, int y) {
        checkModifiable();
        // Allocates a new ColorINT on each call; use the three-argument overload in loops to reuse
        // one.
        return getColor(x, y, new ColorINT());
    }

    @Override
    public ColorINT getColor(int x, int y, ColorINT colorINT) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                char r = readPixelR(nativeHandle, x, y);
                char g = readPixelG(nativeHandle, x, y);
                char b = readPixelB(nativeHandle, x, y);
                // Alpha is always written as 255, since the buffer holds only three channels.
                colorINT.setArgb(255, r, g, b);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return colorINT;
    }

    @Override
    public void setColor(int x, int y, ColorINT colorINT) {
        checkModifiable();
        if (ensureBufferValid()) {
            checkBounds(x, y);
            try {
                // Unlike setRgbFloat, no clamp is applied here; the floats from ColorINT are
                // scaled by 255 and truncated.
                float r = colorINT.getRedFloat();
                float g = colorINT.getGreenFloat();
                float b = colorINT.getBlueFloat();

                int ri = (int) (r * 255.0F);
                int gi = (int) (g * 255.0F);
                int bi = (int) (b * 255.0F);

                setPixelRGB(nativeHandle, x, y, (char) ri, (char) gi, (char) bi);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        final NativeTextureRGB4 texture = this;
        // The release work is posted to the engine thread, so the handle stays set and the texture
        // stays usable until that runnable runs. It then sets the handle to -1 and loaded to
        // false.
        Engine.runOnEngineThread(new JAVARuntime.Runnable() {
            @Override
            public void run() {

                getPool().releaseObject(texture);
                texture.nativeHandle = -1L;
                texture.loaded = false;
            }
        });
    }

    @Override
    public boolean isMipmapEnabled() {
        return isNativeMipmapEnabled(nativeHandle) == 1;
    }

    @Override
    public void setMipmapEnabled(boolean enabled) {
        setNativeMipmapEnabled(nativeHandle, enabled ? 1 : 0);
    }

    @Override
    public void onDispose() {
        // The handle is zeroed before the base class disposes.
        nativeHandle = 0L;
        super.onDispose();
    }

    @Override
    public TextureConfig.PixelFormat getPixelFormat() {
        // Reports RGBA4 whatever the config asked for.
        return TextureConfig.PixelFormat.RGBA4;
    }

    @Override
    public boolean isLoaded() {
        // Always true; isGpuLoaded is the one that tracks whether apply has succeeded.
        return true;
    }

    @Override
    public boolean isGpuLoaded() {
        return loaded;
    }

    @Override
    public boolean isModifiable() {
        return modifiable;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void exportTo(File file, int quality, ExportMode mode, ImageFormat format) {
        // Mode resolution: Automatic prefers reading from RAM (0) when the texture is modifiable,
        // then GPU data (1) if loaded, and otherwise throws. Mode 1 always ends in a
        // ScriptException further down.
        JAVARuntime.Thread.requestOpenglEngineThread();

        try {
            int finalMode = 0;
            switch (mode) {
                case Automatic:
                    if (isModifiable()) {
                        finalMode = 0;
                        break;
                    } else if (loaded) {
                        finalMode = 1;
                        break;
                    } else {
                        throw new ScriptException("Texture is not writable and and theres no GPU data to be exported");
                    }
                case RAMOnly:
                    if (isModifiable()) finalMode = 0;
                    else throw new ScriptException("Texture is not writable and RAMOnly mode was forced to use. Try automatic.");
                    break;
                case GPUOnly:
                    if (loaded) finalMode = 1;
                    else throw new ScriptException("No GPU data is present and GPUOnly mode was forced to use. Try automatic.");
                    break;
                default:
                    finalMode = 0;
                    break;
            }

            int width = getWidth();
            int height = getHeight();
            ColorINT color = new ColorINT();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Column-major walk through getColor, so each pixel pays the three checks and three
            // JNI reads; 512x512 means 262144 pixels and 786432 native reads. Alpha comes out as
            // 255.
            if (finalMode == 0) {
                for (int x = 0; x < width; x++)
                    for (int y = 0; y < height; y++) {
                        getColor(x, y, color);
                        bitmap.setPixel(x, y, color.intColor);
                    }
            } else if (finalMode == 1) {
                throw new ScriptException("GPU data extraction is not available yet, its a comming update, now, you will need to use writable textures");
            }
            // Any existing file is replaced. Android ignores the quality argument for PNG, since
            // PNG is lossless.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream file_output_stream = new FileOutputStream(file);
            try {
                switch (format) {
                    case JPG:
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, file_output_stream);
                        bitmap.recycle();
                        break;
                    case PNG:
                        bitmap.compress(Bitmap.CompressFormat.PNG, quality, file_output_stream);
                        bitmap.recycle();
                        break;
                }
            } finally {
                // The finally block closes the stream even if compress throws; IOExceptions,
                // including the one from createNewFile, are rethrown as RuntimeException.
                file_output_stream.close();
            }

        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Public entry to the native delete, used by the pool's release callback and by the
     * constructor failure paths.
     */
    public static void deleteBuffer(long handle) {
        nativeDeleteBuffer(handle);
    }

    public static BufferCleaner getPool() {
        return POOL;
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    public void destroy() {
        // Delegates to the inherited dispose, which reaches onDispose to zero the handle.
        dispose();
    }
}
