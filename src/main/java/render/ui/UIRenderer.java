/*
 * Renders the UI tree each frame. render measures the tree's depth range into the static viewport,
 * updates the image and text renderers' default matrices, then binds the shader, walks the tree
 * and finally draws queued text. renderNode sorts each group's widgets by depth and passes
 * containers and texts to renderElement with the image or text delegate. When a widget's group has
 * outline ancestors, those outlines are drawn into two alternating frame buffers, each masked by
 * the previous result, and the last texture becomes the widget's mask.
 */
package render.ui;

import JAVARuntime.FrameBuffer;
import JAVARuntime.OGLES;
import JAVARuntime.OGLES2;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.world.DisplayUtils;
import app.profiling.RenderPipeline;
import app.shader2.ShaderProgram;
import app.exception2.EngineException;
import math.values.FloatQuad;
import scene.ui.HierarchyUtils;
import scene.ui.MatrixUtils;
import ui.group.RenderGroup;
import render.gl.GlCalls;

import ui.widget.LayoutMetrics;
import ui.widget.UIContainer;
import ui.widget.UIOutlineWidget;
import ui.widget.UIText;
import ui.widget.UIWidget;

import app.display.Display;
import app.display.UIView;
import app.savegame.stub.ProfilerSection;
import app.savegame.stub.SaveGameHooks;

public class UIRenderer {

    /**
     * Depth range of the last measure, x minimum and y maximum; static, so every instance shares
     * it, and renderElement reads it for its matrices.
     */
    public static final Vector2 viewport = new Vector2();
    /**
     * Screen size computed in render and read by ImageRenderer for the full-screen mask.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public OGLES gl;

    public final RenderGroup rootNode;
    public final ImageRenderer imageRenderer;
    public final TextRenderer textRenderer;
    public final ShaderProgram shader;

    public final float[] projection;
    public final float[] view;

    public final MaskRegion maskState;

    public final LayoutMetrics circularMask;

    public final BoundsCalculator boundsCalculator;

    /**
     * Scratch outline placed at the front of a render chain; it is overwritten on each use, so its
     * values last only for the current renderElement call.
     */
    public final UIOutlineWidget tempElement;

    /**
     * Outline ancestors of the group being drawn, refilled for each widget.
     */
    public final List<UIOutlineWidget> renderChain;

    public UIRenderer() {
        rootNode = new RenderGroup();
        imageRenderer = new ImageRenderer();
        textRenderer = new TextRenderer();
        shader = new ShaderProgram();

        this.projection = new float[16];
        this.view = new float[16];

        this.maskState = new MaskRegion();
        this.circularMask = new LayoutMetrics();

        this.boundsCalculator = new BoundsCalculator();

        this.tempElement = new UIOutlineWidget();

        renderChain = new LinkedList<>();
    }

    /**
     * Text delegate that draws nothing itself: it stores the matrices on the text, sets its flag
     * and queues it for textRenderer.draw at the end of render. The plain path clears the flag;
     * the masked path copies the clip region into the text and sets the flag only when a region
     * exists.
     */
    public final RenderHandler maskDelegate = new RenderHandler() {
        @Override
        public void drawElement(UIWidget element, OGLES gl, float[] viewMatrix, float[] projectionMatrix) {
            UIText text = (UIText) element;
            text.vertexBuffer = viewMatrix;
            text.uvBuffer = projectionMatrix;

            text.dirty = false;

            getTextRenderer(UIRenderer.this).queue.add(text);
        }

        @Override
        public void drawMaskedElement(UIWidget element, OGLES gl, float[] viewMatrix, float[] projectionMatrix, MaskRegion clipRegion, LayoutMetrics circularMask) {
            UIText text = (UIText) element;
            text.vertexBuffer = viewMatrix;
            text.uvBuffer = projectionMatrix;

            boolean visible = clipRegion != null;
            if (clipRegion != null)
                text.layoutMesh.copyFrom(clipRegion);

            text.dirty = visible;

            getTextRenderer(UIRenderer.this).queue.add(text);
        }
    };

    /**
     * Image delegate that draws at once with the full-screen mask on. If either matrix is null it
     * uses the ImageRenderer's own matrices, as happens for calls reached from renderTree, which
     * passes null matrices.
     */
    public final RenderHandler imageDelegate = new RenderHandler() {
        @Override
        public void drawElement(UIWidget element, OGLES gl, float[] viewMatrix, float[] projectionMatrix) {
            UIContainer container = (UIContainer) element;
            if (viewMatrix != null && projectionMatrix != null)
                getImageRenderer(UIRenderer.this).drawSpriteUnmasked(container, gl, viewMatrix, projectionMatrix, true);
            else
                getImageRenderer(UIRenderer.this).drawSpriteDefaultUnmasked(container, gl, true);
        }

        @Override
        public void drawMaskedElement(UIWidget element, OGLES gl, float[] viewMatrix, float[] projectionMatrix, MaskRegion clipRegion, LayoutMetrics circularMask) {
            UIContainer container = (UIContainer) element;

            if (viewMatrix != null && projectionMatrix != null)
                getImageRenderer(UIRenderer.this).drawSprite(container, gl, viewMatrix, projectionMatrix, clipRegion, true, circularMask);
            else
                getImageRenderer(UIRenderer.this).drawSpriteDefault(container, gl, clipRegion, true, circularMask);
        }
    };

    public static TextRenderer getTextRenderer(UIRenderer renderer) {
        return renderer.textRenderer;
    }

    public static ImageRenderer getImageRenderer(UIRenderer renderer) {
        return renderer.imageRenderer;
    }

    /**
     * Null widgets count as depth 99999 and so sort after most real ones; renderNode skips them
     * anyway. Lower depths sort first and are drawn first.
     */
    public static int compareDepth(UIWidget first, UIWidget second) {
        float lhs = first != null ? first.getDepth() : 99999f;
        float rhs = second != null ? second.getDepth() : 99999f;
        return Float.compare(lhs, rhs);
    }

    /**
     * A group with no outline ancestors draws the widget directly. Otherwise each outline in the
     * chain is drawn in turn, each pass masked by the texture of the one before. The last texture
     * then masks the widget itself through the delegate.
     */
    public final void renderElement(UIWidget element, RenderGroup parent, float[] view, float[] projection, FrameBuffer clipBuffer, RenderHandler renderHandler) {
        renderChain.clear();
        HierarchyUtils.collectParents(parent, renderChain);

        if (renderChain.isEmpty()) {
            renderHandler.drawElement(element, gl, view, projection);
            return;
        }

        try {
            if (!renderChain.isEmpty()) {

                UIOutlineWidget parentElement = renderChain.get(0);
                UIOutlineWidget childElement = renderChain.get(renderChain.size() - 1);

                // When either end of the chain has a circular mask, or the chain holds a single
                // outline, a copy of the first outline without circular mask or texture is put in
                // front, so the first pass draws a plain shape.
                if (parentElement.boxMetrics != null || childElement.boxMetrics != null) {

                    // with a circular mask, put a plain outline in front of the chain
                    parentElement = renderChain.get(0);
                    renderChain.add(0, tempElement);

                    tempElement.boxMetrics = null;
                    tempElement.target = null;
                    tempElement.copyFrom(parentElement);

                } else if (renderChain.size() == 1) {

                    // a single outline also gets a plain outline in front of it
                    parentElement = renderChain.get(0);
                    renderChain.add(0, tempElement);

                    tempElement.boxMetrics = null;
                    tempElement.target = null;
                    tempElement.copyFrom(parentElement);
                }
            }

            if (clipBuffer != null) RenderPipeline.resizeRenderTarget();

            // use widget frame buffer (temporary buffer)
            FrameBuffer finalFrameBuffer = element.getClipBuffer();
            FrameBuffer overlayFrameBuffer = element.getOverlayBuffer();

            // set the mask rect to the element's bounds
            maskState.setFromElement(element);

            float[] projectionMatrix = this.projection;
            float[] viewMatrix = this.view;

            // generate mvp
            MatrixUtils.setLookAtCentered(projectionMatrix, element.getX(), element.getY(), element.getWidth(), element.getHeight(), viewport.x);
            // The depth span comes from the measured range: minimum 2 and maximum 10 give 8.
            MatrixUtils.setOrtho(viewMatrix, element.getWidth(), element.getHeight(), viewport.y - viewport.x);

            finalFrameBuffer.bind();

            gl.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
            gl.clearColorDepthBuffer();

            // draw the first outline of the chain into the first buffer
            UIOutlineWidget topElement = renderChain.get(0);
            // The first pass is limited only by the widget's rectangle, since there is no earlier
            // texture to mask with.
            maskState.texture = null;

            LayoutMetrics currentCircularMask = topElement.boxMetrics;
            if (currentCircularMask != null) {
                // The circular mask is centred on the outline in whole pixels: x 10 and width 50
                // give 35.
                currentCircularMask.cursorRow = (int) (topElement.getX() + topElement.getWidth() / 2f);
                currentCircularMask.cursorColumn = (int) (topElement.getY() + topElement.getHeight() / 2f);
            }

            imageRenderer.drawRectMasked(
                    topElement,
                    gl,
                    projectionMatrix,
                    viewMatrix,
                    maskState,
                    false,
                    topElement.boxMetrics
            );

            // The texture just drawn becomes the mask for the next pass.
            maskState.texture = finalFrameBuffer.getColorTexture().instance;

            // alternate between the two buffers, each pass masked by the previous one
            int gTemp = 0;
            for (int i = 1; i < renderChain.size(); i++) {
                // gTemp flips between 1 and 0, so passes alternate overlay, final, overlay: for a
                // chain of three, pass 1 draws into overlay and pass 2 into final, and each reads
                // the other's texture.
                boolean s = (gTemp ^= 1) % 2 == 0;
                FrameBuffer targetBuffer = s ? finalFrameBuffer : overlayFrameBuffer;

                targetBuffer.bind();

                gl.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
                gl.clearColorDepthBuffer();

                UIOutlineWidget renderedElement = renderChain.get(i);

                LayoutMetrics circularMask = renderedElement.boxMetrics;
                if (circularMask != null) {
                    circularMask.cursorRow = (int) (renderedElement.getX() + renderedElement.getWidth() / 2f);
                    circularMask.cursorColumn = (int) (renderedElement.getY() + renderedElement.getHeight() / 2f);
                }

                imageRenderer.drawRectMasked(
                        renderedElement,
                        gl,
                        projectionMatrix,
                        viewMatrix,
                        maskState,
                        false,
                        renderedElement.boxMetrics
                );

                maskState.texture = targetBuffer.getColorTexture().instance;
            }

            // bind the clip buffer again, or the default target
            if (clipBuffer != null) clipBuffer.bind();
            else RenderPipeline.resizeRenderTarget();

            // The circular mask is null here, so circular masks shape only the outline passes, not
            // the widget.
            renderHandler.drawMaskedElement(element, gl, view, projection, maskState, null);
        } catch (EngineException ex) {
            ex.printStackTrace();

            // restore the render target after a failure
            if (clipBuffer != null) clipBuffer.bind();
            else RenderPipeline.resizeRenderTarget();
        }
    }

    public final void renderTree(RenderGroup root) {

        // GL state is prepared and reset before the walk; the root is drawn with null matrices,
        // clip buffer and camera, so nothing is culled.
        GlCalls.prepare();

        GlCalls.resetState();

        renderNode(root, null, null, null, null);
    }

    public final void renderNode(RenderGroup node, float[] projection, float[] view, FrameBuffer clipBuffer, Camera camera) {

        // The sort works in place, so the group's element list keeps the depth order afterwards.
        Collections.sort(node.elements, UIRenderer::compareDepth);

        for (int i = 0; i < node.elements.size(); i++) {
            UIWidget element = node.elements.get(i);
            if (element == null)
                continue;

            // skip elements the camera can't see
            if (camera != null && !camera.canSee(element))
                continue;

            // draw the elements
            if (element instanceof UIContainer) {
                renderElement((UIContainer) element, node, view, projection, clipBuffer, imageDelegate);
            } else if (element instanceof UIText) {
                renderElement((UIText) element, node, view, projection, clipBuffer, maskDelegate);
            }
        }

        // Child groups are drawn after the group's own widgets, in list order.
        for (int i = 0; i < node.children.size(); i++)
            renderNode(node.children.get(i), projection, view, clipBuffer, camera);
    }

    /**
     * Has no body, so calling it changes nothing.
     */
    public void onPrepare(Camera camera, FrameBuffer clipBuffer, float[] projection, float[] view) {
    }

    public void render() {

        // only run while the UI view exists and is visible
        UIView uiView = Display.view;
        // With no UI view, or a hidden one, nothing is drawn, not even queued text.
        if (uiView == null)
            return;

        if (!uiView.isVisible())
            return;

        // Profiler sections are opened only while the hooks are enabled; otherwise attachStore
        // receives null.
        ProfilerSection t0 = null;

        if (SaveGameHooks.isEnabled())
            t0 = SaveGameHooks.openStore("Calculate");

        // measure returns the calculator's reused vector, which viewport then copies.
        Vector2 arena = boundsCalculator.measure(rootNode);
        // keep the depth range for the matrices

        viewport.set(arena);

        // update the matrices of images and texts
        FloatQuad rect = uiView.getRect();

        DisplayUtils.getScreenWidth();
        DisplayUtils.getScreenHeight();

        screenWidth = (int) (DisplayUtils.getScreenWidth() * rect.getThird());
        screenHeight = (int) (DisplayUtils.getScreenHeight() * rect.getFourth());

        // Both renderers get the same rectangle and depth range, so their matrices agree.
        this.imageRenderer.updateLayout(rect, arena);
        this.textRenderer.updateLayout(rect, arena);

        SaveGameHooks.attachStore(t0);

        ProfilerSection t11 = null;

        if (SaveGameHooks.isEnabled()) {
            t11 = SaveGameHooks.openStore("Elements");
        }


        // render tree
        shader.bind(gl);

        // render here
        renderTree(rootNode);

        // release the shader
        shader.release(gl);

        // Closes the section that covers the shader bind, the tree walk and the shader release.
        SaveGameHooks.attachStore(t11);

        ProfilerSection t33 = null;

        if (SaveGameHooks.isEnabled()) {
            t33 = SaveGameHooks.openStore("Texts");
        }

        // draw text
        textRenderer.draw(null);

        // Closes the section that covers drawing the text queued during the tree walk.
        SaveGameHooks.attachStore(t33);
    }

    public void init() {

        // Creates the GL wrapper and reloads the shader; render, configureGL and renderElement all
        // need gl, so this must run first.
        gl = new OGLES2(null);

        shader.reload();
    }

    public void configureGL() {
        // Uses gl, so it must follow init.
        gl.setIgnoreAttributeException(true);
    }

    public void collectMasks() {
        // Rebuilds rootNode from the world; measure and renderTree read that tree, so it must run
        // before render to pick up current masks.
        MaskTraversal.collectMasksFromWorld(rootNode);
    }
}
