package com.valrerix.engine.Engines.Engine.ComponentsV2.Camera;

import android.opengl.Matrix;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.VOS.FSQ;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks at the world from its object: the object's global position and rotation give the view
 * (looking along the object's forward), the projection gives the frustum. The camera draws into
 * the part of the screen given by its rect (fractions of the screen, from the bottom left). The
 * renderers keep their frame buffers in the transient fields. preRender computes the matrices
 * for the frame.
 */
public class Camera extends Component {

    public static final String SERIALIZED_NAME = "Camera";

    public enum Projection {Perspective, Orthographic}

    public enum BackgroundType {Skybox, SolidColor, Alpha}

    @Expose
    public Projection projection = Projection.Perspective;
    @Expose
    public float fov = 60f;
    @Expose
    public float nearPlane = 0.1f;
    @Expose
    public float renderDistance = 1000f;
    @Expose
    public float ortho_diameter = 10f;
    @Expose
    public BackgroundType backgroundType = BackgroundType.Skybox;
    @Expose
    public ColorINT solidColor = new ColorINT(255, 0, 0, 0);
    @Expose
    public float rectX = 0, rectY = 0, rectWidth = 1, rectHeight = 1;
    @Expose
    public float renderPercentage = 100f;
    @Expose
    public int minResolution = 100;
    @Expose
    public boolean dynamicResolution;
    @Expose
    public float drUpdateDelay = 1f;
    @Expose
    public int targetFPS = 60;
    @Expose
    public int incrementLimit = 5;
    @Expose
    public boolean showInScreen = true;
    @Expose
    public List<Filter> filters = new ArrayList<>();

    public transient List<Filter> internalFilters = new ArrayList<>();
    public transient boolean allowRender = true;
    public transient FrameBuffer geometryFBO, lightFBO, liteFBO, sBuffer, filterBuffer, postProcessTarget;
    public transient FSQ fsq;

    private final transient float[] viewMatrix = new float[16];
    private final transient float[] inverseViewMatrix = new float[16];
    private final transient float[] frustumMatrix = new float[16];
    private final transient float[] inverseFrustumMatrix = new float[16];
    private final transient Vector3 renderPosition = new Vector3();

    public Camera() {
        super(SERIALIZED_NAME);
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(inverseViewMatrix, 0);
        Matrix.setIdentityM(frustumMatrix, 0);
        Matrix.setIdentityM(inverseFrustumMatrix, 0);
    }

    @Override
    public Type getComponentType() {
        return Type.Camera;
    }

    // ---- settings ----
    public Projection getProjection() {
        return projection;
    }

    public BackgroundType getBackgroundType() {
        return backgroundType;
    }

    public float getRenderDistance() {
        return renderDistance;
    }

    public float getNearPlane() {
        return nearPlane;
    }

    public float getFarPlane() {
        return renderDistance;
    }

    // ---- where it draws ----
    public float getScaledRectPosX() {
        return rectX;
    }

    public float getScaledRectPosY() {
        return rectY;
    }

    public float getScaledRectWidth() {
        return rectWidth;
    }

    public float getScaledRectHeight() {
        return rectHeight;
    }

    /**
     * The centre of the rect in normalized device coordinates (-1 to 1).
     */
    public float getScaledRectDeslocX() {
        return 2f * (rectX + rectWidth / 2f) - 1f;
    }

    public float getScaledRectDeslocY() {
        return 2f * (rectY + rectHeight / 2f) - 1f;
    }

    /**
     * The size in pixels of the image the camera renders: its rect of the screen at
     * renderPercentage.
     */
    public int getImageWidth() {
        return Math.max(1, (int) (Screen.getWidth() * rectWidth * renderPercentage / 100f));
    }

    public int getImageHeight() {
        return Math.max(1, (int) (Screen.getHeight() * rectHeight * renderPercentage / 100f));
    }

    public float getImageRatio() {
        return (float) getImageWidth() / getImageHeight();
    }

    // ---- matrices ----
    /**
     * Computes the view and projection matrices (and their inverses) for this frame from the
     * object's global position and rotation.
     */
    public void preRender() {
        if (gameObject == null || gameObject.transform == null) return;
        Vector3 eye = gameObject.transform.getGlobalPosition();
        renderPosition.set(eye);
        Vector3 forward = gameObject.transform.getGlobalRotation().rotateVector(new Vector3(0, 0, 1), new Vector3());
        Vector3 up = gameObject.transform.getGlobalRotation().rotateVector(new Vector3(0, 1, 0), new Vector3());
        Matrix.setLookAtM(viewMatrix, 0, eye.x, eye.y, eye.z,
                eye.x + forward.x, eye.y + forward.y, eye.z + forward.z, up.x, up.y, up.z);
        Matrix.invertM(inverseViewMatrix, 0, viewMatrix, 0);

        float ratio = getImageRatio();
        if (projection == Projection.Perspective) {
            Matrix.perspectiveM(frustumMatrix, 0, fov, ratio, nearPlane, renderDistance);
        } else {
            float h = ortho_diameter / 2f;
            Matrix.orthoM(frustumMatrix, 0, -h * ratio, h * ratio, -h, h, nearPlane, renderDistance);
        }
        Matrix.invertM(inverseFrustumMatrix, 0, frustumMatrix, 0);
    }

    public float[] getViewMatrix() {
        return viewMatrix;
    }

    public float[] getInverseViewMatrix() {
        return inverseViewMatrix;
    }

    public float[] getFrustumMatrix() {
        return frustumMatrix;
    }

    public float[] getInverseFrustumMatrix() {
        return inverseFrustumMatrix;
    }

    /**
     * The camera's global position at the last preRender.
     */
    public Vector3 getRenderCameraPosition() {
        return renderPosition;
    }

    /**
     * The ray through a point of the screen, in pixels from the top left: out.origin on the near
     * plane and out.dir the unit direction into the world.
     */
    public RayDirection screenPointToWorldRay(Vector2 point, RayDirection out) {
        float ndcX = 2f * point.x / Screen.getWidth() - 1f;
        float ndcY = 1f - 2f * point.y / Screen.getHeight();
        float[] near = unproject(ndcX, ndcY, -1f);
        float[] far = unproject(ndcX, ndcY, 1f);
        out.origin.set(near[0], near[1], near[2]);
        out.dir.set(far[0] - near[0], far[1] - near[1], far[2] - near[2]);
        out.dir.set(out.dir.normalized());
        return out;
    }

    private float[] unproject(float x, float y, float z) {
        float[] inverseVP = new float[16];
        float[] vp = new float[16];
        Matrix.multiplyMM(vp, 0, frustumMatrix, 0, viewMatrix, 0);
        Matrix.invertM(inverseVP, 0, vp, 0);
        float[] world = new float[4];
        Matrix.multiplyMV(world, 0, inverseVP, 0, new float[]{x, y, z, 1f}, 0);
        return new float[]{world[0] / world[3], world[1] / world[3], world[2] / world[3]};
    }

    // ---- what the camera draws (an editor camera narrows these) ----
    public boolean filterRenderer(ModelRenderer modelRenderer) {
        return true;
    }

    public boolean filterLight(Light light) {
        return true;
    }

    public boolean filterMaterialBake(Material material, Vertex vertex) {
        return true;
    }

    public boolean filter3DText(Component component) {
        return true;
    }

    public boolean filterEditorSupremeUI(SUIElement element) {
        return true;
    }

    public boolean renderGizmos() {
        return false;
    }

    public boolean renderFog() {
        return true;
    }
}
