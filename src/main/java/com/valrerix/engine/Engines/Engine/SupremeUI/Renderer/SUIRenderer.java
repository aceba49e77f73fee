/*
 * Draws the UI element tree in two passes: once for each editor camera using that camera's
 * matrices and framebuffer, and once as screen GUI over the game view rect. preRender updates the
 * root hierarchy's world state; onGUI computes the hierarchy's depth bounds, publishes them and
 * the viewport size through static fields, and has the image and text renderers build screen
 * matrices before drawing. drawHierarchy walks the tree depth-first, sorting each level by layer,
 * and sends each image or text element through applyMask. applyMask either draws the element
 * directly or first composites the masks found for its hierarchy into the element's two
 * framebuffers. Images are drawn at once, while text elements are only queued and drawn when the
 * text renderer's draw runs at the end of each pass.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Renderer;

import JAVARuntime.FrameBuffer;
import JAVARuntime.OGLES;
import JAVARuntime.OGLES2;

import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Activities.Editor.Panels.GameView.GameView;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.CircularMaskOptions;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIImageElement;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIMaskElement;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUITextElement;
import com.valrerix.engine.Engines.Engine.SupremeUI.Hierarchy.SUIRenderHierarchy;
import com.valrerix.engine.Engines.Engine.SupremeUI.Renderer.Shaders.SUIShader;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIHierarchyUtils;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIMatrixUtil;
import com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions.TextureException;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Graphics.Utils.BlendUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SUIRenderer {
    /**
     * Depth range of the whole hierarchy, rewritten on each onGUI; x is the near value and y the
     * far one, so mask matrices use x as the offset and y - x as the depth span.
     */
    public final static Vector2 BOUNDINGS = new Vector2();
    /**
     * Pixel size of the game view rect, recomputed in onGUI and passed to FontRenderer2D by the
     * text renderer; both stay 0 until the first onGUI.
     */
    public static int SCREEN_W = 0, SCREEN_H = 0;
    private OGLES ogl;
    private final SUIRenderHierarchy rootHierarchy = new SUIRenderHierarchy();
    private final SUIImageRenderer imageRenderer = new SUIImageRenderer();
    private final SUITextRenderer textRenderer = new SUITextRenderer();
    private final SUIShader defaultShader = new SUIShader();

    /**
     * Scratch matrices shared by every masked element, overwritten in each applyMask call.
     */
    private final float[] tmpViewMatrix = new float[16];
    private final float[] tmpOrthoMatrix = new float[16];
    private final SUIMaskRenderInfo maskRenderInfo = new SUIMaskRenderInfo();
    private final CircularMaskOptions circularMaskOptions = new CircularMaskOptions();
    private final SUIHierarchyBoundingCalculator hierarchyBoundingCalculator = new SUIHierarchyBoundingCalculator();

    /**
     * Reused for each applyMask call and cleared at its start, so it only ever holds the current
     * element's masks.
     */
    private final List<SUIMaskElement> maskElementList = new LinkedList<SUIMaskElement>();

    /**
     * Must run on each GL surface creation before any drawing, because it replaces the GL wrapper
     * that every draw call below uses and initializes the shader.
     */
    public void onSurfaceCreated() {
        ogl = new OGLES2(null);
        ogl.setIgnoreAttributeException(true);

        defaultShader.onSurfaceCreated();
    }

    public void preRender() {
        SUIObjectUpdater.updateWorld(rootHierarchy);
    }

    //EditorCamera rendering
    public void onCamera(Camera camera, FrameBuffer fb, float[] viewMatrix, float[] frustumMatrix) {
        // Only editor cameras draw the UI here; the text flush afterwards draws the text queued by
        // drawHierarchy, filtered against this camera.
        if (camera instanceof EditorCamera) {
            defaultShader.beginDraw(ogl);
            drawHierarchy(rootHierarchy, viewMatrix, frustumMatrix, fb, camera);
            defaultShader.endDraw(ogl);
            textRenderer.draw(camera);
        }
    }

    //GUI rendering
    public void onGUI() {
        // When the game view is hidden nothing is drawn or queued, including text.
        if (!GameView.staticCalls.isVisible()) return;

        Profile profile1 = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Calculate") : null;

        Vector2 distance = hierarchyBoundingCalculator.calculateHierarchyBounding(rootHierarchy);
        BOUNDINGS.set(distance);

        PercentageRect percentageRect = GameView.staticCalls.getRect();
        Screen.getWidth();
        Screen.getHeight();

        // Example: a 1920x1080 screen with a rect of w 0.5 and h 1.0 gives SCREEN_W 960 and
        // SCREEN_H 1080; the int cast truncates fractions.
        SCREEN_W = (int) (Screen.getWidth() * percentageRect.getW());
        SCREEN_H = (int) (Screen.getHeight() * percentageRect.getH());

        // Both renderers need their screen matrices before elements draw; the text renderer only
        // rebuilds its own when the rect or bounds changed.
        imageRenderer.calculateScreenMatrix(percentageRect, distance);
        textRenderer.calculateScreenMatrix(percentageRect, distance);

        ProfilerV2.pop(profile1);

        Profile profile2 = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Elements") : null;

        defaultShader.beginDraw(ogl);
        drawHierarchy(rootHierarchy);
        defaultShader.endDraw(ogl);

        ProfilerV2.pop(profile2);

        Profile profile3 = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Texts") : null;
        // A null camera disables per-camera filtering, so every queued text is a candidate.
        textRenderer.draw(null);
        ProfilerV2.pop(profile3);
    }

    private void drawHierarchy(SUIRenderHierarchy hierarchy) {
        // Only the screen pass sets normal alpha blending here; the camera path does not set blend
        // state in this class.
        BlendUtils.setNormalBlend();
        BlendUtils.enableBlend();

        // Null matrices select renderToScreen in the listeners, and a null camera and framebuffer
        // skip filtering and framebuffer rebinding.
        drawHierarchy(hierarchy, null, null, null, null);
    }

    private void drawHierarchy(SUIRenderHierarchy hierarchy, float[] viewMatrix, float[] frustumMatrix, FrameBuffer fb, Camera camera) {
        //Sorted by SUIElement::getLayer, null elements last
        Collections.sort(hierarchy.elements, (o1, o2) -> {
            // Null elements get layer 99999 and sort after any lower layer; for example, layers 2,
            // null, 1 become 1, 2, null. The list is sorted in place on every call, and
            // Collections.sort keeps equal layers in their existing order.
            float l1 = o1 != null ? o1.getLayer() : 99999;
            float l2 = o2 != null ? o2.getLayer() : 99999;

            return Float.compare(l1, l2);
        });

        //Render this hierarchy
        for (int a = 0; a < hierarchy.elements.size(); a++) {
            SUIElement element = hierarchy.elements.get(a);
            if (element != null) {
                boolean render = true;

                // The camera filter applies only on the editor-camera path.
                if (camera != null) {
                    render = camera.filterEditorSupremeUI(element);
                }

                if (render) {
                    // Elements that are neither images nor texts are not drawn by this loop.
                    if (element instanceof SUIImageElement) {
                        applyMask((SUIImageElement) element, hierarchy, viewMatrix, frustumMatrix, fb, imageListener);
                    } else if (element instanceof SUITextElement) {
                        applyMask((SUITextElement) element, hierarchy, viewMatrix, frustumMatrix, fb, textListener);
                    }
                }
            }
        }

        //Render Child Hierarchies
        for (int a = 0; a < hierarchy.childHierarchies.size(); a++) {
            SUIRenderHierarchy innerHierarchy = hierarchy.childHierarchies.get(a);

            drawHierarchy(innerHierarchy, viewMatrix, frustumMatrix, fb, camera);
        }
    }

    //Eu sei, o nome desse metodo é estranho, não me julgue
    private void applyMask(SUIElement baseElement, SUIRenderHierarchy hierarchy, float[] viewMatrix, float[] frustumMatrix, FrameBuffer fb, MaskListener listener) {
        // Collects the masks for the hierarchy and renders them in order into the element's two
        // framebuffers alternately, each pass receiving the previous result through
        // maskRenderInfo.maskTexture; the last result masks the element. For example, three masks
        // render into A, B, then A, and the element uses A's texture; a single mask uses A alone.
        maskElementList.clear();

        SUIHierarchyUtils.invertMasksSearch(hierarchy, maskElementList);

        if (maskElementList.isEmpty()) {
            //No mask to render, just render
            listener.simpleRender(baseElement, ogl, viewMatrix, frustumMatrix);
            return;
        }

        FrameBuffer boundFb = null;
        try {
            //rendering
            if (fb != null) fb.unbind();

            FrameBuffer teA = baseElement.getFBA();
            FrameBuffer teB = baseElement.getFBB();

            maskRenderInfo.setRect(baseElement);
            float[] viewMatrix1 = tmpViewMatrix;
            float[] orthoMatrix = tmpOrthoMatrix;

            // Both matrices frame the element's bounding rect, so every mask is drawn in the
            // element's local space with the hierarchy's depth range.
            SUIMatrixUtil.calculateViewMatrixForSquareRect(viewMatrix1, baseElement.getBoundingX(), baseElement.getBoundingY(), baseElement.getBoundingW(), baseElement.getBoundingH(),
                    BOUNDINGS.x);
            SUIMatrixUtil.calculateOrthoMatrixForRect(orthoMatrix, baseElement.getBoundingW(), baseElement.getBoundingH(), BOUNDINGS.y - BOUNDINGS.x);
            teA.bind();
            boundFb = teA;
            ogl.clearColor(0, 0, 0, 0);
            ogl.clearColorDepthBuffer();

            //Render th first mask to TextureA
            {

                SUIMaskElement mask_0 = maskElementList.get(0);
                // The first mask has no earlier mask texture to combine with.
                maskRenderInfo.maskTexture = null;

                if (mask_0.circular != null) {
                    // Centre is the bounding rect midpoint, truncated; for example, x 100 and w 51
                    // give 125.5, stored as 125.
                    mask_0.circular.centerX = (int) (mask_0.getBoundingX() + (mask_0.getBoundingW() / 2.0F));
                    mask_0.circular.centerY = (int) (mask_0.getBoundingY() + (mask_0.getBoundingH() / 2.0F));
                }

                imageRenderer.render(mask_0, ogl, tmpViewMatrix, tmpOrthoMatrix, maskRenderInfo, false, mask_0.circular);
                // Later masks and the final element draw read this texture.
                maskRenderInfo.maskTexture = teA.getColorTexture().instance;
            }

            //Render the remaining shit
            {
                //A false, B true
                boolean teCurrent = false;
                FrameBuffer teCurrentFb = teA;

                for (int a = 1; a < maskElementList.size(); a++) {
                    teCurrent = !teCurrent;

                    if (!teCurrent) {
                        teCurrentFb = teA;
                    } else {
                        teCurrentFb = teB;
                    }

                    teCurrentFb.bind();
                    boundFb = teCurrentFb;
                    ogl.clearColor(0, 0, 0, 0);
                    ogl.clearColorDepthBuffer();

                    SUIMaskElement maskElement = maskElementList.get(a);

                    if (maskElement.circular != null) {
                        maskElement.circular.centerX = (int) (maskElement.getBoundingX() + (maskElement.getBoundingW() / 2.0F));
                        maskElement.circular.centerY = (int) (maskElement.getBoundingY() + (maskElement.getBoundingH() / 2.0F));
                    }

                    imageRenderer.render(maskElement, ogl, tmpViewMatrix, tmpOrthoMatrix, maskRenderInfo, false, maskElement.circular);
                    maskRenderInfo.maskTexture = teCurrentFb.getColorTexture().instance;
                }

                // Restores the caller's target: the camera framebuffer, or the default target for
                // the screen pass.
                if (fb != null) {
                    fb.bind();
                } else {
                    teCurrentFb.unbind();
                }

                //Use the last rendered buffer as a mask to render baseElement
                listener.maskRender(baseElement, ogl, viewMatrix, frustumMatrix, maskRenderInfo, null);
            }
        } catch (TextureException e) {
            // A texture failure skips drawing the element, but the framebuffer binding is still
            // restored so later elements go to the right target.
            e.printStackTrace();
            if (fb != null) {
                fb.bind();
            } else if (boundFb != null) {
                boundFb.unbind();
            }
        }
    }

    /**
     * Text is only queued for the text renderer's draw; the matrices and mask state are stored on
     * the element because the shared maskRenderInfo is overwritten by the next masked element.
     */
    private final MaskListener textListener = new MaskListener() {
        @Override
        public void maskRender(SUIElement baseElement, OGLES ogl, float[] viewMatrix, float[] frustumMatrix, SUIMaskRenderInfo info, CircularMaskOptions options) {
            SUITextElement textElement = (SUITextElement) baseElement;
            textElement.viewMatrix = viewMatrix;
            textElement.frustumMatrix = frustumMatrix;

            if (info != null) {
                textElement.maskRenderInfo.set(info);
                textElement.enableMask = true;
            } else {
                textElement.enableMask = false;
            }

            textRenderer.textToRender.add(textElement);
        }

        @Override
        public void simpleRender(SUIElement baseElement, OGLES ogl, float[] viewMatrix, float[] frustumMatrix) {
            SUITextElement textElement = (SUITextElement) baseElement;
            textElement.viewMatrix = viewMatrix;
            textElement.frustumMatrix = frustumMatrix;
            // Cleared explicitly because the same element may have been masked in an earlier pass.
            textElement.enableMask = false;

            textRenderer.textToRender.add(textElement);
        }
    };

    /**
     * Images draw immediately; null matrices mean the screen pass, so renderToScreen is used
     * instead of the camera matrices.
     */
    private final MaskListener imageListener = new MaskListener() {
        @Override
        public void maskRender(SUIElement baseElement, OGLES ogl, float[] viewMatrix, float[] frustumMatrix, SUIMaskRenderInfo info, CircularMaskOptions options) {
            SUIImageElement imageElement = (SUIImageElement) baseElement;

            if (viewMatrix != null && frustumMatrix != null) {
                imageRenderer.render(imageElement, ogl, viewMatrix, frustumMatrix, info, true, options);
            } else {
                imageRenderer.renderToScreen(imageElement, ogl, info, true, options);
            }
        }

        @Override
        public void simpleRender(SUIElement baseElement, OGLES ogl, float[] viewMatrix, float[] frustumMatrix) {
            SUIImageElement imageElement = (SUIImageElement) baseElement;
            if (viewMatrix != null && frustumMatrix != null) {
                imageRenderer.render(imageElement, ogl, viewMatrix, frustumMatrix, true);
            } else {
                imageRenderer.renderToScreen(imageElement, ogl, true);
            }
        }
    };
}
