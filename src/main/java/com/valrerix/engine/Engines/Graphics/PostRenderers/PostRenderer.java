/*
 * Base class for post renderers, with start and render left as empty hooks for subclasses.
 * internalPrepareRender stores the screen size and scene renderer. On its first call only, it
 * builds the fill and buffer-clone shaders and runs start. The other methods size frame buffers
 * from rect, restore the screen viewport on unbind and forward drawing to the stored scene
 * renderer, so they need internalPrepareRender to have run first.
 */
package com.valrerix.engine.Engines.Graphics.PostRenderers;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.Material.MaterialReference;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.Generic.RenderPass;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderAttributes;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Graphics.PostProcessing.PostProcessing;
import com.valrerix.engine.Engines.Graphics.Renderers.SceneRenderer;
import com.valrerix.engine.Engines.Graphics.VOS.VertexAttach;

import java.util.List;

public class PostRenderer{
    /**
     * Target size and render percentage that bind uses, set through setRect.
     */
    public final Rect rect = new Rect();
    public SceneRenderer sceneRenderer;
    public FrameBuffer GBuffer;
    public FrameBuffer SBuffer;
    public Camera camera;
    public int screenW,screenH;

    /**
     * Guards the one-time shader build and start call.
     */
    private boolean  started;
    private PostProcessing fillShader, bufferCloneShader;

    public PostRenderer(){
        started = false;
    }

    public void start(SceneRenderer sceneRenderer){

    }

    public void render(SceneRenderer sceneRenderer, Camera camera, float[] P, float[] V, float[] VP, float[] IVP, List<Light> visibleLights, List<HPOP> visibleObjects, List<MaterialReference> materialReferences, World world){

    }

    /**
     * The screen size is refreshed on every call so unbind restores the current viewport, while
     * shader building and start happen only once.
     */
    public void internalPrepareRender(SceneRenderer sceneRenderer, int sw, int sh){
        //Preparing base screen
        screenW =  sw;
        screenH =  sh;

        this.sceneRenderer = sceneRenderer;

        if(!started){
            fillShader = PostProcessing.build(sceneRenderer.posTemplates.fill);
            bufferCloneShader = PostProcessing.build(sceneRenderer.posTemplates.bufferClone);

            start(sceneRenderer);
            started = true;
        }
    }

    /**
     * Both short forms default to a depth attachment, and this one also defaults to one sample.
     */
    public FrameBuffer createFrameBuffer(int w, int h, int renderPercentage) {
        return createFrameBuffer(w, h, renderPercentage, 1, true);
    }

    public FrameBuffer createFrameBuffer(int w, int h, int renderPercentage, int samples) {
        return createFrameBuffer(w, h, renderPercentage, samples, true);
    }

    /**
     * Creates, binds and clears the buffer to transparent black, clearing depth only when depth is
     * requested. It then unbinds back to screenW by screenH, which must already be set by
     * internalPrepareRender.
     */
    public FrameBuffer createFrameBuffer(int w, int h, int renderPercentage, int samples, boolean depth) {
        FrameBuffer fb = new FrameBuffer(w, h, renderPercentage, samples, depth);
        fb.bind(w, h, renderPercentage);
        OGLES.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        if (depth) {
            OGLES.glClear(OGLES.GL_COLOR_BUFFER_BIT | OGLES.GL_DEPTH_BUFFER_BIT);
        } else {
            OGLES.glClear(OGLES.GL_COLOR_BUFFER_BIT);
        }
        fb.isClear = true;
        fb.unbind(screenW, screenH);
        return fb;
    }

    public void bind(FrameBuffer fb) {
        fb.bind(rect.w, rect.h, rect.renderPercentage);
    }

    /**
     * The percentage scales rect.renderPercentage and is truncated to int. Example: 100 times 0.5
     * binds at 50, and 75 times 0.33 gives 24.75, bound at 24.
     */
    public void bind(FrameBuffer fb, float percentage) {
        fb.bind(rect.w, rect.h, (int) (rect.renderPercentage * percentage));
    }

    public void unbind(FrameBuffer fb) {
        fb.unbind(screenW, screenH);
    }

    public int bindGBufferHasInput(FrameBuffer gBuffer, ShaderAttributes shaderAttributes, int i) {
        return sceneRenderer.bindGBufferHasInput(gBuffer, shaderAttributes, i);
    }

    public void drawFSQ(ShaderAttributes shaderAttributes) {
        sceneRenderer.drawFSQ(shaderAttributes);
    }

    public VertexAttach bindVertex(ShaderAttributes shaderAttributes, Vertex vn) {
        return sceneRenderer.attachVertexAttributes(vn, shaderAttributes);
    }

    public void unbindVertex(VertexAttach va) {
        sceneRenderer.dettachVertexAttributes(va);
    }

    public void renderVertex(Vertex vn) {
        sceneRenderer.renderVertex(vn);
    }

    public void renderVertex(ShaderAttributes shaderAttributes, Vertex vn, float[] modelMatrix) {
        sceneRenderer.renderVertex(shaderAttributes, vn, modelMatrix);
    }

    /**
     * Clears the target, then draws the fill shader over a full-screen quad that samples texture
     * from unit 0, and unbinds afterwards. If the pass fails to prepare, the buffer is left
     * cleared.
     */
    public void fillBuffer(FrameBuffer buffer, TextureInstance texture) {
        bind(buffer);
        OGLES.glClear(OGLES.GL_COLOR_BUFFER_BIT | OGLES.GL_DEPTH_BUFFER_BIT);

        RenderPass renderPass = fillShader.renderPass;
        ShaderBinder shaderBinder = fillShader.shaderBinder;

        if (renderPass.prepareRender()) {
            try {
                if (shaderBinder == null) {
                    throw new NullPointerException("Shader binder can't be null");
                }

                renderPass.bindShader();
                ShaderAttributes shaderAttributes = renderPass.getShaderAttributes();
                renderPass.getShaderCache();

                if(shaderAttributes.u_textureIn >= 0) SceneRenderer.bindTexture(0, texture, shaderAttributes.u_textureIn);
                drawFSQ(shaderAttributes);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            renderPass.endRender();
        }

        unbind(buffer);
    }

    /**
     * Works like fillBuffer but copies both color and depth. Color goes to unit 0 and depth to the
     * unit returned after it.
     */
    public void cloneBuffer(FrameBuffer buffer, TextureInstance color, TextureInstance depth) {
        bind(buffer);
        OGLES.glClear(OGLES.GL_COLOR_BUFFER_BIT | OGLES.GL_DEPTH_BUFFER_BIT);

        RenderPass renderPass = bufferCloneShader.renderPass;
        ShaderBinder shaderBinder = bufferCloneShader.shaderBinder;

        if (renderPass.prepareRender()) {
            try {
                if (shaderBinder == null) {
                    throw new NullPointerException("Shader binder can't be null");
                }

                renderPass.bindShader();
                ShaderAttributes shaderAttributes = renderPass.getShaderAttributes();
                renderPass.getShaderCache();

                int i = 0;
                // If the shader has no color input, i stays 0 and depth takes unit 0.
                if(shaderAttributes.u_textureIn >= 0) i = SceneRenderer.bindTexture(0, color, shaderAttributes.u_textureIn);
                if(shaderAttributes.u_depthIn >= 0) i = SceneRenderer.bindTexture(i, depth, shaderAttributes.u_depthIn);
                drawFSQ(shaderAttributes);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            renderPass.endRender();
        }

        unbind(buffer);
    }

    /**
     * Should be set before bind is used, since bind sizes buffers from rect.
     */
    public void setRect(int width,int height,int rendepercentage){
        rect.set(width, height, rendepercentage);
    }

}
