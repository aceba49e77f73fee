/*
 * Computes and holds the view and projection matrices a component's camera renders with, taken
 * from its object's global position and rotation, and answers questions against them: screen
 * points to world rays, bounding-sphere frustum tests and distances. preRender fills the shared
 * matrix arrays and the render position, and every later query reads those arrays, so it must run
 * each frame before isVisible, isInFrustum, calculateDistance or the ray methods. The onGraphics
 * flag pairs each addCamera with one removeCamera across update, disabledUpdate and turnGarbage.
 * The inspector entries write straight into the public settings fields, which take effect at the
 * next preRender.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.Camera;

import android.content.Context;
import android.opengl.Matrix;

import JAVARuntime.GizmoElement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.ParticleEmitter;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filter;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.Wireframe.Wireframe;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.VOS.FSQ;

import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Looks at the world from its object: the object's global position and rotation give the view
 * (looking along the object's forward), the projection gives the frustum. The camera draws into
 * the part of the screen given by its rect (fractions of the screen, from the bottom left). The
 * renderers keep their frame buffers in the transient fields. preRender computes the matrices
 * for the frame.
 */
public class Camera extends Component {

    /**
     * Every constructor reaches the no-argument one through this(...), so each passes this name to
     * the Component constructor.
     */
    public static final String SERIALIZED_NAME = "Camera";

    public enum Projection {Perspective, Orthographic}

    public enum BackgroundType {Skybox, SolidColor, Alpha}

    @Expose
    public Projection projection = Projection.Perspective;
    /**
     * Vertical field of view in degrees, the form Matrix.perspectiveM takes it in preRender.
     */
    @Expose
    public float fov = 60f;
    @Expose
    public float nearPlane = 0.1f;
    /**
     * Doubles as the far plane: getFarPlane returns it and preRender passes it as the far distance
     * for both projections.
     */
    @Expose
    public float renderDistance = 1000f;
    /**
     * Full height of the orthographic view; preRender halves it, so 10 gives top and bottom at ±5
     * and sides at ±5 times the image ratio.
     */
    @Expose
    public float ortho_diameter = 10f;
    @Expose
    public BackgroundType backgroundType = BackgroundType.Skybox;
    @Expose
    public ColorINT solidColor = new ColorINT(255, 0, 0, 0);
    /**
     * The defaults 0, 0, 1, 1 cover the whole screen.
     */
    @Expose
    public float rectX = 0, rectY = 0, rectWidth = 1, rectHeight = 1;
    /**
     * A percentage, not a fraction: 100 renders at the rect's full pixel size, 50 at half of it in
     * each direction.
     */
    @Expose
    public float renderPercentage = 100f;
    @Expose
    public int minResolution = 100;
    @Expose
    public int maxResolution = 100;
    @Expose
    public int layer = 1;
    @Expose
    public boolean showGizmo;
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
    /**
     * Read and written through Filter.ListAdapter; getInspectorEntries adds one box per non-null
     * filter.
     */
    @Expose
    @JsonAdapter(Filter.ListAdapter.class)
    public List<Filter> filters = new ArrayList<>();

    public transient List<Filter> internalFilters = new ArrayList<>();
    public transient boolean allowRender = true;
    /**
     * Two of these fields may hold the same FrameBuffer object, which is why clearBuffers deletes
     * each distinct buffer only once.
     */
    public transient FrameBuffer geometryFBO, lightFBO, liteFBO, sBuffer, filterBuffer, postProcessTarget;
    public transient FSQ fsq;

    /**
     * The four matrix arrays are column-major OpenGL matrices, rewritten in place by preRender;
     * the getters hand out these same arrays, so a caller sees later updates and any write by a
     * caller changes the camera's state.
     */
    private final transient float[] viewMatrix = new float[16];
    private final transient float[] inverseViewMatrix = new float[16];
    private final transient float[] frustumMatrix = new float[16];
    private final transient float[] inverseFrustumMatrix = new float[16];
    /**
     * Copied from the object's global position in preRender and returned by reference from
     * getRenderCameraPosition.
     */
    private final transient Vector3 renderPosition = new Vector3();
    /**
     * Created on the first toJAVARuntime call and kept.
     */
    private transient JAVARuntime.Camera run;

    public Camera() {
        super(SERIALIZED_NAME);
        // Starting from identity keeps the matrices usable by the queries before the first
        // preRender.
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(inverseViewMatrix, 0);
        Matrix.setIdentityM(frustumMatrix, 0);
        Matrix.setIdentityM(inverseFrustumMatrix, 0);
    }

    /**
     * A perspective camera that sees from minimalDistance to the default render distance.
     */
    public Camera(float minimalDistance) {
        this();
        this.nearPlane = minimalDistance;
    }

    /**
     * orthographic chooses the projection; layer orders the cameras (lower draws first).
     */
    public Camera(float renderDistance, float fov, float minimalDistance, boolean orthographic, int layer) {
        this();
        this.renderDistance = renderDistance;
        this.fov = fov;
        this.nearPlane = minimalDistance;
        // Only the boolean picks the projection here; the other enum value is never reached
        // through this constructor.
        this.projection = orthographic ? Projection.Orthographic : Projection.Perspective;
        this.layer = layer;
    }

    public Camera(float renderDistance, float fov, float minimalDistance, boolean orthographic, int layer, boolean dynamicResolution) {
        this(renderDistance, fov, minimalDistance, orthographic, layer);
        this.dynamicResolution = dynamicResolution;
    }

    /**
     * The rect is given as width, height and the offset of its corner (fractions of the screen).
     */
    public Camera(float renderDistance, float fov, float minimalDistance, int renderPercentage, int layer, Projection projection,
                  float ortho_diameter, boolean showGizmo, float rect_width, float rect_height, float rect_desloc_x, float rect_desloc_y,
                  boolean showInScreen) {
        // The enum is turned back into the boolean the chained constructor takes, and the int
        // renderPercentage is stored in the float field.
        this(renderDistance, fov, minimalDistance, projection == Projection.Orthographic, layer);
        this.renderPercentage = renderPercentage;
        this.ortho_diameter = ortho_diameter;
        this.showGizmo = showGizmo;
        this.rectWidth = rect_width;
        this.rectHeight = rect_height;
        this.rectX = rect_desloc_x;
        this.rectY = rect_desloc_y;
        this.showInScreen = showInScreen;
    }

    public Camera(float renderDistance, float fov, float minimalDistance, int renderPercentage, int layer, Projection projection,
                  float ortho_diameter, boolean dynamicResolution, int targetFPS, int minResolution, int maxResolution,
                  float drUpdateDelay, int incrementLimit, boolean showGizmo, float rect_width, float rect_height,
                  float rect_desloc_x, float rect_desloc_y, boolean showInScreen) {
        this(renderDistance, fov, minimalDistance, renderPercentage, layer, projection, ortho_diameter, showGizmo,
                rect_width, rect_height, rect_desloc_x, rect_desloc_y, showInScreen);
        this.dynamicResolution = dynamicResolution;
        this.targetFPS = targetFPS;
        this.minResolution = minResolution;
        this.maxResolution = maxResolution;
        this.drUpdateDelay = drUpdateDelay;
        this.incrementLimit = incrementLimit;
    }

    @Override
    public Type getComponentType() {
        return Type.Camera;
    }

    /**
     * The graphics engine draws the cameras in its list: an enabled camera keeps itself there once,
     * as a light keeps itself in LIGHTS_LINK; a disabled or discarded one leaves it.
     */
    private transient boolean onGraphics;

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean engineAndroid) {
        super.update(gameObject, engine, context, engineAndroid);
        // update runs every frame while the camera is enabled; the flag makes the camera join the
        // graphics engine's list only on the first of those frames.
        if (!onGraphics) {
            engine.graphicsEngine.addCamera(this);
            onGraphics = true;
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean engineAndroid) {
        super.disabledUpdate(gameObject, engine, context, engineAndroid);
        // A disabled camera leaves the list once, and a later enabled update adds it again.
        if (onGraphics) {
            engine.graphicsEngine.removeCamera(this);
            onGraphics = false;
        }
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // A discarded camera is taken out of the list before the base class discards it, so the
        // graphics engine no longer draws it.
        if (onGraphics) {
            engine.graphicsEngine.removeCamera(this);
            onGraphics = false;
        }
        super.turnGarbage(engine, context);
    }

    // ---- inspector ----

    /**
     * Its projection, field of view, near plane, render distance, orthographic size and whether it
     * draws to the screen, then each of its filters' settings.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        // A null context gives an empty list, with no entries built.
        if (context == null) return list;
        // Choosing a value only stores it; the matrices change at the next preRender.
        list.add(EntryUtils.createEnum("Projection", Projection.class, projection, new EntryUtils.EnumListener() {
            @Override
            public void set(Object value) {
                projection = (Projection) value;
            }

            @Override
            public void refresh() {
            }
        }));
        // Each float entry reads and writes its field through a FloatField, so edits apply from
        // the next preRender.
        list.add(floatEntry("Field of view", new FloatField() {
            public float get() {
                return fov;
            }

            public void set(float value) {
                fov = value;
            }
        }, context));
        list.add(floatEntry("Near plane", new FloatField() {
            public float get() {
                return nearPlane;
            }

            public void set(float value) {
                nearPlane = value;
            }
        }, context));
        list.add(floatEntry("Render distance", new FloatField() {
            public float get() {
                return renderDistance;
            }

            public void set(float value) {
                renderDistance = value;
            }
        }, context));
        list.add(floatEntry("Orthographic size", new FloatField() {
            public float get() {
                return ortho_diameter;
            }

            public void set(float value) {
                ortho_diameter = value;
            }
        }, context));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                // The value arrives as a Variable, and the flag comes from its booolean_value; a
                // null value leaves the flag as it was.
                if (value != null) showInScreen = value.booolean_value;
            }

            @Override
            public Variable get() {
                // The current flag is passed back as the text form of the boolean.
                return new Variable("", "" + showInScreen);
            }
        }, "Show in screen", InsEntry.Type.SingleLineBoolean));
        list.add(EntryUtils.createEnum("Background", BackgroundType.class, backgroundType, new EntryUtils.EnumListener() {
            @Override
            public void set(Object value) {
                backgroundType = (BackgroundType) value;
            }

            @Override
            public void refresh() {
            }
        }));
        list.add(EntryUtils.createColor("Background color", solidColor.toJAVARuntime(), new EntryUtils.ColorListener() {
            @Override
            public void refresh() {
            }

            @Override
            public void set(JAVARuntime.Color color) {
                // The field is set to the color's instance object itself rather than to a copy of
                // its values.
                solidColor = color.instance;
            }
        }));
        // Null filters are skipped; each other filter gets a box titled by getTittle, holding its
        // own inspector entries.
        for (Filter filter : filters) {
            if (filter == null) continue;
            InsEntry box = new InsEntry(new InsComponent(filter.getTittle(), false, filter.editor));
            box.insComponent.entries.addAll(filter.getInspectorEntries(context));
            list.add(box);
        }
        return list;
    }

    /**
     * Lets floatEntry read and write one float field of this camera through an anonymous class.
     */
    private interface FloatField {
        float get();

        void set(float value);
    }

    /**
     * A null value on set is ignored, and get reports the field's current value as text.
     */
    private static InsEntry floatEntry(String tittle, final FloatField field, Context context) {
        return new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) field.set(value.float_value);
            }

            @Override
            public Variable get() {
                return new Variable("", "" + field.get());
            }
        }, tittle, InsEntry.Type.SLFloat, context);
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_camera;
    }

    // ---- settings ----
    public Projection getProjection() {
        return projection;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public BackgroundType getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(BackgroundType backgroundType) {
        this.backgroundType = backgroundType;
    }

    public int getLayer() {
        return layer;
    }

    public float getMinimalDistance() {
        return nearPlane;
    }

    public void setMinimalDistance(float minimalDistance) {
        this.nearPlane = minimalDistance;
    }

    /**
     * The skybox is drawn at the same share of the resolution as the camera's image.
     */
    public float getSkyboxResolution() {
        // 100 gives 1.0 and 50 gives 0.5.
        return renderPercentage / 100f;
    }

    public float getRenderDistance() {
        return renderDistance;
    }

    public float getNearPlane() {
        return nearPlane;
    }

    /**
     * Same value as getRenderDistance.
     */
    public float getFarPlane() {
        return renderDistance;
    }

    // ---- where it draws ----
    public void setRectPosX(float x) {
        this.rectX = x;
    }

    public void setRectPosY(float y) {
        this.rectY = y;
    }

    public void setRectWidth(float width) {
        this.rectWidth = width;
    }

    public void setRectHeight(float height) {
        this.rectHeight = height;
    }

    public float getScaledRectPosX() {
        // Returns the stored fraction as it is; nothing scales it here.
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
        // Maps the rect centre from the 0 to 1 range into -1 to 1; a full rect gives 0, and rectX
        // 0 with width 0.5 gives centre 0.25, so 2 × 0.25 − 1 = −0.5.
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
        // Example: a 1920-pixel-wide screen, rectWidth 0.5 and renderPercentage 50 give 1920 × 0.5
        // × 50 / 100 = 480. The floor of 1 keeps the size positive and keeps getImageRatio from
        // dividing by zero.
        return Math.max(1, (int) (Screen.getWidth() * rectWidth * renderPercentage / 100f));
    }

    public int getImageHeight() {
        return Math.max(1, (int) (Screen.getHeight() * rectHeight * renderPercentage / 100f));
    }

    public float getImageRatio() {
        // Used as the aspect ratio in preRender.
        return (float) getImageWidth() / getImageHeight();
    }

    // ---- matrices ----
    /**
     * Computes the view and projection matrices (and their inverses) for this frame from the
     * object's global position and rotation.
     */
    public void preRender() {
        // Without an object or transform, the matrices from the previous preRender, or identity,
        // stay in place.
        if (gameObject == null || gameObject.transform == null) return;
        Vector3 eye = gameObject.transform.getGlobalPosition();
        renderPosition.set(eye);
        // Forward is local +Z and up is local +Y, each turned by the global rotation; the look-at
        // target is one unit ahead of the eye.
        Vector3 forward = gameObject.transform.getGlobalRotation().rotateVector(new Vector3(0, 0, 1), new Vector3());
        Vector3 up = gameObject.transform.getGlobalRotation().rotateVector(new Vector3(0, 1, 0), new Vector3());
        Matrix.setLookAtM(viewMatrix, 0, eye.x, eye.y, eye.z,
                eye.x + forward.x, eye.y + forward.y, eye.z + forward.z, up.x, up.y, up.z);
        // The inverse view holds the camera's world transform, with its position in elements 12 to
        // 14.
        Matrix.invertM(inverseViewMatrix, 0, viewMatrix, 0);

        float ratio = getImageRatio();
        if (projection == Projection.Perspective) {
            Matrix.perspectiveM(frustumMatrix, 0, fov, ratio, nearPlane, renderDistance);
        } else {
            // h is half the orthographic height, and the width follows the image ratio: diameter
            // 10 at ratio 2 gives x from −10 to 10 and y from −5 to 5.
            float h = ortho_diameter / 2f;
            Matrix.orthoM(frustumMatrix, 0, -h * ratio, h * ratio, -h, h, nearPlane, renderDistance);
        }
        // The inverse projection is recomputed with the projection, so the two always come from
        // the same frame.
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
     * The ray through a point of the camera's rect of the screen, in pixels from its top left:
     * out.origin on the near plane and out.dir the unit direction into the world.
     */
    public RayDirection screenPointToWorldRay(Vector2 point, RayDirection out) {
        // The point is scaled by the rect's pixel size, not the whole screen's, and y is flipped
        // because pixels count from the top: with a 1000-pixel rect width, x 250 gives −0.5, and y
        // 0 gives 1.
        float ndcX = 2f * point.x / (Screen.getWidth() * rectWidth) - 1f;
        float ndcY = 1f - 2f * point.y / (Screen.getHeight() * rectHeight);
        // In OpenGL normalized device coordinates, z −1 lies on the near plane and z +1 on the far
        // plane; the ray runs from one to the other.
        float[] near = unproject(ndcX, ndcY, -1f);
        float[] far = unproject(ndcX, ndcY, 1f);
        out.origin.set(near[0], near[1], near[2]);
        out.dir.set(far[0] - near[0], far[1] - near[1], far[2] - near[2]);
        // The direction is stored as a unit vector, so its length does not depend on the near and
        // far distances.
        out.dir.set(out.dir.normalized());
        return out;
    }

    public RayDirection screenPointToWorldRay(Vector2 point) {
        // Allocates a fresh RayDirection for each call.
        return screenPointToWorldRay(point, new RayDirection(new Vector3(), new Vector3()));
    }

    /**
     * The unit direction from the eye through a pixel of the screen (from the bottom left), seen
     * through this camera's projection and the given view matrix; written into out.
     */
    public Vector3 screenCoordToWorldNormal(int x, int y, Vector3 out, float[] viewMatrix) {
        // Unlike screenPointToWorldRay, this uses the whole screen with y counted from the bottom,
        // so there is no flip; the parameter viewMatrix hides the field, while frustumMatrix still
        // comes from the last preRender.
        float ndcX = 2f * x / Screen.getWidth() - 1f;
        float ndcY = 2f * y / Screen.getHeight() - 1f;
        float[] vp = new float[16];
        float[] inverseVP = new float[16];
        Matrix.multiplyMM(vp, 0, frustumMatrix, 0, viewMatrix, 0);
        Matrix.invertM(inverseVP, 0, vp, 0);
        float[] near = new float[4];
        Matrix.multiplyMV(near, 0, inverseVP, 0, new float[]{ndcX, ndcY, -1f, 1f}, 0);
        float[] inverseView = new float[16];
        Matrix.invertM(inverseView, 0, viewMatrix, 0);
        // The eye is the translation of the inverted view, and the direction runs from it to the
        // point unprojected on the near plane, after the divide by w.
        float dx = near[0] / near[3] - inverseView[12];
        float dy = near[1] / near[3] - inverseView[13];
        float dz = near[2] / near[3] - inverseView[14];
        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A zero-length direction is left as a zero vector rather than divided by zero.
        if (length == 0) length = 1;
        out.set(dx / length, dy / length, dz / length);
        return out;
    }

    // ---- what is in view ----
    /**
     * Whether the bounding sphere of the vertex, placed by the model matrix, touches the frustum
     * of the last preRender.
     */
    public boolean isVisible(Vertex vertex, float[] modelMatrix) {
        // A null vertex counts as not visible.
        if (vertex == null) return false;
        float[] sphere = boundingSphere(vertex, modelMatrix);
        return sphereInFrustum(sphere[0], sphere[1], sphere[2], sphere[3]);
    }

    /**
     * The sphere of the radius around the world point is in the view.
     */
    public boolean isInFrustum(Vector3 center, float radius) {
        return sphereInFrustum(center.x, center.y, center.z, radius);
    }

    /**
     * The distance from the camera to the centre of the vertex placed by the model matrix.
     */
    public float calculateDistance(Vertex vertex, float[] modelMatrix) {
        // Without a vertex, the model matrix's translation, elements 12 to 14, stands in as the
        // centre.
        float[] sphere = vertex != null ? boundingSphere(vertex, modelMatrix)
                : new float[]{modelMatrix[12], modelMatrix[13], modelMatrix[14], 0};
        float dx = sphere[0] - renderPosition.x, dy = sphere[1] - renderPosition.y, dz = sphere[2] - renderPosition.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Holds each vertex's local sphere; being weak, it keeps no vertex alive on its own, and
     * access is synchronized because WeakHashMap is not thread-safe.
     */
    private final transient java.util.WeakHashMap<Vertex, float[]> localSpheres = new java.util.WeakHashMap<>();

    /**
     * Centre (x, y, z) and radius in world space. The local sphere is kept per vertex version.
     */
    private float[] boundingSphere(Vertex vertex, float[] m) {
        float[] local;
        synchronized (localSpheres) {
            local = localSpheres.get(vertex);
            // Slot 4 stores the vertex version the sphere was built from; a changed version
            // rebuilds it, so edited meshes get a fresh sphere.
            if (local == null || local[4] != vertex.getVersion()) {
                local = localSphere(vertex);
                localSpheres.put(vertex, local);
            }
        }
        float[] center = new float[4];
        // The local centre is transformed as a point, with w 1, so the translation applies.
        Matrix.multiplyMV(center, 0, m, 0, new float[]{local[0], local[1], local[2], 1f}, 0);
        // The length of each of the first three columns is that axis's scale; the radius takes the
        // largest, so a scale of (2, 1, 1) turns radius 3 into 6 and the sphere still covers the
        // stretched mesh.
        float sx = (float) Math.sqrt(m[0] * m[0] + m[1] * m[1] + m[2] * m[2]);
        float sy = (float) Math.sqrt(m[4] * m[4] + m[5] * m[5] + m[6] * m[6]);
        float sz = (float) Math.sqrt(m[8] * m[8] + m[9] * m[9] + m[10] * m[10]);
        return new float[]{center[0], center[1], center[2], local[3] * Math.max(sx, Math.max(sy, sz))};
    }

    private static float[] localSphere(Vertex vertex) {
        int count = vertex.getVerticesCount();
        // An empty mesh gives a zero-radius sphere at the local origin, still tagged with its
        // version.
        if (count == 0) return new float[]{0, 0, 0, 0, vertex.getVersion()};
        Vector3 p = new Vector3();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            // getVerticeAt fills p with the i-th position, so one Vector3 serves the whole loop.
            vertex.getVerticeAt(i, p);
            minX = Math.min(minX, p.x); minY = Math.min(minY, p.y); minZ = Math.min(minZ, p.z);
            maxX = Math.max(maxX, p.x); maxY = Math.max(maxY, p.y); maxZ = Math.max(maxZ, p.z);
        }
        // The sphere surrounds the axis-aligned box: a box from (0,0,0) to (2,2,2) gives centre
        // (1,1,1) and radius √3, about 1.73.
        float hx = (maxX - minX) / 2f, hy = (maxY - minY) / 2f, hz = (maxZ - minZ) / 2f;
        return new float[]{minX + hx, minY + hy, minZ + hz, (float) Math.sqrt(hx * hx + hy * hy + hz * hz), vertex.getVersion()};
    }

    /**
     * Tests a sphere against the six planes of projection times view.
     */
    private boolean sphereInFrustum(float x, float y, float z, float radius) {
        // c is projection times view in column-major order, so row r of it is c[r], c[4+r],
        // c[8+r], c[12+r], and row 3 is c[3], c[7], c[11], c[15].
        float[] c = new float[16];
        Matrix.multiplyMM(c, 0, frustumMatrix, 0, viewMatrix, 0);
        for (int plane = 0; plane < 6; plane++) {
            // Each plane is row 3 plus or minus row 0, 1 or 2: planes 0 and 1 bound x, 2 and 3
            // bound y, and 4 and 5 bound z (near and far).
            int row = plane / 2;
            float sign = plane % 2 == 0 ? 1f : -1f;
            float a = c[3] + sign * c[row];
            float b = c[7] + sign * c[4 + row];
            float d = c[11] + sign * c[8 + row];
            float w = c[15] + sign * c[12 + row];
            float length = (float) Math.sqrt(a * a + b * b + d * d);
            // Dividing by the normal's length turns the plane value into a distance; a degenerate
            // plane with a zero normal is skipped rather than divided by zero.
            if (length == 0) continue;
            // The sphere is outside only when its centre lies more than a radius behind any one
            // plane; a sphere near a corner can still pass every test.
            if ((a * x + b * y + d * z + w) / length < -radius) return false;
        }
        return true;
    }

    /**
     * Lets the renderers make their frame buffers again (after a resize or a lost context).
     */
    public void clearBuffers() {
        FrameBuffer[] buffers = {geometryFBO, lightFBO, liteFBO, sBuffer, filterBuffer, postProcessTarget};
        for (int i = 0; i < buffers.length; i++) {
            if (buffers[i] == null) continue;
            boolean seen = false;
            // An earlier slot holding the same object marks this one as already deleted, so a
            // buffer shared by, say, geometryFBO and liteFBO is deleted once.
            for (int j = 0; j < i; j++) if (buffers[j] == buffers[i]) seen = true;
            if (!seen) buffers[i].delete();
        }
        // The fields are cleared only after deleting, so no deleted buffer is left in a field.
        geometryFBO = lightFBO = liteFBO = sBuffer = filterBuffer = postProcessTarget = null;
    }

    /**
     * Each call multiplies and inverts the projection times view again, then divides by w; the ray
     * method calls it twice per ray.
     */
    private float[] unproject(float x, float y, float z) {
        float[] inverseVP = new float[16];
        float[] vp = new float[16];
        Matrix.multiplyMM(vp, 0, frustumMatrix, 0, viewMatrix, 0);
        Matrix.invertM(inverseVP, 0, vp, 0);
        float[] world = new float[4];
        Matrix.multiplyMV(world, 0, inverseVP, 0, new float[]{x, y, z, 1f}, 0);
        return new float[]{world[0] / world[3], world[1] / world[3], world[2] / world[3]};
    }

    /**
     * The script-facing wrapper, made once and reused so scripts always see the same object.
     */
    @Override
    public JAVARuntime.Camera toJAVARuntime() {
        // Created on first use; later calls return the same wrapper object.
        if (run == null) run = new JAVARuntime.Camera(this);
        return run;
    }

    // ---- what the camera draws (an editor camera narrows these) ----
    public boolean filterRenderer(ModelRenderer modelRenderer) {
        // Each filter method here returns true, so this camera draws whatever the renderers pass
        // it; a subclass can override any of them to narrow that.
        return true;
    }

    public boolean filterRenderer(SkinnedModelRenderer skinnedModelRenderer) {
        return true;
    }

    public boolean filterLight(Light light) {
        return true;
    }

    public boolean filterWireframe(Wireframe wireframe) {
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

    public boolean filterParticle(ParticleEmitter particle) {
        return true;
    }

    public boolean filterGizmo(GizmoElement gizmoElement) {
        return true;
    }

    /**
     * This camera never draws gizmos unless a subclass returns true here.
     */
    public boolean renderGizmos() {
        return false;
    }

    public boolean renderFog() {
        return true;
    }

    public boolean filterTerrain(com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain terrain) {
        return true;
    }

    public boolean renderTerrains() {
        return true;
    }

    public boolean renderParticles() {
        return true;
    }

    /**
     * SSAO, SSR and tonemapping are all on for this camera.
     */
    public boolean enableSSAO() {
        return true;
    }

    public boolean enableSSR() {
        return true;
    }

    public boolean enableTonemap() {
        return true;
    }

    /**
     * Makes the editor's gizmo of this camera; an editor camera has none.
     */
    public void createGizmo() {
    }
}
