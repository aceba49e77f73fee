package JAVARuntime;

import annotations.Exposed;

import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

/**
 * A gizmo placed by a position, rotation and scale; its matrix is rebuilt from them on every
 * getMatrix call.
 */
@ClassCategory(cat = "Debug")
public abstract class GizmoTransform extends GizmoElement {

    private transient Vector3 position;
    private transient Quaternion rotation;
    private transient Vector3 scale;
    private final transient float[] matrix = new float[16];

    public GizmoTransform() {
        this(new Vector3(), new Quaternion(), new Vector3(1, 1, 1));
    }

    @MethodArgs("position")
    public GizmoTransform(Vector3 position) {
        this(position, new Quaternion(), new Vector3(1, 1, 1));
    }

    @MethodArgs({"position", "rotation"})
    public GizmoTransform(Vector3 position, Quaternion rotation) {
        this(position, rotation, new Vector3(1, 1, 1));
    }

    @MethodArgs({"position", "rotation", "scale"})
    public GizmoTransform(Vector3 position, Quaternion rotation, Vector3 scale) {
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
    }

    public Vector3 getPosition() {
        return position;
    }

    @MethodArgs("position")
    public void setPosition(Vector3 position) {
        this.position = position;
    }

    @MethodArgs({"x", "y", "z"})
    public void setPosition(float x, float y, float z) {
        this.position.set(x, y, z);
    }

    public Quaternion getRotation() {
        return rotation;
    }

    @MethodArgs("rotation")
    public void setRotation(Quaternion rotation) {
        this.rotation = rotation;
    }

    public Vector3 getScale() {
        return scale;
    }

    @MethodArgs("scale")
    public void setScale(Vector3 scale) {
        this.scale = scale;
    }

    /**
     * The same scale on every axis.
     */
    @MethodArgs("scale")
    public void setScale(float scale) {
        this.scale.set(scale, scale, scale);
    }

    @Override
    @Exposed
    public float[] getMatrix() {
        return getMatrixForCamera(scale.instance);
    }

    /**
     * The model matrix with the given scale in place of the gizmo's own (the renderer passes a
     * scale grown with the camera distance).
     */
    @Exposed
    public float[] getMatrixForCamera(com.valrerix.engine.Engines.Engine.Vector.Vector3 scale) {
        MatrixUtils.setIdentity(matrix);
        MatrixUtils.translate(matrix, position.instance);
        MatrixUtils.rotate(matrix, rotation.instance);
        MatrixUtils.scale(matrix, scale);
        return matrix;
    }
}
