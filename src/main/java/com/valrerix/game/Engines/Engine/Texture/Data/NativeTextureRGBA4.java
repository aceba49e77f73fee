/*
 * Wraps a texture whose pixel store lives in a native library and is reached through a long
 * handle. Constructors either allocate an empty width×height buffer or have native code load an
 * image file. In both cases they first map the config's filter and wrap settings to the ints 0 to
 * 2, then register the handle with a shared deferred cleaner that calls deleteBuffer when the
 * entry is released. Pixel reads and writes run checkModifiable, checkNotGarbage and checkBounds
 * before calling per-channel natives; float channels map to 0-255, and native RuntimeExceptions
 * are printed rather than thrown. upload stores the GL id and loaded flag that bind needs, and
 * saveToFile copies pixels into an Android Bitmap and compresses it.
 */
package com.valrerix.game.Engines.Engine.Texture.Data;

import app.world.Engine;

import android.content.Context;
import android.graphics.Bitmap;

import app.assets3.AssetExtractor;
import assets.AssetLoader;
import app.exception2.AssetException;
import app.exception2.ConfigException;
import app.exception2.PhysicsException;
import app.exception2.RenderException;
import app.exception2.ScriptException;
import utils.MathUtils;

import buffer.cleanup.BufferCleaner;
import buffer.cleanup.DeferredBufferCleaner;
import buffer.cleanup.TrackedBuffer;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.Texture.Utils.TextureConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Native textura clesassi
 */

public class NativeTextureRGBA4 extends BaseTexture{

    //Garbage collector
    public static final BufferCleaner deleter;

    static{
        // Built once when the class loads and shared by every instance; each handle it releases is
        // handed to deleteBuffer, which is why deleteBuffer is static and needs no instance.
        deleter = new DeferredBufferCleaner(new BufferCleaner.ReleaseCallback()
        {
            @Override
            public void onReleased(long native_handle){
                deleteBuffer(native_handle);
            }
        });

        // Runs right after the cleaner is built and before any constructor can add a TrackedBuffer
        // to it.
        deleter.beforeProcess(); //Prepare
    }

    //Native library to do the texture code
    static{
        // Every native method below depends on this library; if loading throws here, class
        // initialization fails and no instance can be constructed.
        System.loadLibrary("native-texture-rgba4");
    }

    //Texture size
    public final int width;
    public final int height;
    /**
     * Fixed at construction. Every pixel read and write checks it and throws when false, so a
     * non-modifiable texture rejects even getColor.
     */
    public final boolean modifiable; //can we modify this at runtime?
    /**
     * Never null after construction, because a null argument is replaced by a default
     * TextureConfig.
     */
    public final TextureConfig config; //Texture config

    //Texture data
    public long handle; //native handle
    /**
     * Stays -1 until upload runs; applyNative then stores whatever id nativeApply returns,
     * negative included.
     */
    public int glId = -1; //opengl id

    /**
     * True only while the last applyNative got an id >= 0. bind refuses to run when it is false,
     * and releaseNative clears it.
     */
    public boolean loaded; //si el buffer esta subido

    /**
     * A null literal cannot match the boolean overload, so this reaches the TextureConfig
     * constructor, which yields a default config and a non-modifiable texture.
     */
    public NativeTextureRGBA4(int w, int h){
        this(w, h, null);
    }
    public NativeTextureRGBA4(int w, int h, boolean modifiable){
        // Passes a null config so the full constructor builds a default one whose
        // allowModifications copies this flag.
        this(w, h, modifiable, null);
    }
    public NativeTextureRGBA4(int w, int h, TextureConfig config){
        // Modifiability is read from config.allowModifications; a null config gives false.
        this(w, h, config != null && config.allowModifications, config);
    }
    public NativeTextureRGBA4(int w, int h, boolean modifiable, TextureConfig config){
        // Rejects zero or negative sizes before any native call, so bad input creates and tracks
        // no handle.
        if(w <= 0 || h <= 0)
            throw new IllegalArgumentException("Width and height can't be <= 0");
        width = w;
        height = h;
        this.modifiable = modifiable;
        // A supplied config is kept as is, even when its allowModifications disagrees with the
        // modifiable argument. Only a newly built default config copies the flag.
        if(config == null){
            this.config = new TextureConfig();
            this.config.allowModifications = modifiable;
        }else{
            this.config = config;
        }
        // The native struct must exist first, because allocBuffer takes its handle.
        handle = createNative(); //create buffer struct in the native world

        int texture_filtering = 0;
        // Filter mapping: BiLinear becomes 1, TriLinear becomes 2, and any other value becomes 0.
        switch(this.config.filter){
            default: texture_filtering = 0; break;
            case BiLinear: texture_filtering = 1; break;
            case TriLinear: texture_filtering = 2; break;
        }
        int texture_wrapping = 0;
        // Wrap mapping: Repeat becomes 1, MirrorRepeat becomes 2, and any other value becomes 0.
        switch(this.config.wrap){
            default: texture_wrapping = 0; break;
            case Repeat: texture_wrapping = 1; break;
            case MirrorRepeat: texture_wrapping = 2; break;
        }

        // The writable flag sent to native code is the modifiable argument, not
        // config.allowModifications. The long that allocBuffer returns is not kept.
        allocBuffer(handle, w, h, modifiable, this.config.genMipmaps, texture_filtering, texture_wrapping); //Alloc and setup the buffer in the native world
        // From here on the cleaner tracks this instance together with its handle, so the native
        // buffer can be freed through the cleaner's release path.
        deleter.add(new TrackedBuffer(this, handle)); //track native handle
    }
    /**
     * Size is not passed in; it is read back from native code once the file has loaded.
     */
    public NativeTextureRGBA4(Context context, AssetLoader.Asset asset, TextureConfig config){
        if(config == null)
            this.config = new TextureConfig();
        else
            this.config = config;

        // In this path modifiability comes only from the config, which is never null at this
        // point.
        modifiable = this.config.allowModifications;

        handle = createNative(); //create buffer struct in the native world

        int texture_filtering = 0;
        switch(this.config.filter){
            default: texture_filtering = 0; break;
            case BiLinear: texture_filtering = 1; break;
            case TriLinear: texture_filtering = 2; break;
        }
        int texture_wrapping = 0;

        switch(this.config.wrap){
            default: texture_wrapping = 0; break;
            case Repeat: texture_wrapping = 1; break;
            case MirrorRepeat: texture_wrapping = 2; break;
        }

        // Extraction is tried first, and the flag is checked again straight after, so the outcome
        // depends on the state the extractor leaves in the asset.
        if(asset.needsExtraction){
            AssetExtractor.extractAsset(asset);
        }
        // When the asset still reports needsExtraction, the constructor throws before any native
        // load is tried.
        if (asset.needsExtraction)
            throw new RuntimeException("loading assets is not implemented yet!");
        else
        if(!loadExternalFile(handle, modifiable, this.config.genMipmaps, texture_filtering, texture_wrapping, asset.path)){
            deleteBuffer(handle);
            throw new ConfigException("Failed to load texture on c++ ("+asset.path+")");
        }else{
            // The final size fields are assigned only on success and come from the loaded image,
            // as reported by native code.
            width = getWidth(handle);
            height = getHeight(handle);
        }

        // Only a successful load reaches this point, so failed loads never put an entry in the
        // cleaner.
        deleter.add(new TrackedBuffer(this, handle)); //track native handle
    }

    /**
     * Each of these four statics just forwards to the shared cleaner, and the method it calls
     * decides the effect: pauseCleaner calls onDestroy, resumeCleaner calls notifyReleased,
     * suspendCleaner calls onPause and restartCleaner calls onResume.
     */
    public static void pauseCleaner(){
        deleter.onDestroy();
    }
    public static void resumeCleaner(){
        deleter.notifyReleased();
    }
    public static void suspendCleaner(){
        deleter.onPause();
    }
    public static void restartCleaner(){
        deleter.onResume();
    }

    /**
     * Thin instance wrapper over the static native that creates the struct every constructor needs
     * before allocating or loading.
     */
    private long createNative(){
        return nativeTryCreate();
    }
    public static native long nativeTryCreate();



    /**
     * Unlike the try variants, failures from AssetLoader.load propagate here. The config is looked
     * up by path through findConfig rather than passed in, and a null result falls back to a
     * default.
     */
    public static NativeTextureRGBA4 loadTexture(Context context, String path, boolean modifiable){
        if(path == null || path.isEmpty())
            throw new IllegalArgumentException("Path can't be null or empty");
        AssetLoader.Asset asset = new AssetLoader.Asset();
        AssetLoader.load(context, path, asset);

        TextureConfig config = AssetLoader.findConfig(path, context, false);
        if(config == null)
            config = new TextureConfig();

        // Can throw ConfigException when native code cannot load the file; no texture is returned
        // in that case.
        final NativeTextureRGBA4 tex = new NativeTextureRGBA4(context, asset, config);

        // The modifiable argument does not set the texture's modifiability, which comes from the
        // config. It only decides whether upload is queued on the main thread. The texture comes
        // back before that upload runs, and with false the caller must call upload before bind.
        if(modifiable)
        Engine.runOnMainThread(new JAVARuntime.Runnable() {
            @Override
            public void run(){
                tex.upload();
            }
        });

        return tex;
    }

    /**
     * Tenta carregar uma textura de um arquivo
     * Retorna nulo se o carregamento falhar
     */
    public static NativeTextureRGBA4 tryLoadTexture(Context context, String path, boolean modifiable, TextureConfig config){
        // Returns null only when AssetLoader.load throws RenderException. A null config becomes a
        // default, and exceptions from the constructor, ConfigException included, still propagate.
        if(path == null || path.isEmpty())
            throw new IllegalArgumentException("Path can't be null or empty");
        AssetLoader.Asset asset = new AssetLoader.Asset();
        try {
            AssetLoader.load(context, path, asset);
        }catch(RenderException e){
            return null;
        }


        if(config == null)
            config = new TextureConfig();

        final NativeTextureRGBA4 tex = new NativeTextureRGBA4(context, asset, config);

        if(modifiable)
            Engine.runOnMainThread(new JAVARuntime.Runnable() {
                @Override
                public void run(){
                    tex.upload();
                }
            });

        return tex;
    }

    /**
     * Tenta carregar uma textura de um arquivo
     * Retorna nulo se o carregamento falhar
     */
    public static NativeTextureRGBA4 tryLoadTextureForced(Context context, String path, boolean modifiable, TextureConfig config){
        // Same flow as tryLoadTexture, except that the asset is resolved with loadForced and its
        // extra argument set to true.
        if(path == null || path.isEmpty())
            throw new IllegalArgumentException("Path can't be null or empty");
        AssetLoader.Asset asset = new AssetLoader.Asset();
        try {
            AssetLoader.loadForced(context, path, asset, true);
        }catch(RenderException e){
            return null;
        }


        if(config == null)
            config = new TextureConfig();

        final NativeTextureRGBA4 tex = new NativeTextureRGBA4(context, asset, config);

        if(modifiable)
            Engine.runOnMainThread(new JAVARuntime.Runnable() {
                @Override
                public void run(){
                    tex.upload();
                }
            });

        return tex;
    }
    
    /**
     * Adapter that forwards the mapped filter and wrap ints unchanged to the native allocator.
     */
    private long allocBuffer(final long handle, int width, int height, boolean writable, boolean generateMipmaps, final int texture_filtering, final int texture_wrapping){
        return nativeAllocBuffer(handle,width, height,writable,generateMipmaps, texture_filtering, texture_wrapping);
    }

    /**
     * Returns false when native code fails to load the path; the asset constructor then frees the
     * handle and throws.
     */
    private boolean loadExternalFile(long nativeHandle, boolean modifiable, boolean genMipmaps, int texture_filtering, int texture_wrapping, String path){
        return nativeLoadExternalFile(nativeHandle, modifiable, genMipmaps, texture_filtering, texture_wrapping, path);
    }

    private int getWidth(long nativeHandle){
        return nativeGetWidth(nativeHandle);
    }

    private int getHeight(long nativeHandle){
        return nativeGetHeight(nativeHandle);
    }

    /**
     * Also the cleaner's release target, so it must stay callable without an instance.
     */
    public static void deleteBuffer(long buffer){
        nativeDeleteBuffer(buffer);
    }

    public static native long nativeAllocBuffer(long native_handle, int width, int height, boolean writable, boolean generateMipmaps, int texture_filtering, int texture_wrapping);
    public static native boolean nativeLoadExternalFile(long handle, boolean modifiable, boolean genMimpaps, int texture_filtering, int texture_wrapping, String path);
    private static native void nativeDeleteBuffer(long nativeHandle);
    private static native float nativeLostOGLContext(long nativeHandle);
    private static native void nativeSetMipmapEnabled(long nativeHandle, int value);
    private static native int nativeIsMipmapEnabled(long nativeHandle);
    private static native boolean nativePaint(long nativeHandle, long paintCopyHandle, int startX, int startY, int width, int height);

    private static native char nativeGetPixelR(long nativeHandle, int x, int y);
    private static native char nativeGetPixelG(long nativeHandle, int x, int y);
    private static native char nativeGetPixelB(long nativeHandle, int x, int y);
    private static native char nativeGetPixelA(long nativeHandle, int x, int y);

    private static native void nativeSetPixelR(long nativeHandle, int x, int y, char value);
    private static native void nativeSetPixelG(long nativeHandle, int x, int y, char value);
    private static native void nativeSetPixelB(long nativeHandle, int x, int y, char value);
    private static native void nativeSetPixelA(long nativeHandle, int x, int y, char value);

    private static native void nativeSetPixelRGB(long nativeHandle, int x, int y, char r, char g, char b);
    private static native void nativeSetPixelRGBA(long nativeHandle, int x, int y, char r, char g, char b, char a);

    private static native int nativeGetWidth(long nativeHandle);
    private static native int nativeGetHeight(long nativeHandle);

    private static native int nativeApply(long nativeHandle);
    private static native boolean nativeBind(long nativeHandle);

    /**
     * Delegates teardown to the inherited freeResources.
     */
    public void destroy(){
        freeResources();
    }

    @Override
    public int getHeight(){
        return height;
    }

    @Override
    public int getWidth(){
        return width;
    }

    /**
     * Reads call this too, so a texture built non-modifiable throws from every pixel accessor, not
     * just the setters.
     */
    private void checkModifiable() {
        if(!modifiable)
            throw new RuntimeException("Immutable texture, if you want to modify the pixels in real time, go to the texture settings and activate the \"modifiable\" option (if texture was loaded from a file)");
    }

    /**
     * Valid range is 0 to size minus 1; for example, with width 64, x = 63 passes and x = 64
     * throws.
     */
    private void checkBounds(int x, int y) {
        if(x < 0 || x >= width)
            throw new IndexOutOfBoundsException("x(" + x + ") needs to be >= 0 and < width(" + width + ")");
        if(y < 0 || y >= height)
            throw new IndexOutOfBoundsException("y(" + y + ") needs to be >= 0 and < height(" + height + ")");
    }

    /**
     * Either throws or returns true; isGarbage is inherited.
     */
    private boolean checkNotGarbage() {
        if(isGarbage())
            throw  new RuntimeException("Buffer is garbage!");

        return true;
    }

    /**
     * Acessa um pixel r, g, b, a
     * de posicao x e y
     */
    @Override
    public ColorINT getColor(int x, int y){
        // Allocates a new ColorINT on every call; loops should use readPixel with a reused
        // instance.
        checkModifiable();
        return readPixel(x, y, new ColorINT());
    }


    /**
     * Armazena o pixel no ColorINT recebido
     * Isso evita alocar memoria no heap repetidamente
     */
    @Override
    public ColorINT readPixel(int x, int y, ColorINT out_color){
        // Checks run in a fixed order: modifiable, then garbage, then bounds, and each failure
        // throws. A native RuntimeException is only printed, and because setArgb runs after all
        // four reads, out_color then keeps its previous contents.
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try{
                char r = nativeGetPixelR(handle, x, y);
                char g = nativeGetPixelG(handle, x, y);
                char b = nativeGetPixelB(handle, x, y);
                char a = nativeGetPixelA(handle, x, y);

                // setArgb takes alpha first, unlike the r, g, b, a order of the native calls.
                out_color.setArgb(a, r, g, b);
            }catch(RuntimeException e){
                e.printStackTrace();
            }
        }
        return out_color;
    }


    @Override
    public float getAlpha(int x, int y){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            char v;
            try {
                // A native failure makes this channel read as 0 instead of throwing.
                v = nativeGetPixelA(handle, x, y);
            }catch(RuntimeException e){
                e.printStackTrace();
                return 0;
            }
            // For example, a stored 128 returns 128/255f, about 0.502, and 255 returns exactly
            // 1.0.
            return v/255f; //char to float - 0-255 to 0-1
        }
        return 0;
    }
    @Override
    public float getBlue(int x, int y){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            char v;
            try {
                v = nativeGetPixelB(handle, x, y);
            }catch(RuntimeException e){
                e.printStackTrace();
                return 0;
            }
            return v/255f; //char to float - 0-255 to 0-1
        }
        return 0;
    }
    @Override
    public float getGreen(int x, int y){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            char v;
            try {
                v = nativeGetPixelG(handle, x, y);
            }catch(RuntimeException e){
                e.printStackTrace();
                return 0;
            }
            return v/255f; //char to float - 0-255 to 0-1
        }
        return 0;
    }
    @Override
    public float getRed(int x, int y){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            char v;
            try {
                v = nativeGetPixelR(handle, x, y);
            }catch(RuntimeException e){
                e.printStackTrace();
                return 0;
            }
            return v/255f; //char to float - 0-255 to 0-1
        }
        return 0;
    }

    @Override
    public int getAlphaInt(int x, int y){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try {
                // The char is widened to int unchanged, so the result is the raw stored value with
                // no scaling.
                return nativeGetPixelA(handle, x, y); // char to int (0-255)
            }catch(RuntimeException e){
                e.printStackTrace();
                return 0;
            }

        }
        return  0;
    }
    @Override
    public int getBlueInt(int x, int y){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try {
                return nativeGetPixelB(handle, x, y); // char to int (0-255)
            }catch(RuntimeException e){
                e.printStackTrace();
                return 0;
            }
        }
        return  0;
    }
    @Override
    public int getGreenInt(int x, int y){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try {
                return nativeGetPixelG(handle, x, y); // char to int (0-255)
            }catch(RuntimeException e){
                e.printStackTrace();
                return 0;
            }
        }
        return  0;
    }
    @Override
    public int getRedInt(int x, int y){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try {
                return nativeGetPixelR(handle, x, y); // char to int (0-255)
            }catch(RuntimeException e){
                e.printStackTrace();
                return 0;
            }
        }
        return  0;
    }

    @Override
    public boolean isModifiable(){
        return modifiable;
    }

    /**
     * Reports the same fixed format for every instance, whatever the config says.
     */
    @Override
    public TextureConfig.PixelFormat getPixelFormat(){
        //da suporte apenas a RGBA4: 0-255
        return TextureConfig.PixelFormat.RGBA4;
    }

    @Override
    public long getNativePointer(){
        return handle;
    }

    @Override
    public long getNativeHandle(){
        return handle;
    }

    @Override
    public boolean isNativeBacked(){
        return true;
    }

    /**
     * Always true for this class, while isUploaded follows the loaded flag.
     */
    @Override
    public boolean isLoaded(){
        //Estahh na ram
        return true;
    }

    @Override
    public boolean isUploaded(){
        //Estahh na gpu
        return loaded;
    }

    @Override
    public boolean isMipmapEnabled(){
        // Only a native result of exactly 1 counts as enabled; any other value reads as false.
        return nativeIsMipmapEnabled(handle) == 1;
    }

    @Override
    public int getGlId(){
        return glId;
    }

    /**
     * Takes the native fast path when the source is native-backed, reports isLoaded, and has a
     * non-negative pointer; nativePaint returning false throws. Otherwise it copies the pixels in
     * Java.
     */
    private void paintFrom(BaseTexture texture, int startX, int startY, int width, int height){
        if(isNativeBacked() && texture.isNativeBacked() && texture.isLoaded() && texture.getNativePointer() >= 0){
            boolean flag = nativePaint(handle, texture.getNativePointer(), startX, startY, width, height);
            if(!flag)
                throw new RuntimeException("Native paint failed!");
        }else{

            //Obtem os tamanhos - sizes
            final int tw = texture.getWidth();
            final int th = texture.getHeight();
            final int w = width;
            final int h = height;

            //Obtem os pontos de partida e fim da textura copiada
            final int sX = startX;
            final int sY = startY;
            final int eX = w+sX; //endX
            final int eY = h+sY; //endY

            // A single ColorINT is reused for every pixel to avoid one allocation per pixel.
            ColorINT pd = new ColorINT();

            // Both sides use their last index, so the first and last destination pixels map
            // exactly to the first and last source pixels.
            final int texMaxX = tw-1;
            final int texMaxY = th-1;

            final int binMaxX = w-1;
            final int binMaxY = h-1;

            //Loop por todos os pixels da area de destino
            for(int x = sX; x < eX; x++){
                for(int y = sY; y < eY; y++){

                    //Obtem o x e y locais (0-1)
                    final float lX = (x-sX)/(float)binMaxX;
                    final float lY = (y-sY)/(float)binMaxY;

                    // Nearest sampling by truncation: with a source 8 wide, texMaxX is 7, so lX
                    // 1.0 gives 7 and lX 0.333 gives int 2.333, which is 2.
                    final int binX = (int)(lX * texMaxX); //ex: 512 textel de largura->* 0.5(x) = 256 textel x
                    final int binY = (int)(lY * texMaxY); //ex: 512 textel de altura->* 0.5(y) = 256 textel y

                    //Obtem o pixel nesta posicao no buffer
                    texture.readPixel(binX, binY, pd);

                    // Goes through setColor, so this texture's modifiable, garbage and bounds
                    // checks run for every pixel.
                    setColor(x, y, pd);

                }
            }
        }
    }

    @Override
    public void paint(BaseTexture texture, int startX, int startY, int width, int height){
        // The region must fit: on a 64-wide texture, startX 60 with width 10 gives 70 and throws.
        // The null check on the source comes last, so range errors are reported first.
        if(width+startX > getWidth())
            throw new PhysicsException("width + startX ("+(width+startX)+") can't be > this.width ("+getWidth()+")");
        if(height+startY > getHeight())
            throw new PhysicsException("height + startY ("+(height+startY)+") can't be > this.height ("+getHeight()+")");
        if(startX < 0)
            throw new PhysicsException("startX can't be < 0");
        if(startY < 0)
            throw new PhysicsException("startX can't be < 0");
        if(texture == null)
            throw new NullPointerException("nativeTexture can't be null");

        paintFrom(texture, startX,startY, width,height);
    }

    /**
     * The write helpers only forward to the per-channel natives; callers clamp and cast before
     * calling them.
     */
    private void writeRgb(long nativeHandle, int x, int y, char r, char g, char b) {
        nativeSetPixelRGB(nativeHandle, x, y, r, g, b);
    }

    private void writeRgba(long nativeHandle, int x, int y, char r, char g, char b, char a) {
        nativeSetPixelRGBA(nativeHandle, x, y, r, g, b, a);
    }

    private void writeAlpha(long nativeHandle, int x, int y, char a) {
        nativeSetPixelA(nativeHandle, x, y, a);
    }

    private void writeBlue(long nativeHandle, int x, int y, char b) {
        nativeSetPixelB(nativeHandle, x, y, b);
    }

    private void writeGreen(long nativeHandle, int x, int y, char g) {
        nativeSetPixelG(nativeHandle, x, y, g);
    }

    private void writeRed(long nativeHandle, int x, int y, char r) {
        nativeSetPixelR(nativeHandle, x, y, r);
    }

    @Override
    public void setRgbFloat(int x, int y, float r, float g, float b){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try{
                // Clamp, then scale by 255 and truncate: 0.5 becomes 127.5 and is stored as 127,
                // 1.0 becomes 255, and -0.2 clamps to 0.
                r = MathUtils.clamp01(r);
                g = MathUtils.clamp01(g);
                b = MathUtils.clamp01(b);

                writeRgb(handle, x, y, (char)(r*255),(char)(g*255),(char)(b*255));
            }catch(RuntimeException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRgbInt(int x, int y, int r, int g, int b){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try{
                // Out-of-range ints are clamped rather than rejected: 300 is stored as 255, and -5
                // is stored as 0.
                r = MathUtils.clamp(0, r, 0xff);
                g = MathUtils.clamp(0, g, 0xff);
                b = MathUtils.clamp(0, b, 0xff);

                writeRgb(handle, x, y, (char)(r),(char)(g),(char)(b));
            }catch(RuntimeException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRgbaFloat(int x, int y, float r, float g, float b, float a){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try{
                r = MathUtils.clamp01(r);
                g = MathUtils.clamp01(g);
                b = MathUtils.clamp01(b);
                a = MathUtils.clamp01(a);

                writeRgba(handle, x, y, (char)(r*255),(char)(g*255),(char)(b*255),(char)(a*255));
            }catch(RuntimeException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRgbaInt(int x, int y, int r, int g, int b, int a){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try{
                r = MathUtils.clamp(0, r, 0xff);
                g = MathUtils.clamp(0, g, 0xff);
                b = MathUtils.clamp(0, b, 0xff);
                a = MathUtils.clamp(0, a, 0xff);

                writeRgba(handle, x, y, (char)(r),(char)(g),(char)(b),(char)(a));
            }catch(RuntimeException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setColor(int x, int y, ColorINT color){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try{
                // These float channels are scaled without clamping. A null color throws
                // NullPointerException inside the try, where it is printed and swallowed.
                float r = color.getRedFloat();
                float g = color.getGreenFloat();
                float b = color.getBlueFloat();
                float a = color.getAlphaFloat();

                writeRgba(handle, x, y, (char)(r*255),(char)(g*255),(char)(b*255),(char)(a*255));
            }catch(RuntimeException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setAlphaFloat(int x, int y, float v){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try{
                // Only the alpha channel changes; the pixel's other channels are not rewritten.
                v = MathUtils.clamp01(v);

                writeAlpha(handle, x, y, (char)(v*255));
            }catch(RuntimeException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setAlphaInt(int x, int y, int v){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try{
                // The alpha value is clamped to 0-255 and then narrowed to char, so a value such
                // as 256 is stored as 255.
                v = MathUtils.clamp(0, v, 0xff);

                writeAlpha(handle, x, y, (char)(v));
            }catch(RuntimeException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setBlueFloat(int x, int y, float v){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try{
                v = MathUtils.clamp01(v);

                writeBlue(handle, x, y, (char)(v*255));
            }catch(RuntimeException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setBlueInt(int x, int y, int v){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try{
                v = MathUtils.clamp(0, v, 0xff);

                writeBlue(handle, x, y, (char)(v));
            }catch(RuntimeException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setGreenFloat(int x, int y, float v){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try{
                v = MathUtils.clamp01(v);

                writeGreen(handle, x, y, (char)(v*255));
            }catch(RuntimeException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setGreenInt(int x, int y, int v){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try{
                v = MathUtils.clamp(0, v, 0xff);

                writeGreen(handle, x, y, (char)(v));
            }catch(RuntimeException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRedFloat(int x, int y, float v){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try{
                v = MathUtils.clamp01(v);

                writeRed(handle, x, y, (char)(v*255));
            }catch(RuntimeException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRedInt(int x, int y, int v){
        checkModifiable();
        if(checkNotGarbage()) {
            checkBounds(x, y);
            try{
                v = MathUtils.clamp(0, v, 0xff);

                writeRed(handle, x, y, (char)(v));
            }catch(RuntimeException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * A negative id from nativeApply marks failure, so loaded is false and glId holds that
     * negative value.
     */
    private void applyNative(long nativeHandle) {
        int glId = nativeApply(nativeHandle);
        this.glId = glId;
        loaded = glId >= 0;
    }

    @Override
    public void setMipmapEnabled(boolean enabled) {
        // The native side takes 1 for enabled and 0 for disabled.
        nativeSetMipmapEnabled(handle, enabled ? 1 : 0);
    }

    @Override
    public void releaseGlContext(){
        try{
            // Native failures are printed, not thrown, so context loss never stops the caller.
            nativeLostOGLContext(handle);
        }catch(RuntimeException e){
            e.printStackTrace();
        }
    }

    @Override
    public void dispose(){
        // Zeroes the handle before the superclass dispose runs. Nothing here touches the cleaner
        // entry.
        handle = 0;
        super.dispose();
    }

    @Override
    public void releaseNative(){
        // Captured for the anonymous Runnable. Releasing the cleaner entry, setting the handle to
        // -1 and clearing loaded all happen together on the main thread, after this method has
        // returned.
        final NativeTextureRGBA4 texture = this;
        Engine.runOnMainThread(new JAVARuntime.Runnable()
        {
            @Override
            public void run(){
                deleter.releaseObject(texture);
                handle = -1;
                loaded = false;
            }
        });
    }

    @Override
    public boolean upload() {
        // Either throws ScriptException when the id is negative or returns true; it never returns
        // false.
        applyNative(handle);
        if(glId < 0)
            throw new ScriptException("apply failed");
        return true;
    }

    @Override
    public boolean bind() {
        // Needs an earlier successful upload. A false result from nativeBind throws
        // AssetException, and an unloaded texture throws ScriptException.
        if(loaded){
            boolean flag = nativeBind(handle);
            if(!flag)
                throw new AssetException();
            return true;
        }else{
            throw new ScriptException("Can't bind a unloaded texture");
        }

    }

    @Override
    public void saveToFile(File out, int quality, ExportMode mode, ImageFormat format) {
        // Requests the OpenGL engine thread before any export work begins.
        JAVARuntime.Thread.requestOpenglEngineThread();
        try {
            boolean isNativeBacked = false; //CPP
            boolean isGlBacked = false; //OGL

            // Mode resolution: Automatic prefers the CPU pixels when the texture is modifiable,
            // otherwise uses GPU data if it is loaded, and otherwise throws. RAMOnly needs the
            // texture to be modifiable. GPUOnly needs loaded. Any other mode takes the CPU path.
            switch(mode){
                case Automatic:
                    if(isModifiable()) {
                        isNativeBacked = true;
                    }else{
                        if(loaded){
                            isGlBacked = true;
                        }else{
                            throw new ScriptException("Texture is not writable and and theres no GPU data to be exported");
                        }
                    }
                    break;
                case RAMOnly:
                    if(isModifiable()) {
                        isNativeBacked = true;
                    }else{
                        throw new ScriptException("Texture is not writable and RAMOnly mode was forced to use. Try automatic.");
                    }
                    break;
                case GPUOnly:
                    if(loaded){
                        isGlBacked = true;
                    }else{
                        throw new ScriptException("No GPU data is present and GPUOnly mode was forced to use. Try automatic.");
                    }
                    break;
                default:
                    isNativeBacked = true;
                    break;
            }


            final int width = getWidth();
            final int height = getHeight();

            ColorINT pd = new ColorINT();

            // The bitmap matches the texture size and is filled pixel by pixel before any file is
            // touched.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // loop through each pixel of the image
            if(isNativeBacked) { //Vem do C++
                // Row-major copy through readPixel with one reused ColorINT, so every modifiable,
                // garbage and bounds check runs for each pixel.
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        readPixel(x, y, pd);

                        bitmap.setPixel(x, y, pd.intColor);
                    }
                }
            }else if(isGlBacked){ //Vem da GPU
                // The GPU path throws ScriptException here, so only the CPU path goes on to the
                // file-writing code.
                throw new ScriptException("GPU data extraction is not available yet, its a comming update, now, you will need to use writable textures");
            }

            // Any existing file is deleted and an empty one is created before the stream opens.
            if (out.exists())
                out.delete();
            // create a new file
            out.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(out);
            try {

            // save the bitmap to a file
            switch(format) {
                case PNG:
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                    bitmap.recycle();
                    break;
                case JPG:
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                    bitmap.recycle();
                    break;
            }
            } finally {
                // The stream is closed in finally, so it is released even if compress throws.
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            // Checked IO errors are rethrown as unchecked RuntimeExceptions that wrap the cause.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    public static BufferCleaner getDeleter() {
        return deleter;
    }

    /**
     * Sets the flag directly, skipping upload, and returns the assigned value. bind trusts this
     * flag.
     */
    public static boolean setLoaded(NativeTextureRGBA4 nativeTextureRGBA4, boolean loaded){
        return nativeTextureRGBA4.loaded = loaded;
    }

    /**
     * Overwrites the handle directly and returns the assigned value; it does not change the handle
     * the cleaner is tracking.
     */
    public static long setHandle(NativeTextureRGBA4 nativeTextureRGBA4, long handle){
        return nativeTextureRGBA4.handle = handle;
    }


}
