/*
 * Holds an RGBA texture whose pixels live in a native buffer reached through a long handle, and
 * hands every pixel operation to JNI methods. A texture is built either empty at a given size or
 * from a resolved file request. Both paths create a handle, pass filter and wrap as small ints,
 * fill the buffer, then register it with one static BufferManager whose releaser deletes buffers
 * in native code. The public pixel getters and setters check writability, the garbage flag and
 * bounds in that order, and they print rather than rethrow failures from the native call. apply
 * must succeed before bind, and the static loaders can queue that apply through
 * Engine.runOnEngine; freeBuffers unregisters the buffer and sets the handle to -1 in a runnable
 * given to Engine.runOnEngine.
 */
package com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4;

import android.content.Context;
import android.graphics.Bitmap;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;

import com.valrerix.engine.Engines.Engine.Engine;

import buffers.BufferManager;
import buffers.NativeBufferTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import texturebase.BaseTexture;
import texturebase.SoftwareTextureBuffer;

import softwaretexture.SoftwareTextureData;

import textureloading.BufferManagerImpl;
import textureloading.TextureLoader;
import textureloading.TextureLoaderUtils;

import textureerrors.TextureBindException;
import textureerrors.TextureCreationException;
import textureerrors.TextureNotFoundException;
import textureerrors.TextureRegionException;
import textureerrors.TextureStateException;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class NativeTextureRGBA4 extends BaseTexture {
    /**
     * Native handle of the pixel buffer, passed first to every native call. freeBuffers later sets
     * it to -1 through setBuffer, which is why it is not final.
     */
    public long buffer;
    /**
     * Fixed at construction, either from the arguments or read back from native code after a file
     * load. checkBounds, paint and saveToFile all rely on these values.
     */
    public final int width, height;
    public final TextureConfig config;
    /**
     * Last value stored by applyBuffer or apply, and -1 until the first apply. A negative value
     * means the apply failed.
     */
    public int applyResult = -1;

    /**
     * Gates every public pixel read and write through checkWritable, and decides between RAM and
     * GPU export in saveToFile.
     */
    public final boolean modifiable;

    /**
     * True only after an apply result of 0 or more. bind throws while it is false, and the
     * freeBuffers runnable resets it to false.
     */
    public boolean applied;
    /**
     * Selects the native call over softwareTexture in each helper method below.
     */
    public final boolean useNative;

    /**
     * Shared by all instances, and created and started in the static block below.
     */
    public final static BufferManager bufferManager;

    /**
     * Software pixel store that the helpers consult when useNative is false.
     */
    public final SoftwareTextureData softwareTexture;

    static {
        // One manager is shared by every instance. Buffers it releases go through releaseBuffer,
        // which deletes them in native code.
        bufferManager = new BufferManagerImpl(new BufferManager.BufferReleaser() {
            @Override
            public void release(long ptrBuffer) {
                releaseBuffer(ptrBuffer);
            }
        });
        // The manager is started in class initialization, before any constructor can register a
        // buffer with it.
        bufferManager.start();
        // Loads the JNI library behind every native method declared below. If loading fails, class
        // initialization fails and the class cannot be used.
        System.loadLibrary("native-texture-rgba4");
    }

    /**
     * Passes a null config, so the result is non-modifiable and uses a default TextureConfig.
     */
    public NativeTextureRGBA4(int width, int height) {
        this(width, height, null);
    }

    public NativeTextureRGBA4(int width, int height, TextureConfig textureConfig) {
        // A null config makes the texture non-modifiable.
        this(width, height, textureConfig != null && textureConfig.allowModifications, textureConfig);
    }

    /**
     * Here modifiability comes from the argument, and the main constructor builds a default config
     * to match it.
     */
    public NativeTextureRGBA4(int width, int height, boolean modifiable) {
        this(width, height, modifiable, null);
    }

    /**
     * Allocates an empty buffer of the given size in a fixed order: create a native handle,
     * translate filter and wrap to ints, allocate, then register with the shared manager.
     */
    public NativeTextureRGBA4(int width, int height, boolean modifiable, TextureConfig textureConfig) {
        // Only the size-based constructors validate dimensions. The load constructor takes its
        // size from the file.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Width and height can't be <= 0");
        }

        this.width = width;
        this.height = height;
        this.modifiable = modifiable;

        // A missing config is replaced by a default whose allowModifications matches the
        // modifiable argument, so the two always agree.
        if (textureConfig == null) {
            this.config = new TextureConfig();
            this.config.allowModifications = modifiable;
        } else {
            this.config = textureConfig;
        }

        // The handle is created before allocation because allocBuffer takes it as its first
        // argument.
        this.buffer = createNative();
        this.softwareTexture = null;

        int castedFilter = 0;

        // Filter is passed to native code as an int. BiLinear is 1, TriLinear is 2, and any other
        // value is 0.
        switch (this.config.filter) {
            case BiLinear:
                castedFilter = 1;
                break;
            case TriLinear:
                castedFilter = 2;
                break;
        }

        int castedWrap = 0;

        // Wrap is passed as an int. Repeat is 1, MirrorRepeat is 2, and any other value is 0.
        switch (this.config.wrap) {
            case Repeat:
                castedWrap = 1;
                break;
            case MirrorRepeat:
                castedWrap = 2;
                break;
        }

        // Example: a config with filter BiLinear and wrap MirrorRepeat reaches native code as
        // filter 1 and wrap 2.
        allocBuffer(this.buffer, width, height, modifiable, this.config.genMipmaps, castedFilter, castedWrap);
        this.useNative = true;
        // Registration comes last, after allocation, so the shared manager only ever sees a buffer
        // that has already been sized.
        bufferManager.register(new NativeBufferTask(this, this.buffer, true));
    }

    /**
     * Builds a texture from a resolved load request, with the size taken from the loaded data
     * rather than passed in. The order is handle, filter and wrap ints, file load, size read-back,
     * then registration.
     */
    public NativeTextureRGBA4(Context context, TextureLoader.TextureLoadRequest textureLoadRequest, TextureConfig textureConfig) {
        if (textureConfig == null) {
            this.config = new TextureConfig();
        } else {
            this.config = textureConfig;
        }
        // In the load path, modifiability comes only from the config. A null config gives the
        // default config's setting.
        this.modifiable = this.config.allowModifications;
        // The handle is created before the load, so a failed load can hand it to releaseBuffer.
        this.buffer = createNative();
        this.softwareTexture = null;
        this.useNative = true;

        int castedFilter = 0;

        switch (this.config.filter) {
            case BiLinear:
                castedFilter = 1;
                break;
            case TriLinear:
                castedFilter = 2;
                break;
        }

        int castedWrap = 0;

        switch (this.config.wrap) {
            case Repeat:
                castedWrap = 1;
                break;
            case MirrorRepeat:
                castedWrap = 2;
                break;
        }

        if (textureLoadRequest.fromAssets) {
            TextureLoaderUtils.prepareAsset(textureLoadRequest);
        }

        if (textureLoadRequest.fromAssets) {
            releaseBuffer(this.buffer);
            throw new RuntimeException("loading assets is not implemented yet!");
        } else {
            // A failed load deletes its buffer and throws before registration, so only
            // successfully loaded buffers are handed to the buffer manager.
            if (!loadExternal(this.buffer, this.modifiable, this.config.genMipmaps, castedFilter, castedWrap, textureLoadRequest.path)) {
                releaseBuffer(this.buffer);
                throw new TextureCreationException("Failed to load texture on c++ (" + textureLoadRequest.path + ")");
            }
        }

        // The size is read back from native code after the file has loaded, because the file
        // decides the dimensions. These final fields cannot be assigned before loadExternal
        // succeeds.
        this.width = getNativeWidth(this.buffer);
        this.height = getNativeHeight(this.buffer);

        bufferManager.register(new NativeBufferTask(this, this.buffer, true));
    }

    /**
     * Resolves the path into a request, reads the config stored for that path, builds the texture
     * and, if asked, queues apply. Failures from resolve, such as TextureNotFoundException, reach
     * the caller, unlike in loadTextureWithFallback.
     */
    public static NativeTextureRGBA4 loadTexture(Context context, String path, boolean alignOnEngineThread) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Path can't be null or empty");
        }
        final TextureLoader.TextureLoadRequest request = new TextureLoader.TextureLoadRequest();

        TextureLoader.resolve(context, path, request);

        // Unlike the other loaders, this one reads the config stored for the path. The caller
        // cannot supply one, and a missing stored config falls back to defaults.
        TextureConfig textureConfig = TextureLoader.loadConfig(path, context, false);
        if(textureConfig == null) {
            textureConfig = new TextureConfig();
        }

        // Throws TextureCreationException if the native load fails, before any apply is queued.
        final NativeTextureRGBA4 texture = new NativeTextureRGBA4(context, request, textureConfig);

        // The upload is queued on the engine thread only when requested. Otherwise the caller must
        // call apply before bind, because bind throws until the texture is applied.
        if(alignOnEngineThread) {
            // The runnable captures the final texture and calls apply later. A negative result
            // then throws TextureStateException inside the runnable, not from this method.
            Engine.runOnEngine(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    texture.apply();
                }
            });
        }

        // Returned at once. With alignOnEngineThread true, isApplied stays false until the queued
        // apply has run.
        return texture;
    }

    /**
     * Works like loadTexture, except that the caller's config is used (null means defaults) and
     * the config stored for the path is not read.
     */
    public static NativeTextureRGBA4 loadTextureWithFallback(Context context, String path, boolean alignOnEngineThread, TextureConfig textureConfig) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Path can't be null or empty");
        }
        final TextureLoader.TextureLoadRequest request = new TextureLoader.TextureLoadRequest();

        // When the path cannot be resolved, the request is filled from the fallback texture
        // instead, so a not-found path never throws here.
        try {
            TextureLoader.resolve(context, path, request);
        }catch (TextureNotFoundException e) {
            // resolveFallback fills the same request object, so the constructor below receives it
            // exactly as it would a resolved path.
            TextureLoader.resolveFallback(context, request);
        }
        if(textureConfig == null) {
            textureConfig = new TextureConfig();
        }

        final NativeTextureRGBA4 texture = new NativeTextureRGBA4(context, request, textureConfig);

        if(alignOnEngineThread) {
            Engine.runOnEngine(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    texture.apply();
                }
            });
        }

        return texture;
    }

    /**
     * Returns null only when locate throws TextureNotFoundException. The config handling matches
     * loadTextureWithFallback.
     */
    public static NativeTextureRGBA4 loadTextureOrNull(Context context, String path, boolean alignOnEngineThread, TextureConfig textureConfig) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Path can't be null or empty");
        }
        final TextureLoader.TextureLoadRequest request = new TextureLoader.TextureLoadRequest();

        // Only a not-found path yields null. Any other failure during loading still throws from
        // the constructor.
        try {
            TextureLoader.locate(context, path, request, true);
        }catch (TextureNotFoundException e) {
            return null;
        }

        if(textureConfig == null) {
            textureConfig = new TextureConfig();
        }

        final NativeTextureRGBA4 texture = new NativeTextureRGBA4(context, request, textureConfig);

        if(alignOnEngineThread) {
            Engine.runOnEngine(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    texture.apply();
                }
            });
        }

        return texture;
    }

    /**
     * Returns false when the native load fails. The load constructor turns that into a
     * TextureCreationException after releasing the buffer.
     */
    public final boolean loadExternal(long ptrBuffer, boolean modifiable, boolean hasMipmaps, int filter, int wrap, String path) {
        if(!useNative) {
            throw new RuntimeException("Not implemented on on-heap-textures");
        }
        return nativeLoadExternalFile(ptrBuffer, modifiable, hasMipmaps, filter, wrap, path);
    }

    /**
     * Called from onContextLost. Only the native state is told about the lost context, and no Java
     * field changes, so applied keeps its value.
     */
    public final void handleLostContext(long ptrBuffer) {
        if (this.useNative) {
            nativeLostOGLContext(ptrBuffer);
        }
    }

    /**
     * Copies the whole source, scaled to fit, into the width by height region at startX, startY.
     * paint validates the region first, and paintFrom itself adds no bounds checks beyond those
     * setColor makes in the per-pixel path.
     */
    public final void paintFrom(BaseTexture texture, int startX, int startY, int width, int height) {
        // The native copy is used only when the source is native, loaded and holds a pointer of 0
        // or more. freeBuffers sets the pointer to -1, so a freed source falls through to the
        // per-pixel path.
        if (this.useNative && texture.isNative() && texture.isLoaded() && texture.getNativePointer() >= 0) {
            if (!nativePaint(this.buffer, texture.getNativePointer(), startX, startY, width, height)) {
                throw new RuntimeException("Native paint failed!");
            }
        } else {
            // The source size is read once. sx and sy index the source, while x and y index this
            // texture.
            int textureWidth = texture.getWidth();
            int textureHeight = texture.getHeight();

            int sx = 0;
            int sy = 0;

            // Both ends are exclusive, so x runs from startX to endX - 1.
            final int endX = startX + width;
            final int endY = startY + height;

            // One ColorINT is reused for every pixel: readColor fills it in place and setColor
            // reads it back.
            ColorINT color = new ColorINT();

            // The per-pixel path writes through setColor, so it throws unless this texture is
            // modifiable. The native path does not perform that check.
            for (int x = startX; x < endX; x++) {
                for (int y = startY; y < endY; y++) {
                    // Nearest-sample scaling that maps the first and last target columns onto the
                    // first and last source columns. Example: width 5, source width 9, x - startX
                    // = 2 gives 2 / 4 * 8 = 4.
                    sx = (int) ((((float) x - startX) / (float) (width - 1)) * ((float) (textureWidth - 1)));
                    sy = (int) ((((float) y - startY) / (float) (height - 1)) * ((float) (textureHeight - 1)));

                    // readColor follows the source texture's own rules. For a NativeTextureRGBA4
                    // source it throws unless that source is modifiable.
                    texture.readColor(sx, sy, color);
                    setColor(x, y, color);
                }
            }
        }
    }

    /**
     * Called by the load constructor before width is assigned, so it must not read this.width.
     */
    public final int getNativeWidth(long ptrBuffer) {
        if (this.useNative) {
            return nativeGetWidth(ptrBuffer);
        } else {
            return this.softwareTexture.size;
        }
    }

    public final int getNativeHeight(long ptrBuffer) {
        if (this.useNative) {
            return nativeGetHeight(ptrBuffer);
        } else {
            return this.softwareTexture.size;
        }
    }

    /**
     * filter and wrap must already be the ints from the constructor switches, 0, 1 or 2.
     */
    public final long allocBuffer(long ptrBuffer, int width, int height, boolean modifiable, boolean mipmaps, int filter, int wrap) {
        return nativeAllocBuffer(ptrBuffer, width, height, modifiable, mipmaps, filter, wrap);
    }

    /**
     * Both constructors call this first, and they keep the handle until it is registered or
     * released.
     */
    public final long createNative() {
        return nativeTryCreate();
    }

    public final int applyBuffer(long ptrBuffer) {
        // applyResult starts at -1, and applied becomes true exactly when the result is 0 or more.
        this.applyResult = this.useNative ? nativeApply(ptrBuffer) : this.softwareTexture.apply();

        this.applied = this.applyResult >= 0;

        return this.applyResult;
    }

    /**
     * Returns the raw bind result. bind turns false into a TextureBindException.
     */
    public final boolean bindBuffer(long ptrBuffer) {
        if (this.useNative) {
            return nativeBind(ptrBuffer);
        } else {
            return this.softwareTexture.bind();
        }
    }

    /**
     * Both reads and writes call this, so an immutable texture rejects pixel reads as well as
     * writes.
     */
    public final void checkWritable() {
        if (!this.modifiable) {
            throw new RuntimeException("Immutable texture, if you want to modify the pixels in real time, go to the texture settings and activate the \"modifiable\" option (if texture was loaded from a file)");
        }
    }

    /**
     * This throws on a garbage buffer instead of returning false, so callers only ever see true.
     */
    public final boolean checkBufferAlive() {
        if (isGarbage()) {
            throw new RuntimeException("Buffer is garbage!");
        }
        return true;
    }

    /**
     * The valid range is 0 <= x < width and 0 <= y < height. Anything outside it throws before
     * native code is reached.
     */
    public final void checkBounds(int x, int y) {
        // Example: with width 256, x from 0 to 255 passes, and x = 256 throws with both values in
        // the message.
        if (x < 0 || x >= this.width) {
            throw new IndexOutOfBoundsException("x(" + x + ") needs to be >= 0 and < width(" + this.width + ")");
        }

        if (y < 0 || y >= this.height) {
            throw new IndexOutOfBoundsException("y(" + y + ") needs to be >= 0 and < height(" + this.height + ")");
        }
    }

    /**
     * Channel readers return char, an unsigned 16-bit value. The Int getters pass it on unchanged,
     * and the Float getters divide it by 255.
     */
    public final char getNativePixelR(long ptrBuffer, int x, int y) {
        if (this.useNative) {
            return nativeGetPixelR(ptrBuffer, x, y);
        } else {
            return (char) this.softwareTexture.getRed(x, y);
        }
    }

    public final char getNativePixelG(long ptrBuffer, int x, int y) {
        if (this.useNative) {
            return nativeGetPixelG(ptrBuffer, x, y);
        } else {
            return (char) this.softwareTexture.getGreen(x, y);
        }
    }

    public final char getNativePixelB(long ptrBuffer, int x, int y) {
        if (this.useNative) {
            return nativeGetPixelB(ptrBuffer, x, y);
        } else {
            return (char) this.softwareTexture.getBlue(x, y);
        }
    }

    public final char getNativePixelA(long ptrBuffer, int x, int y) {
        if (this.useNative) {
            return nativeGetPixelA(ptrBuffer, x, y);
        } else {
            return (char) this.softwareTexture.getAlpha(x, y);
        }
    }

    /**
     * Channel writers take values that the public setters have already clamped and narrowed. They
     * make no checks of their own, so a direct caller must check bounds and writability first.
     */
    public final void setPixelR(long ptrBuffer, int x, int y, char r) {
        if (this.useNative) {
            nativeSetPixelR(ptrBuffer, x, y, r);
        } else {
            this.softwareTexture.setRed(x, y, r);
        }
    }

    public final void setPixelG(long ptrBuffer, int x, int y, char g) {
        if (this.useNative) {
            nativeSetPixelG(ptrBuffer, x, y, g);
        } else {
            this.softwareTexture.setGreen(x, y, g);
        }
    }

    public final void setPixelB(long ptrBuffer, int x, int y, char b) {
        if (this.useNative) {
            nativeSetPixelB(ptrBuffer, x, y, b);
        } else {
            this.softwareTexture.setBlue(x, y, b);
        }
    }

    public final void setPixelA(long ptrBuffer, int x, int y, char a) {
        if (this.useNative) {
            nativeSetPixelA(ptrBuffer, x, y, a);
        } else {
            this.softwareTexture.setAlpha(x, y, a);
        }
    }

    /**
     * The setRGB methods use this, so one native call writes all three channels instead of three
     * separate calls.
     */
    public final void setPixelRgb(long ptrBuffer, int x, int y, char r, char g, char b) {
        if (this.useNative) {
            nativeSetPixelRGB(ptrBuffer, x, y, r, g, b);
        } else {
            this.softwareTexture.setRGB(x, y, r, g, b);
        }
    }

    public final void setPixelRgba(long ptrBuffer, int x, int y, char r, char g, char b, char a) {
        if (this.useNative) {
            nativeSetPixelRGBA(ptrBuffer, x, y, r, g, b, a);
        } else {
            this.softwareTexture.setRGBA(x, y, r, g, b, a);
        }
    }

    /**
     * Each native entry point is static and takes the buffer handle first, so none of them holds a
     * reference to the Java object.
     */
    public static native long nativeAllocBuffer(long ptrBuffer, int width, int height, boolean modifiable, boolean hasMipmaps, int filter, int wrap);

    public static native boolean nativeLoadExternalFile(long ptrBuffer, boolean modifiable, boolean hasMipmaps, int filter, int wrap, String path);

    public static native long nativeTryCreate();

    private static native int nativeApply(long ptrBuffer);

    private static native boolean nativeBind(long ptrBuffer);

    private static native boolean nativePaint(long ptrBuffer, long textureBuffer, int startX, int startY, int width, int height);

    /**
     * handleLostContext discards the float this returns.
     */
    private static native float nativeLostOGLContext(long ptrBuffer);

    private static native void nativeDeleteBuffer(long ptrBuffer);

    private static native char nativeGetPixelR(long ptrBuffer, int x, int y);

    private static native char nativeGetPixelG(long ptrBuffer, int x, int y);

    private static native char nativeGetPixelB(long ptrBuffer, int x, int y);

    private static native char nativeGetPixelA(long ptrBuffer, int x, int y);

    private static native void nativeSetPixelR(long ptrBuffer, int x, int y, char value);

    private static native void nativeSetPixelG(long ptrBuffer, int x, int y, char value);

    private static native void nativeSetPixelB(long ptrBuffer, int x, int y, char value);

    private static native void nativeSetPixelA(long ptrBuffer, int x, int y, char value);

    private static native void nativeSetPixelRGB(long ptrBuffer, int x, int y, char r, char g, char b);

    private static native void nativeSetPixelRGBA(long ptrBuffer, int x, int y, char r, char g, char b, char a);

    private static native int nativeGetWidth(long ptrBuffer);

    private static native int nativeGetHeight(long ptrBuffer);

    @Override
    public int getApplyResult() {
        return applyResult;
    }

    /**
     * Delegates to dispose, inherited from BaseTexture.
     */
    public void destroy() {
        dispose();
    }

    /**
     * Checks run in a fixed order, writability, then garbage, then bounds, and each one throws.
     * Only the native read inside the try is caught.
     */
    @Override
    public float getAlphaFloat(final int x, final int y) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            float alpha = 0f;
            // A runtime failure in the native read is logged, and the channel then reads as 0.
            try {
                // The channel is divided by 255, so 255 gives 1.0 and 128 gives about 0.502.
                alpha = getNativePixelA(this.buffer, x, y) / 255f;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return alpha;
        } else {
            return 0;
        }
    }

    @Override
    public float getBlueFloat(final int x, final int y) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            float blue = 0f;
            try {
                blue = getNativePixelB(this.buffer, x, y) / 255f;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return blue;
        } else {
            return 0;
        }
    }

    @Override
    public float getGreenFloat(final int x, final int y) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            float green = 0f;
            try {
                green = getNativePixelG(this.buffer, x, y) / 255f;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return green;
        } else {
            return 0;
        }
    }

    @Override
    public float getRedFloat(final int x, final int y) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            float red = 0f;
            try {
                red = getNativePixelR(this.buffer, x, y) / 255f;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return red;
        } else {
            return 0;
        }
    }

    /**
     * Int getters return the raw channel value without scaling, so 255 stays 255. A caught failure
     * returns 0, which looks the same as a real zero channel.
     */
    @Override
    public int getAlphaInt(final int x, final int y) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            int alpha = 0;
            try {
                alpha = getNativePixelA(this.buffer, x, y);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return alpha;
        } else {
            return 0;
        }
    }

    @Override
    public int getBlueInt(final int x, final int y) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            int blue = 0;
            try {
                blue = getNativePixelB(this.buffer, x, y);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return blue;
        } else {
            return 0;
        }
    }

    @Override
    public int getGreenInt(final int x, final int y) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            int green = 0;
            try {
                green = getNativePixelG(this.buffer, x, y);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return green;
        } else {
            return 0;
        }
    }

    @Override
    public int getRedInt(final int x, final int y) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            int red = 0;
            try {
                red = getNativePixelR(this.buffer, x, y);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return red;
        } else {
            return 0;
        }
    }

    @Override
    public TextureConfig.TextureFormat getFormat() {
        return TextureConfig.TextureFormat.RGBA4;
    }

    /**
     * Same value as getPointer. paintFrom on another texture treats a negative value as having no
     * native buffer.
     */
    @Override
    public long getNativePointer() {
        return this.buffer;
    }

    @Override
    public boolean isApplied() {
        return this.applied;
    }

    @Override
    public boolean isModifiable() {
        return this.modifiable;
    }

    /**
     * Example: with this width 64, startX 60 and width 8 give 68 > 64, which throws a
     * TextureRegionException.
     */
    @Override
    public void paint(final BaseTexture texture, int startX, int startY, int width, int height) {
        // Region checks run before the null check, so a bad region is reported even when the
        // source is null.
        if (startX + width > this.getWidth()) {
            throw new TextureRegionException("width + startX (" + (startX + width) + ") can't be > this.width (" + this.getWidth() + ")");
        }

        if (startY + height > this.getHeight()) {
            throw new TextureRegionException("height + startY (" + (startY + height) + ") can't be > this.height (" + this.getHeight() + ")");
        }

        if (startX < 0) {
            throw new TextureRegionException("startX can't be < 0");
        }

        if (startY < 0) {
            throw new TextureRegionException("startY can't be < 0");
        }

        Objects.requireNonNull(texture, "nativeTexture can't be null");

        this.paintFrom(texture, startX, startY, width, height);
    }

    @Override
    public void setRGBFloat(final int x, final int y, final float red, final float green, final float blue) {
        checkWritable();

        if (checkBufferAlive()) {
            checkBounds(x, y);

            try {
                // Floats are clamped to [0, 1] and scaled to 0..255 with truncation. Example: 0.5
                // gives 127.5, which becomes 127, and 1.2 gives 255.
                setPixelRgb(this.buffer, x, y, (char) (Mathf.clamp01(red) * 255.0f), (char) (Mathf.clamp01(green) * 255.0f), (char) (Mathf.clamp01(blue) * 255.0f));
            } catch (RuntimeException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Alpha uses the same clamping and truncation as the color channels, so 1.0 gives 255 and
     * 0.999 gives 254.
     */
    @Override
    public void setRGBAFloat(final int x, final int y, final float red, final float green, final float blue, final float alpha) {
        checkWritable();

        if (checkBufferAlive()) {
            checkBounds(x, y);

            try {
                setPixelRgba(this.buffer, x, y, (char) (Mathf.clamp01(red) * 255.0f), (char) (Mathf.clamp01(green) * 255.0f), (char) (Mathf.clamp01(blue) * 255.0f), (char) (Mathf.clamp01(alpha) * 255.0f));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRGBInt(final int x, final int y, final int red, final int green, final int blue) {
        checkWritable();

        if (checkBufferAlive()) {
            checkBounds(x, y);

            try {
                // Ints are clamped to 0..255 before narrowing to char. Example: 300 becomes 255
                // and -5 becomes 0.
                setPixelRgb(this.buffer, x, y, (char) (Mathf.clamp(0, red, 255)), (char) (Mathf.clamp(0, green, 255)), (char) (Mathf.clamp(0, blue, 255)));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: the input (300, 128, -1, 255) is written as 255, 128, 0, 255.
     */
    @Override
    public void setRGBAInt(final int x, final int y, final int red, final int green, final int blue, final int alpha) {
        checkWritable();

        if (checkBufferAlive()) {
            checkBounds(x, y);

            try {
                setPixelRgba(this.buffer, x, y, (char) (Mathf.clamp(0, red, 255)), (char) (Mathf.clamp(0, green, 255)), (char) (Mathf.clamp(0, blue, 255)), (char) (Mathf.clamp(0, alpha, 255)));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setColor(final int x, final int y, final ColorINT color) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            try {
                // These channels are not clamped here. Each one is the color's float times 255,
                // truncated.
                setPixelRgba(this.buffer, x, y, (char) (color.redFloat() * 255.0f), (char) (color.greenFloat() * 255.0f), (char) (color.blueFloat() * 255.0f), (char) (color.alphaFloat() * 255.0f));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-channel setters change only the named channel. They clamp like the multi-channel
     * setters: floats through clamp01 and then times 255, ints through clamp(0, v, 255).
     */
    @Override
    public void setAlphaFloat(final int x, final int y, final float alpha) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            try {
                setPixelA(this.buffer, x, y, (char) (Mathf.clamp01(alpha) * 255.0f));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setAlphaInt(final int x, final int y, final int alpha) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            try {
                setPixelA(this.buffer, x, y, (char) (Mathf.clamp(0, alpha, 255)));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setBlueFloat(final int x, final int y, final float blue) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            try {
                setPixelB(this.buffer, x, y, (char) (Mathf.clamp01(blue) * 255.0f));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setBlueInt(final int x, final int y, final int blue) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            try {
                setPixelB(this.buffer, x, y, (char) (Mathf.clamp(0, blue, 255)));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setGreenFloat(final int x, final int y, final float green) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            try {
                setPixelG(this.buffer, x, y, (char) (Mathf.clamp01(green) * 255.0f));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setGreenInt(final int x, final int y, final int green) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            try {
                setPixelG(this.buffer, x, y, (char) (Mathf.clamp(0, green, 255)));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public void setRedFloat(final int x, final int y, final float red) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            try {
                setPixelR(this.buffer, x, y, (char) (Mathf.clamp01(red) * 255.0f));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRedInt(final int x, final int y, final int red) {
        checkWritable();
        if (checkBufferAlive()) {
            checkBounds(x, y);
            try {
                setPixelR(this.buffer, x, y, (char) (Mathf.clamp(0, red, 255)));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always true, so paintFrom's native path depends only on isNative and on the pointer being 0
     * or more.
     */
    @Override
    public boolean isLoaded() {
        return true;
    }

    /**
     * The native branch is deferred. Until the queued runnable runs, buffer and applied keep their
     * old values and the texture can still be used; afterwards buffer is -1.
     */
    @Override
    public void freeBuffers() {
        if (this.useNative) {
            final NativeTextureRGBA4 self = this;

            Engine.runOnEngine(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    // The texture is unregistered before its handle is overwritten, and unregister
                    // receives the texture itself, not the pointer.
                    getBufferManager().unregister(self);

                    setBuffer(self, -1);
                    setApplied(self, false);
                }
            });
        } else {
            final SoftwareTextureBuffer buff = this.softwareTexture;
            if (buff != null) {
                buff.free();
            }
        }
    }

    @Override
    public long getPointer() {
        return this.buffer;
    }

    @Override
    public boolean isNative() {
        return this.useNative;
    }

    /**
     * Runtime failures are printed, not rethrown.
     */
    @Override
    public void onContextLost() {
        try {
            handleLostContext(this.buffer);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean apply() {
        // A negative result leaves applied false and throws, so a true return always means the
        // upload succeeded.
        this.applyResult = applyBuffer(buffer);
        if (this.applyResult < 0) {
            throw new TextureStateException("apply failed");
        }

        return true;
    }

    @Override
    public boolean bind() {
        // Binding requires a prior successful apply. Both a failed bind and an unapplied texture
        // throw rather than return false.
        if (applied) {
            boolean bind = bindBuffer(buffer);
            if (!bind) {
                throw new TextureBindException();
            }

            return bind;
        } else {
            throw new TextureStateException("Can't bind a unloaded texture");
        }
    }

    @Override
    public void saveToFile(final File whereToSave, final int quality, BaseTexture.WriteMode writeMode, BaseTexture.ImageFormat imageFormat) {
        // Export runs on the engine thread because GPU data may be involved.
        JAVARuntime.Thread.requestOpenglEngineThread();
        try {
            // 0 means pixels are read through readColor, and 1 means GPU. The switch below may
            // change the value or throw.
            int fromWhere = 0; //ram
            // RAM (0) is usable only for modifiable textures, and GPU (1) only once applied.
            // Automatic prefers RAM and falls back to GPU for immutable textures.
            switch (writeMode) {
                case Automatic:
                    if (isModifiable()) {
                        fromWhere = 0; //ram
                    } else {
                        if (!applied) {
                            throw new TextureStateException("Texture is not writable and and theres no GPU data to be exported");
                        }
                        fromWhere = 1; //GPU
                    }
                    break;
                case RAMOnly:
                    if (isModifiable()) {
                        fromWhere = 0; //ram
                    } else {
                        throw new TextureStateException("Texture is not writable and RAMOnly mode was forced to use. Try automatic.");
                    }
                    break;
                case GPUOnly:
                    if (applied) {
                        fromWhere = 1; //GPU
                    } else {
                        throw new TextureStateException("No GPU data is present and GPUOnly mode was forced to use. Try automatic.");
                    }
                    break;
            }

            final int width = this.getWidth();
            final int height = this.getHeight();
            final ColorINT colorINT = new ColorINT();
            // ARGB_8888 holds the 0..255 channels that readColor packs with setARGB(a, r, g, b).
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // The RAM path reads each pixel with readColor, which also requires a modifiable
            // texture. Every pixel is set, so the column-major order makes no difference to the
            // result.
            if (fromWhere == 0) {
                for (int px = 0; px < width; px++) {
                    for (int py = 0; py < height; py++) {
                        this.readColor(px, py, colorINT);
                        bitmap.setPixel(px, py, colorINT.intColor);
                    }
                }
            } else if (fromWhere == 1) {
                throw new TextureStateException("GPU data extraction is not available yet, its a comming update, now, you will need to use writable textures");
            }

            // Any existing file is removed and recreated, so the export replaces it.
            if (whereToSave.exists()) {
                whereToSave.delete();
            }

            whereToSave.createNewFile();

            final FileOutputStream fos = new FileOutputStream(whereToSave);

            switch (imageFormat) {
                case PNG:
                    // PNG is lossless, so the quality value only affects JPG output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
                    bitmap.recycle();
                    break;
                case JPG:
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    bitmap.recycle();
                    break;
            }
            fos.close();
        } catch (FileNotFoundException ex) {
            // Both IO failures are wrapped in an unchecked RuntimeException, so the method
            // declares no checked exceptions.
            throw new RuntimeException(ex);
        } catch (IOException iOException) {
            throw new RuntimeException(iOException);
        }
    }

    /**
     * Allocates a new ColorINT on every call. Calling readColor with a reused instance avoids that
     * allocation inside loops.
     */
    @Override
    public ColorINT getColor(final int x, final int y) {
        checkWritable();
        return readColor(x, y, new ColorINT());
    }

    /**
     * Reads four channels with separate native calls and packs them as ARGB. If a read throws, the
     * error is printed and colorINT keeps what it held before, which may be a previous pixel's
     * color.
     */
    @Override
    public ColorINT readColor(final int x, final int y, final ColorINT colorINT) {
        checkWritable();

        if (checkBufferAlive()) {
            checkBounds(x, y);
            try {
                final char r = getNativePixelR(this.buffer, x, y);
                final char g = getNativePixelG(this.buffer, x, y);
                final char b = getNativePixelB(this.buffer, x, y);
                final char a = getNativePixelA(this.buffer, x, y);

                colorINT.setARGB(a, r, g, b);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return colorINT;
    }

    /**
     * These act on the shared manager and so affect the buffers of every instance at once.
     */
    public static void pauseBuffers() {
        bufferManager.pause();
    }

    public static void resumeBuffers() {
        bufferManager.resume();
    }

    public static void flushBuffers() {
        bufferManager.flush();
    }

    public static void destroyBuffers() {
        bufferManager.destroy();
    }

    /**
     * Deletes a native buffer directly. The manager's releaser and the failed-load paths of the
     * load constructor call this.
     */
    public static void releaseBuffer(long ptrBuffer) {
        nativeDeleteBuffer(ptrBuffer);
    }

    /**
     * Once a frame on the engine thread: releases the buffers of collected or disposed textures.
     */
    public static void update() {
        bufferManager.flush();
    }

    /**
     * The GL textures belonged to the lost context; each live texture forgets its GL state.
     */
    public static void lostContext() {
        bufferManager.lostContext();
    }

    /**
     * Handled the same way as a lost context.
     */
    public static void surfaceDestroyed() {
        bufferManager.lostContext();
    }

    /**
     * The freeBuffers runnable uses this to unregister the instance.
     */
    public static BufferManager getBufferManager() {
        return bufferManager;
    }

    /**
     * These return the value they set and are called from the freeBuffers runnable to update the
     * instance.
     */
    public static boolean setApplied(NativeTextureRGBA4 tex, boolean value) {
        tex.applied = value;
        return value;
    }

    public static long setBuffer(NativeTextureRGBA4 tex, long value) {
        tex.buffer = value;
        return value;
    }
}
