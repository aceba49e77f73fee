/*
 * Holds one drawable outline: a mesh, a color, a line width, a 16-float model matrix and filters
 * on which camera may show it. Constructing one registers it with WireframeRenderer, which keeps
 * only a weak reference to it. update() arms a render flag, the renderer checks allowRender() for
 * each camera, and its post-render pass calls setRendered() to clear the flag, so update() must be
 * called again every frame the outline should stay visible.
 */
package com.valrerix.engine.Engines.Engine.Wireframe;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

import java.util.Objects;

/**
 * Represent a Drawable Wireframe.
 * It is registered in the WireframeRenderer when created, and drawn once after each "update()" call.
 */
public class Wireframe {
    private Vertex vertex;
    private ColorINT colorINT = new ColorINT();
    /**
     * Null lets every camera pass filterCamera; otherwise only this exact instance passes,
     * compared by identity.
     */
    private Camera allowedCamera = null;
    /**
     * The array is final and never replaced; getRenderMatrix returns this same instance, so writes
     * to the returned array change what is drawn.
     */
    private final float[] renderMatrix = new float[16];
    /**
     * The renderer raises this to at least 1 when drawing, so 0 or a negative width draws as 1.
     */
    private int lineWidth = 1;
    /**
     * When true, the renderer draws this only for cameras whose component is an EditorCamera.
     */
    private boolean renderOnlyEditorMode = false;
    /**
     * Starts false, so a new wireframe is not drawn until update() has been called at least once.
     */
    private boolean render;

    public Wireframe() {
        WireframeRenderer.add(this);
    }

    public void update() {
        render = true;
    }

    public boolean filterCamera(Camera camera) {
        return allowedCamera == null || allowedCamera == camera;
    }

    public float[] getRenderMatrix() {
        return renderMatrix;
    }

    public void setRenderMatrix(float[] renderMatrix) {
        MatrixUtils.copy(renderMatrix, this.renderMatrix);
    }

    public void setRenderMatrix(Matrix4 renderMatrix) {
        renderMatrix.fillFloatArray(this.renderMatrix, true);
    }

    public Vertex getVertex() {
        return vertex;
    }

    public void setVertex(Vertex vertex) {
        this.vertex = vertex;
    }

    public ColorINT getColorINT() {
        return colorINT;
    }

    public void setColorINT(ColorINT colorINT) {
        // Rejected because the renderer reads the color on every draw without a null check.
        Objects.requireNonNull(colorINT, "color can't be null");
        this.colorINT = colorINT;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public boolean isRenderOnlyEditorMode() {
        return renderOnlyEditorMode;
    }

    public void setRenderOnlyEditorMode(boolean renderOnlyEditorMode) {
        this.renderOnlyEditorMode = renderOnlyEditorMode;
    }

    public Camera getAllowedCamera() {
        return allowedCamera;
    }

    public void setAllowedCamera(Camera allowedCamera) {
        this.allowedCamera = allowedCamera;
    }

    public boolean allowRender() {
        return render;
    }

    public void setRendered() {
        this.render = false;
    }

    /**
     * Stops drawing right away; without it the entry stays listed until the Wireframe becomes
     * unreachable and its weak reference clears.
     */
    public void removeFromController() {
        WireframeRenderer.remove(this);
    }
}
