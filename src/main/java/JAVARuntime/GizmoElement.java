package JAVARuntime;

import annotations.Exposed;

/**
 * Something the scene renderer draws as a gizmo: a mesh (vertex) with a color or texture, drawn
 * solid, as a wireframe, or both. Gizmos are queued per frame and drawn only by cameras whose
 * filterGizmo accepts them.
 */
@ClassCategory(cat = "Debug")
public abstract class GizmoElement {

    public enum RenderMode {
        Solid, WireFrame, SimpleWireFrame, Both
    }

    private transient RenderMode renderMode = RenderMode.Solid;
    private transient Vertex vertex;
    private transient Color color = new Color(1f, 1f, 1f);
    private transient Texture texture;
    private transient boolean enableTransparency;
    private transient float wireFrameWidth = 1;
    private transient Object userPointer;

    /**
     * The model matrix the gizmo is drawn with.
     */
    @Exposed
    public abstract float[] getMatrix();

    public RenderMode getRenderMode() {
        return renderMode;
    }

    @MethodArgs("renderMode")
    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }

    public Vertex getVertex() {
        return vertex;
    }

    @MethodArgs("vertex")
    public void setVertex(Vertex vertex) {
        this.vertex = vertex;
    }

    public Color getColor() {
        return color;
    }

    @MethodArgs("color")
    public void setColor(Color color) {
        this.color = color;
    }

    public Texture getTexture() {
        return texture;
    }

    @MethodArgs("texture")
    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public boolean isEnableTransparency() {
        return enableTransparency;
    }

    @MethodArgs("enableTransparency")
    public void setEnableTransparency(boolean enableTransparency) {
        this.enableTransparency = enableTransparency;
    }

    public float getWireFrameWidth() {
        return wireFrameWidth;
    }

    @MethodArgs("width")
    public void setWireFrameWidth(float wireFrameWidth) {
        this.wireFrameWidth = wireFrameWidth;
    }

    /**
     * True when the gizmo keeps its size on screen, growing with the camera distance.
     */
    public boolean isScaleBasedCamera() {
        return false;
    }

    public Object getUserPointer() {
        return userPointer;
    }

    @MethodArgs("userPointer")
    public void setUserPointer(Object userPointer) {
        this.userPointer = userPointer;
    }
}
