package com.valrerix.engine.Engines.Engine.Texture;

import static android.opengl.GLES20.GL_TEXTURE_2D;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

import java.util.ArrayList;
import java.util.List;

/**
 * A texture on the GPU. Subclasses create the GL texture and hand it to init. update runs once a
 * frame on the GL thread: it loads new file textures and deletes the textures set to garbage.
 * destroyImmediate deletes a texture at once and must run on the GL thread.
 */
public abstract class TextureInstance {

    private static final List<TextureInstance> garbageTextures = new ArrayList<>();

    private int width, height;
    private int textureId;
    private boolean ownsTexture;
    private boolean garbage;
    private boolean destroyed;
    private transient JAVARuntime.Texture run;

    /**
     * ownsTexture: the GL texture is deleted with this instance. A texture made again after
     * destroyImmediate (FileTexture.reloadImmediate) is live again.
     */
    protected void init(int width, int height, int textureId, boolean ownsTexture) {
        this.width = width;
        this.height = height;
        this.textureId = textureId;
        this.ownsTexture = ownsTexture;
        destroyed = false;
        garbage = false;
    }

    public abstract TextureConfig.Format getInternalFormat();

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * One of the engine's own textures (such as the default black one) rather than a project's.
     */
    public boolean isEngineDefault() {
        return false;
    }

    public boolean isGarbage() {
        return garbage;
    }

    public boolean isLoaded() {
        return textureId != 0 && !destroyed;
    }

    /**
     * Can be sampled: created and not yet thrown away.
     */
    public boolean isRenderable() {
        return isLoaded() && !garbage;
    }

    public static boolean isRenderable(TextureInstance texture) {
        return texture != null && texture.isRenderable();
    }

    /**
     * The script-facing wrapper, made once and reused.
     */
    public JAVARuntime.Texture toJAVARuntime() {
        if (run == null) run = new JAVARuntime.Texture(this);
        return run;
    }

    public void bind() {
        OGLES.glBindTexture(GL_TEXTURE_2D, textureId);
    }

    /**
     * Pixel access, for textures that keep their pixels in memory (ScratchTexture): channels are
     * 0..1 floats. A texture that lives only on the GPU has no pixels to read or write.
     */
    public float getFloatRed(int x, int y) {
        throw notModifiable();
    }

    public float getFloatGreen(int x, int y) {
        throw notModifiable();
    }

    public float getFloatBlue(int x, int y) {
        throw notModifiable();
    }

    public float getFloatAlpha(int x, int y) {
        throw notModifiable();
    }

    /**
     * Reads the four channels of the pixel into out and returns out.
     */
    public ColorINT get(int x, int y, ColorINT out) {
        out.set(getFloatAlpha(x, y), getFloatRed(x, y), getFloatGreen(x, y), getFloatBlue(x, y));
        return out;
    }

    public void setFloatRed(int x, int y, float value) {
        throw notModifiable();
    }

    public void setFloatGreen(int x, int y, float value) {
        throw notModifiable();
    }

    public void setFloatBlue(int x, int y, float value) {
        throw notModifiable();
    }

    public void setFloatAlpha(int x, int y, float value) {
        throw notModifiable();
    }

    public void setFloats(int x, int y, float r, float g, float b, float a) {
        throw notModifiable();
    }

    public void setFloats(int x, int y, float r, float g, float b) {
        throw notModifiable();
    }

    /**
     * Uploads the pixels written since the last apply; on the GL thread. A texture without
     * pixels in memory has nothing to upload.
     */
    public void apply() {
    }

    protected UnsupportedOperationException notModifiable() {
        return new UnsupportedOperationException(getClass().getSimpleName() + " keeps no pixels in memory (a file texture keeps them when loaded with allowModifications; ScratchTexture always does)");
    }

    /**
     * Queues the texture to be deleted by the next update on the GL thread.
     */
    public void setGarbage() {
        if (garbage) return;
        garbage = true;
        synchronized (garbageTextures) {
            garbageTextures.add(this);
        }
    }

    public void destroyImmediate() {
        garbage = true;
        if (destroyed) return;
        destroyed = true;
        if (ownsTexture && textureId != 0) OGLES.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    /**
     * On the GL thread, once a frame.
     */
    public static void update() {
        FileTexture.loadPending();
        List<TextureInstance> toDelete;
        synchronized (garbageTextures) {
            if (garbageTextures.isEmpty()) return;
            toDelete = new ArrayList<>(garbageTextures);
            garbageTextures.clear();
        }
        for (TextureInstance t : toDelete) t.destroyImmediate();
    }
}
