package JAVARuntime;

/**
 * A mesh gizmo placed by a transform; dual face render draws it with face culling off.
 */
@ClassCategory(cat = "Debug")
public class GizmoObject extends GizmoTransform {

    private transient boolean dualFaceRender;

    public GizmoObject() {
    }

    @MethodArgs("vertex")
    public GizmoObject(Vertex vertex) {
        setVertex(vertex);
    }

    public boolean isDualFaceRender() {
        return dualFaceRender;
    }

    @MethodArgs("dualFaceRender")
    public void setDualFaceRender(boolean dualFaceRender) {
        this.dualFaceRender = dualFaceRender;
    }
}
