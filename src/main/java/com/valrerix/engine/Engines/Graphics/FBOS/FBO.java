package com.valrerix.engine.Engines.Graphics.FBOS;


import android.opengl.GLES20;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Graphics.Utils.GPUPlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * OpenGL framebuffer object
 */
public class FBO {

    /**
     * Each instance adds one ref here. update frees the GL objects of refs whose owner
     * was collected or destroyed.
     */
    public static final List<FrameBufferRef> liveBuffers = new ArrayList<>();
    public static final List<FrameBufferRef> deadBuffers = new ArrayList<>();

    public final int width, height;
    public boolean destroyed;
    public final boolean depthEnabled;
    public final boolean stencilEnabled;

    public final int framebufferId, depthBuffer, stencilBuffer;

    /**
     * Framebuffer
     *
     * @param width           - frame buffer width
     * @param height          - frame buffer height
     * @param colorAttachs    - count of colors outs from framebuffer
     * @param withDepth       - should depth buffer be allocated?
     * @param withStencilBuff - ignored, no stencil buffer is allocated
     */
    public FBO(int width, int height, int colorAttachs, final boolean withDepth, final boolean withStencilBuff) {
        this.depthEnabled = withDepth;
        this.stencilEnabled = false;
        this.width = width;
        this.height = height;

        int[] framebufferSlot = new int[1], renderBufferSlot = new int[1], renderBufferSlot2 = new int[1];

        OGLES.glGenFramebuffers(1, framebufferSlot, 0);
        // The renderbuffer is created and tracked even without depth. It only gets storage when
        // withDepth is set.
        OGLES.glGenRenderbuffers(1, renderBufferSlot, 0);

        OGLES.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBufferSlot[0]);
        if (withDepth)
            OGLES.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        // The framebuffer must be bound before drawBuffers because the draw buffer list is stored
        // in the bound framebuffer object.
        OGLES.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferSlot[0]);

        // The ref keeps its own copies of the ids, so the GL objects can still be freed after this
        // instance is collected.
        synchronized (liveBuffers) {
            FrameBufferRef ref = new FrameBufferRef(this, framebufferSlot[0], renderBufferSlot[0]);
            liveBuffers.add(ref);
        }

        // draw buffers are only configured on OpenGL 3 or upper
        if (colorAttachs > 1) {
            // For example, colorAttachs = 3 gives COLOR_ATTACHMENT0, +1 and +2 in that order. A
            // value of 0 or less configures nothing.
            int[] target = new int[colorAttachs];
            for (int targetIdx = 0; targetIdx < colorAttachs; targetIdx++) {
                target[targetIdx] = targetIdx + GLES20.GL_COLOR_ATTACHMENT0;
            }
            if (Core.settingsController.engine.getOGLVersionFloat() >= 3.0F)
                OGLES.glDrawBuffers(colorAttachs, target, 0);
        } else {
            if (colorAttachs == 1) {
                if (Core.settingsController.engine.getOGLVersionFloat() >= 3.0F)
                    OGLES.glDrawBuffers(colorAttachs, new int[]{GLES20.GL_COLOR_ATTACHMENT0}, 0);
            }
        }
        if (withDepth)
            OGLES.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderBufferSlot[0]);

        // These settings are context state, not framebuffer state, so they apply to whatever is
        // drawn next.
        OGLES.glClearDepthf(1.0f);
        OGLES.glEnable(GLES20.GL_DEPTH_TEST);
        OGLES.glDepthFunc(GLES20.GL_LEQUAL);
        OGLES.glEnable(GLES20.GL_POLYGON_OFFSET_FILL);
        OGLES.glDisable(GLES20.GL_STENCIL_TEST);

        // Unbinding here stops later GL calls from changing this framebuffer.
        OGLES.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        OGLES.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

        framebufferId = framebufferSlot[0];
        depthBuffer = renderBufferSlot[0];
        stencilBuffer = renderBufferSlot2[0];
    }

    /**
     * Only the tracking lists are cleared; no GL object is deleted. Buffers tracked before this
     * call are never freed by update.
     */
    public static void lostContext() {
        synchronized (liveBuffers) {
            liveBuffers.clear();
        }
        synchronized (deadBuffers) {
            deadBuffers.clear();
        }
    }

    /**
     * Binds a zero framebuffer target
     *
     * @param width           - width
     * @param height          - height
     */
    public static void bindScreen(int width, int height) {
        OGLES.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        OGLES.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        // The viewport is not part of framebuffer state, so it must be reset for the screen.
        OGLES.glViewport(0, 0, width, height);
    }

    public static void update() {
        // liveBuffers is locked before deadBuffers. Any other code that takes both locks must use
        // this order.
        synchronized (liveBuffers) {
            synchronized (deadBuffers) {
                for (int i = 0; i < liveBuffers.size(); i++) {
                    FrameBufferRef liveBuff = liveBuffers.get(i);
                    // A ref stays only while its owner is reachable and not destroyed.
                    if (liveBuff.isAlive() && !liveBuff.deleted)
                        continue;
                    deadBuffers.add(liveBuff);
                }
                if (!deadBuffers.isEmpty()) {
                    for (int i = 0; i < deadBuffers.size(); i++) {
                        FrameBufferRef deadBuff = deadBuffers.get(i);
                        // ids of -1 mark buffers already released by destroy()
                        if (deadBuff.renderbufferId >= 0)
                            OGLES.glDeleteRenderbuffers(1, new int[]{deadBuff.renderbufferId}, 0);
                        if (deadBuff.framebufferId >= 0)
                            OGLES.glDeleteFramebuffers(1, new int[]{deadBuff.framebufferId}, 0);
                        // Ids are zeroed so the ref no longer names GL objects.
                        deadBuff.renderbufferId = 0;
                        deadBuff.framebufferId = 0;
                        deadBuff.deleted = true;
                    }
                    // Refs are removed after the loop so that indices stay valid while iterating.
                    liveBuffers.removeAll(deadBuffers);
                    deadBuffers.clear();
                }
            }
        }
    }

    /**
     * Binds this framebuffer to the OpenGL runtime context.
     * WARNING: be sure to call this method only in the OpenGL thread, or context must be ready.
     */
    public void bindTargets(TextureInstance colorTarget, TextureInstance depthTarget, int width, int height) {
        if (destroyed)
            throw new RuntimeException("Can't bind a garbage FBO");

        // depthTarget may be null only when depth is disabled.
        if (this.depthEnabled && depthTarget == null)
            throw new NullPointerException("Depth attach can't be null, when depth is enabled");
        if (colorTarget == null)
            throw new NullPointerException("color attach can't be null");

        // A depth texture attached here replaces the depth renderbuffer attached in the
        // constructor.
        OGLES.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.depthBuffer);
        OGLES.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        OGLES.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, colorTarget.getTextureId(), 0);
        if (depthTarget != null)
            OGLES.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_TEXTURE_2D, depthTarget.getTextureId(), 0);

        if (stencilBuffer != 0)
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_STENCIL_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.stencilBuffer);

        // The viewport uses the size passed in, not the size given at construction.
        OGLES.glViewport(0, 0, width, height);
    }

    /**
     * Binds this framebuffer to the OpenGL runtime context.
     * WARNING: be sure to call this method only in the OpenGL thread, or context must be ready.
     *
     * @param width      - x size
     * @param height     - y size
     * @param depth      - texture as depth attach
     * @param attachment - texture as color attach
     */
    public void bindMultiTargets(int width, int height, TextureInstance depth, TextureInstance... attachment) {
        if (destroyed)
            throw new RuntimeException("Can't bind a garbage FBO");
        // The version check runs before the limit check, so pre-3.0 contexts fail here first.
        if (Core.settingsController.engine.getOGLVersionFloat() < 3.0F) {
            throw new UnsupportedOperationException("Multi target render frame buffer on requires OpenGL 3 or upper.");
        }
        if (attachment.length > GPUPlatform.getMaxColorAttachments())
            throw new IllegalArgumentException("Framebuffer can't have more than " + GPUPlatform.getMaxColorAttachments() + " color attachments which is defined by device opengl implementation");

        if (this.depthEnabled && depth == null)
            throw new NullPointerException("Depth attach can't be null, when depth is enabled");

        OGLES.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.depthBuffer);
        OGLES.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        // attachment[i] goes to COLOR_ATTACHMENT0 + i. A null element throws only after the
        // earlier attachments were already made.
        for (int aix = 0; aix < attachment.length; aix++)
            OGLES.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0 + aix, GLES20.GL_TEXTURE_2D, attachment[aix].getTextureId(), 0);
        if (depth != null)
            OGLES.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_TEXTURE_2D, depth.getTextureId(), 0);

        if (this.stencilBuffer != 0)
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_STENCIL_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.stencilBuffer);

        OGLES.glViewport(0, 0, width, height);
    }

    /**
     * Destroys the frambuffer objects.
     * WARNING: be sure to call this method only in the OpenGL thread, or context must be ready.
     */
    public void destroy() {
        // A second destroy throws instead of deleting the same ids twice.
        if (destroyed) {
            throw new RuntimeException("Can't destroy a garbage FBO");
        }
        destroyed = true;
        synchronized (liveBuffers) {
            for (int i = 0; i < liveBuffers.size(); i++) {
                FrameBufferRef liveRef = liveBuffers.get(i);

                if (liveRef == null || !liveRef.isAlive() || liveRef.getOwner() != this)
                    continue;

                // The ids are set to -1 so update drops this ref without deleting the
                // GL objects again.
                liveRef.owner = new WeakReference<>(null);
                liveRef.deleted = true;
                liveRef.renderbufferId = -1;
                liveRef.framebufferId = -1;
                // Each instance registers exactly one ref.
                break;
            }
            // GL objects are deleted while liveBuffers is held, which keeps this from overlapping
            // with update.
            OGLES.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            OGLES.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
            OGLES.glDeleteRenderbuffers(1, new int[]{depthBuffer}, 0);
            OGLES.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            if (stencilEnabled && stencilBuffer != 0) {
                OGLES.glDeleteRenderbuffers(1, new int[]{stencilBuffer}, 0);
            }
        }
    }

    public int getFramebufferId() {
        return this.framebufferId;
    }
}
