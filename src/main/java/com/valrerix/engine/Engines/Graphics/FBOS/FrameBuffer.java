package com.valrerix.engine.Engines.Graphics.FBOS;

import android.graphics.Bitmap;

import com.valrerix.engine.Engines.Engine.Texture.ColorTexture;
import com.valrerix.engine.Engines.Engine.Texture.DepthTexture;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.VOS.Texture.Texture;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Graphics.Utils.BlendUtils;
import com.valrerix.engine.Engines.Graphics.VOS.TextureManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A render target: an {@link FBO} with its color and depth textures. It is drawn at a render
 * percentage of the size it is bound with, for example 1920x1080 at 50 gives 960x540.
 * The textures are TextureInstances, or, when made with the VOS TextureManager, VOS Textures
 * ({@link #color}, {@link #depth}).
 */
public class FrameBuffer {
    public final int width, height;
    public int renderPercentage;
    /**
     * Set by the code that clears a new buffer, so its first read sees defined content.
     */
    public boolean isClear;

    private final FBO fbo;
    private final TextureInstance[] colorTextures;
    private final TextureInstance depthTexture;
    private int activeWidth, activeHeight;

    /**
     * The VOS generation's textures, only set by the TextureManager constructor.
     */
    public Texture color, depth;

    public FrameBuffer(int width, int height) {
        this(width, height, 100, 1, true);
    }

    public FrameBuffer(int width, int height, int renderPercentage, int colorsAttachments) {
        this(width, height, renderPercentage, colorsAttachments, true);
    }

    public FrameBuffer(int width, int height, int renderPercentage, int colorsAttachments, boolean hasDepth) {
        this.width = width;
        this.height = height;
        this.renderPercentage = renderPercentage;
        this.activeWidth = scaled(width, renderPercentage);
        this.activeHeight = scaled(height, renderPercentage);
        colorsAttachments = Math.max(1, colorsAttachments);
        this.fbo = new FBO(activeWidth, activeHeight, colorsAttachments, hasDepth, false);
        this.colorTextures = new TextureInstance[colorsAttachments];
        for (int i = 0; i < colorsAttachments; i++) {
            colorTextures[i] = new ColorTexture(activeWidth, activeHeight);
        }
        this.depthTexture = hasDepth ? new DepthTexture(activeWidth, activeHeight) : null;
    }

    public FrameBuffer(int width, int height, TextureManager textureManager, int renderPercentage) {
        this.width = width;
        this.height = height;
        this.renderPercentage = renderPercentage;
        this.activeWidth = scaled(width, renderPercentage);
        this.activeHeight = scaled(height, renderPercentage);
        this.fbo = new FBO(activeWidth, activeHeight, 1, true, false);
        this.colorTextures = new TextureInstance[0];
        this.depthTexture = null;
        this.color = textureManager.addColorTexture(activeWidth, activeHeight);
        this.depth = textureManager.addDepthTexture(activeWidth, activeHeight);
    }

    /**
     * The size drawn for a size and a render percentage, at least 2 pixels a side.
     */
    private static int scaled(int size, int renderPercentage) {
        return Math.max(2, size * renderPercentage / 100);
    }

    public void bind() {
        bind(width, height, renderPercentage);
    }

    /**
     * Binds the buffer as the draw target with the viewport at width and height scaled by the
     * render percentage, clamped to the size of the textures.
     */
    public void bind(int width, int height, int renderPercentage) {
        int w = Math.min(scaled(width, renderPercentage), fbo.width);
        int h = Math.min(scaled(height, renderPercentage), fbo.height);
        activeWidth = w;
        activeHeight = h;
        if (color != null) {
            OGLES.glBindFramebuffer(OGLES.GL_FRAMEBUFFER, fbo.getFramebufferId());
            OGLES.glFramebufferTexture2D(OGLES.GL_FRAMEBUFFER, OGLES.GL_COLOR_ATTACHMENT0, OGLES.GL_TEXTURE_2D, color.ID, 0);
            OGLES.glFramebufferTexture2D(OGLES.GL_FRAMEBUFFER, OGLES.GL_DEPTH_ATTACHMENT, OGLES.GL_TEXTURE_2D, depth.ID, 0);
            OGLES.glViewport(0, 0, w, h);
        } else if (colorTextures.length == 1) {
            fbo.bindTargets(colorTextures[0], depthTexture, w, h);
        } else {
            fbo.bindMultiTargets(w, h, depthTexture, colorTextures);
        }
    }

    /**
     * Draws to the screen again, with the viewport at the screen size.
     */
    public void unbind(int screenWidth, int screenHeight) {
        FBO.bindScreen(screenWidth, screenHeight);
    }

    /**
     * Draws to the screen framebuffer again, leaving the viewport as it is.
     */
    public void unbind() {
        OGLES.glBindFramebuffer(OGLES.GL_FRAMEBUFFER, 0);
        OGLES.glBindRenderbuffer(OGLES.GL_RENDERBUFFER, 0);
    }

    public int getActiveWidth() {
        return activeWidth;
    }

    public int getActiveHeight() {
        return activeHeight;
    }

    public boolean hasColorTextures() {
        return colorTextures.length > 0;
    }

    public TextureInstance getColorTexture() {
        return getColorTexture(0);
    }

    public TextureInstance getColorTexture(int index) {
        return colorTextures[index];
    }

    public boolean hasDepth() {
        return depthTexture != null;
    }

    public TextureInstance getDepth() {
        return depthTexture;
    }

    /**
     * Puts the usual alpha blending back after a pass changed it.
     */
    public void setNormalBlend() {
        BlendUtils.setNormalBlend();
    }

    public void delete() {
        fbo.destroy();
    }

    /**
     * Also frees the textures when asked to; the buffer's images are gone afterwards.
     */
    public void delete(boolean deleteTextures) {
        delete();
        if (!deleteTextures) return;
        for (TextureInstance texture : colorTextures) texture.destroyImmediate();
        if (depthTexture != null) depthTexture.destroyImmediate();
    }

    /**
     * Reads the drawn pixels back and writes them to a PNG file.
     */
    public void saveToFile(String path) {
        int w = activeWidth, h = activeHeight;
        ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        bind(width, height, renderPercentage);
        OGLES.glReadPixels(0, 0, w, h, OGLES.GL_RGBA, OGLES.GL_UNSIGNED_BYTE, pixels);
        OGLES.glBindFramebuffer(OGLES.GL_FRAMEBUFFER, 0);
        pixels.rewind();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }
}
