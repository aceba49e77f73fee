/*
 * Holds the settings and per-light render state of a light component (sun, spot or point) and
 * derives from them the matrices and visibility tests a renderer uses for lighting and shadow
 * maps. When the component is added it registers itself in RenderRegistry, builds its view matrix
 * and, for spot and sun lights, its projection, updates the culling frustum and view-projection
 * product, and caches its position, direction and the cosines of its cone angles. The visibility
 * checks then read that cached state: sun lights accept everything, point lights compare squared
 * distances and spot lights ask the frustum. For sun lights, updateShadowView later rebuilds the
 * view around the main camera, so it must run after updateFrustumMatrix has made the projection
 * current. Removal, detaching and disabling unregister the light or free its shadow render target.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Light;

import JAVARuntime.CustomLightShadowViewCalculator;

import app.math.Matrix4;
import app.profiling.RenderPipeline.RenderRegistry;
import app.world.DisplayUtils;
import com.valrerix.engine.Engines.Engine.Time;
import rendering.culling.Frustum;
import render.framebuffer.RenderTarget;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import utils.MathUtils;
import utils.MatrixUtil;

import android.graphics.Color;
import android.opengl.Matrix;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.game.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.game.Engines.Engine.Vector.AABB;
import com.valrerix.game.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.game.Engines.Engine.Vertex.Vertex;

import java.io.Serializable;

public class Light extends Component implements Serializable {
    public static final String componentName = "Light";
    public static final Class lightClass = Light.class;


    /**
     * Per-thread scratch objects used by isVertexVisible so each call avoids allocation; each
     * thread gets its own instance, so nested use on one thread would share and overwrite them.
     */
    public static final ThreadLocal<Matrix4> tempMatrix = new ThreadLocal<Matrix4>() {
        @Override
        public Matrix4 initialValue() {
            return new Matrix4();
        }
    };
    public static final ThreadLocal<Vector3> tempVector = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };


    //General
    @serialization.SerializedField
    public boolean allowShadow = false;

    /**
     * Render target for this light's shadow map; released by releaseShadowTexture on detach or
     * disable, and dropped on enable when allowShadow is off.
     */
    public RenderTarget shadowTexture;
    /**
     * When set, a sun light's shadow eye, target and up vector come from this calculator instead
     * of the built-in placement in updateShadowView.
     */
    public CustomLightShadowViewCalculator shadowViewCalculator;

    //Base
    @serialization.SerializedField
    public char version = 0;

    @serialization.SerializedField
    private LightType type = LightType.Point;
    @serialization.SerializedField
    public float intensity = 1;
    @serialization.SerializedField
    public ColorINT color = new ColorINT(Color.argb(255, 255, 255, 255));
    @serialization.SerializedField
    public float diameter = 64;
    @serialization.SerializedField
    public float distance = 10;
    @serialization.SerializedField
    public float minAngle = 30;
    @serialization.SerializedField
    public float maxAngle = 35;
    //Base

    //Directional Shadow
    @serialization.SerializedField
    public float shadowVisibleDistanceV2 = 32;
    //Directional Shadow

    //Shadow
    @serialization.SerializedField
    public float minimalDistance = 0.2f; //near plane

    /**
     * Tracks membership in RenderRegistry so onComponentAdded does not add the light twice, and
     * removal only happens for a light that was added.
     */
    public boolean registered;
    @serialization.SerializedField
    public float minBiasV2 = 0.001f;
    @serialization.SerializedField
    public float maxBiasV2 = 0.005f;
    //Shadow

    //Baked
    @serialization.SerializedField
    public boolean bakeCalculated;
    /**
     * Only bake type 1 is acted on in onComponentAdded, where it runs the bake timer against
     * bakeDelay.
     */
    @serialization.SerializedField
    public int bakeType = 1;
    @serialization.SerializedField
    public float bakeDelay = 0.041f;
    //Baked

    @serialization.SerializedField
    public float shadowStrength = 1;
    @serialization.SerializedField
    public float shadowBlurV2 = 0;

    public JAVARuntime.Component runtimeComponent;

    @serialization.SerializedField
    public int shadowResolutionV2 = 512;


    @serialization.SerializedField
    public float shadowBlurSize = 0.4f;
    @serialization.SerializedField
    public boolean allowBake = false;
    /**
     * Seconds of unscaled time accumulated toward bakeDelay; reset to 0 each time it reaches the
     * delay.
     */
    public float bakeTimer = 0;

    static {
        // Runs once when the class is loaded, publishing the class and its name to the component
        // registry.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return lightClass;
            }

            @Override
            public String getComponentName() {
                return componentName;
            }
        });
    }

    public Light() {
        this(LightType.Point);
    }

    public Light(float intensity) {
        this(LightType.Point, intensity);
    }

    /**
     * Index-based constructor; the index is mapped to a type and default diameter by
     * setTypeByIndex.
     */
    public Light(int index) {
        super("Light");
        setTypeByIndex(index);
    }

    /**
     * Last values used to build the projection; -1 is a sentinel that never matches a clamped
     * getter result, so it forces a rebuild on the next updateFrustumMatrix call.
     */
    public float cachedDiameter = 0;
    public float cachedMinimalDistance = -1;
    public float cachedDistance = -1;
    public float cachedAngle = -1;

    public enum LightType {
        Sun, Spot, Point
    }


    // Writes the normalized direction from parent to target, expressed in parent's local space
    public static void getRelativePosition(
            GameObject target,
            GameObject parent,
            Vector3 out
    ) {
        // Any null argument leaves out untouched.
        if (target == null || parent == null || out == null) return;

        // A fresh vector is allocated on every call, so this helper is not allocation-free like
        // the visibility checks.
        Vector3 relativePos = new Vector3();
        relativePos.setX(
                target.transform.getPosition().getX() -
                        parent.transform.getPosition().getX()
        );
        relativePos.setY(
                target.transform.getPosition().getY() -
                        parent.transform.getPosition().getY()
        );
        relativePos.setZ(
                target.transform.getPosition().getZ() -
                        parent.transform.getPosition().getZ()
        );

        // The world-space offset is rotated by the parent's rotation into out, then normalized, so
        // only the direction survives.
        parent.transform.getRotation().rotateVector(relativePos, out, false);
        out.normalizeSelf();
    }

    /**
     * Rebuilds frustumMatrix and its inverse when the light's geometry may have changed, returning
     * true only when a new projection was written. Point lights update the caches but always
     * return false, since they use no projection here.
     */
    public final boolean updateFrustumMatrix(int surfaceWidth, int surfaceHeight) {
        if (gameObject == null) return false;
        if (gameObject.transform == null) return false;

        boolean geometryChanged = false;

        // Static lights keep their orthographic projection once it was built
        boolean staticTransform = gameObject.transform.getMobility() == Transform.Mobility.STATIC;
        geometryChanged |= !staticTransform || !orthographic;

        // Any change to diameter, near distance or range since the last build also forces a
        // rebuild.
        geometryChanged |= cachedDiameter != diameter;
        geometryChanged |= cachedMinimalDistance != getMinimalDistance();
        geometryChanged |= cachedDistance != getDistance();

        // Reached only for a static light whose sun projection was already built and whose cached
        // values all still match.
        if (!geometryChanged) {
            return false;
        }

        // Caches are stored before the type check, so a point light records them too and skips the
        // work on later calls until a value changes.
        cachedDiameter = diameter;
        cachedMinimalDistance = getMinimalDistance();
        cachedDistance = getDistance();

        if (type != LightType.Spot && type != LightType.Sun) {
            return false;
        }

        try {

            switch (type) {

                case Spot: {

                    // The field of view is the clamped max angle widened by 35 degrees; e.g.
                    // maxAngle 35 gives a 70 degree perspective.
                    float outerAngle = getMaxAngle() + 35f;
                    // The far plane is the range squared: distance 10 puts it at 100.
                    float farPlane = getDistance() * getDistance();
                    // Both sizes are cast to float, so a zero height yields an infinite aspect
                    // instead of an integer division error.
                    float aspectRatio = (float) surfaceWidth / (float) surfaceHeight;

                    Matrix.perspectiveM(
                            frustumMatrix,
                            0,
                            outerAngle,
                            aspectRatio,
                            getMinimalDistance(),
                            farPlane
                    );

                    // The inverse is reset to identity first so it holds a defined value even if
                    // inversion fails.
                    Matrix.setIdentityM(inverseFrustumMatrix, 0);
                    Matrix.invertM(inverseFrustumMatrix, 0, frustumMatrix, 0);

                    return true;
                }

                case Sun: {

                    // The ortho box is centred on the light; shadowVisibleDistanceV2 32 gives a
                    // half-size of 16, a near plane of 1 and a far plane of 32.
                    float size = shadowVisibleDistanceV2 / 2f;

                    if (shadowVisibleDistanceV2 != 1) { // near and far planes would coincide

                        // Marks the sun projection as built, which lets a static light skip later
                        // rebuilds while its values stay the same.
                        orthographic = true;

                        float nearPlane = 1f;
                        float farPlane = shadowVisibleDistanceV2;

                        // Matrix.orthoM throws IllegalArgumentException when left equals right, so
                        // a shadowVisibleDistanceV2 of 0 (half-size 0) lands in the catch below.
                        Matrix.orthoM(
                                frustumMatrix,
                                0,
                                -size,
                                size,
                                -size,
                                size,
                                nearPlane,
                                farPlane
                        );

                        Matrix.setIdentityM(inverseFrustumMatrix, 0);
                        Matrix.invertM(inverseFrustumMatrix, 0, frustumMatrix, 0);

                        return true;
                    }
                }
                // A sun with visible distance 1, or a failed build from the catch, falls through
                // to the reset below, which sets the caches to -1 so the next call tries again.
                break;
            }

        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }

        //Force update
        cachedDiameter = -1;
        cachedDistance = -1;
        cachedMinimalDistance = -1;

        return false;
    }


    @Override
    public String getComponentName() {
        return componentName;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.Light;
    }

    /**
     * Only sun lights are handled; the view uses frustumMatrix as it stands, so
     * updateFrustumMatrix must have run first. mainCamera must be non-null in both branches.
     */
    public void updateShadowView(Camera mainCamera) {

        if (type == LightType.Sun) {
            if (shadowViewCalculator != null) {

                // The camera and this light are passed as runtime wrappers, with shadowEye,
                // shadowTarget and upVector as runtime vectors for the calculator to fill.
                shadowViewCalculator.calculate(
                        (JAVARuntime.Camera) mainCamera.getRuntimeComponent(),
                        (JAVARuntime.Light) getRuntimeComponent(),
                        shadowEye.toJAVARuntime(),
                        shadowTarget.toJAVARuntime(),
                        upVector.toJAVARuntime()
                );

                // After the calculator runs, the target is treated as a direction: it is
                // normalized and then offset by the eye to become a look-at point.
                shadowTarget.normalizeSelf();
                upVector.normalizeSelf();
                shadowTarget.addSelf(shadowEye);

            } else {

                // SHADOW DISTANCE
                float shadowDistance = shadowVisibleDistanceV2 / 4f;

                // CAMERA DATA
                mainCamera.gameObject.transform.copyPosition(cameraPosition);
                // The built-in placement starts from the point a quarter of
                // shadowVisibleDistanceV2 ahead of the camera, then steps back along the light's
                // forward by the same amount.
                mainCamera.gameObject.transform.copyForward(cameraForward);

                // LIGHT DATA
                gameObject.transform.copyUp(upVector);
                gameObject.transform.copyForward(forward);

                // Eye = camera position + cameraForward * d - lightForward * d; with
                // shadowVisibleDistanceV2 32, d is 8.
                shadowEye.setX(
                        cameraForward.getX() * shadowDistance
                                - forward.getX() * shadowDistance
                                + cameraPosition.getX()
                );

                shadowEye.setY(
                        cameraForward.getY() * shadowDistance
                                - forward.getY() * shadowDistance
                                + cameraPosition.getY()
                );

                shadowEye.setZ(
                        cameraForward.getZ() * shadowDistance
                                - forward.getZ() * shadowDistance
                                + cameraPosition.getZ()
                );

                // dotUp is 1 when the light's up matches world up and 0 when it is perpendicular,
                // scaling how much further the eye is pulled back.
                float dotUp = Math.abs(upVector.dotProduct(Vector3.getUp()));

                // With d = 8 and dotUp = 1, the eye ends 16 units behind the point ahead of the
                // camera along the light's forward.
                shadowEye.setX(shadowEye.getX() - forward.getX() * shadowDistance * dotUp);
                shadowEye.setY(shadowEye.getY() - forward.getY() * shadowDistance * dotUp);
                shadowEye.setZ(shadowEye.getZ() - forward.getZ() * shadowDistance * dotUp);

                // The target is one unit along the light's forward, so only its direction from the
                // eye matters to setLookAt.
                shadowTarget.setX(shadowEye.getX() + forward.getX());
                shadowTarget.setY(shadowEye.getY() + forward.getY());
                shadowTarget.setZ(shadowEye.getZ() + forward.getZ());
            }

            // The view matrix, its inverse and viewProjectionMatrix = frustumMatrix * viewMatrix
            // are all rebuilt from the eye, target and up chosen above.
            viewCalculated = true;

            Matrix.setLookAtM(
                    viewMatrix,
                    0,

                    shadowEye.getX(),
                    shadowEye.getY(),
                    shadowEye.getZ(),

                    shadowTarget.getX(),
                    shadowTarget.getY(),
                    shadowTarget.getZ(),

                    upVector.getX(),
                    upVector.getY(),
                    upVector.getZ()
            );

            //Camera view
            Matrix.setIdentityM(inverseViewMatrix, 0);
            Matrix.invertM(inverseViewMatrix, 0, viewMatrix, 0);
            //Camera view

            MatrixUtil.multiply(viewProjectionMatrix, frustumMatrix, viewMatrix);
        }
    }

    /**
     * Rebuilds the view from the transform's position, forward and up. A movable light rebuilds on
     * every call; a static one only until viewDirty has been set once, after which this returns
     * false.
     */
    public boolean updateViewMatrix() {
        boolean transformDirty =
                gameObject.transform.getMobility() != Transform.Mobility.STATIC
                        || !viewDirty;

        // viewDirty is set true once a view has been built, which is what stops repeat rebuilds
        // for static transforms.
        if (transformDirty) {
            viewDirty = true;

            // The target is one unit ahead of the position, so setLookAt gets the light's facing
            // direction.
            Vector3 position = gameObject.transform.getPosition();
            Vector3 forward = gameObject.transform.getForward();
            Vector3 up = gameObject.transform.getUp();

            // View matrix
            Matrix.setLookAtM(
                    viewMatrix, 0,
                    position.getX(), position.getY(), position.getZ(),
                    position.getX() + forward.getX(),
                    position.getY() + forward.getY(),
                    position.getZ() + forward.getZ(),
                    up.getX(), up.getY(), up.getZ()
            );

            // Inverse view
            Matrix.setIdentityM(inverseViewMatrix, 0);
            Matrix.invertM(inverseViewMatrix, 0, viewMatrix, 0);

            return true;
        }

        return false;
    }


    //Directional Shadow
    public final Vector3 forward = new Vector3();
    /**
     * Scratch vectors for the sun shadow view; the light's up and forward are copied here and the
     * eye and target are written by updateShadowView.
     */
    public final Vector3 upVector = new Vector3();
    /**
     * Together with shadowTarget and upVector, also passed to the custom shadow calculator when
     * one is set.
     */
    public final Vector3 shadowEye = new Vector3();
    public final Vector3 shadowTarget = new Vector3();
    public final Vector3 cameraPosition = new Vector3();
    public final Vector3 cameraForward = new Vector3();
    public boolean viewCalculated = false;
    //Directional Shadow

    //Shadow
    public final float[] frustumMatrix = new float[16];
    /**
     * Inverse of frustumMatrix, recomputed together with it in updateFrustumMatrix.
     */
    public final float[] inverseFrustumMatrix = new float[16];
    /**
     * Culling volume built from frustumMatrix * viewMatrix in onComponentAdded; used by spot-light
     * visibility tests.
     */
    public final Frustum frustum = new Frustum();
    //Shadow

    @serialization.SerializedField
    private InspectorEditor shadowTypeCompEditor;
    @serialization.SerializedField
    private InspectorEditor bakeCompEditor;

    @serialization.SerializedField
    private InspectorEditor shadowCompEditor;
    public final Vector3 position = new Vector3();
    public final Vector3 direction = new Vector3();
    /**
     * Placeholders until onComponentAdded overwrites them with the cosines of the clamped min and
     * max angles.
     */
    public float minAngleDot = 25f;
    public float maxAngleDot = 35f;
    /**
     * Unit x axis; dotting (cos a, sin a) with it yields cos a, which is how the angle dots are
     * derived.
     */
    public final Vector2 baseDirection2D = new Vector2(1f, 0f);
    public final Vector2 angleVector = new Vector2(0f, 0f);

    public boolean isCubeVisibleAt(Vector3 position, float radius) {
        return isCubeVisible(position.getX(), position.getY(), position.getZ(), radius);
    }

    public boolean isSphereVisibleAt(Vector3 position, float radius) {
        return isSphereVisible(position.getX(), position.getY(), position.getZ(), radius);
    }

    public boolean isPointVisibleAt(Vector3 position) {
        return isPointVisible(position.getX(), position.getY(), position.getZ());
    }

    /**
     * Builds a bounding sphere for a vertex set under a model matrix and tests it like
     * isSphereVisibleAt. The radius is the AABB radius doubled, and only the model's scale along
     * one axis is applied.
     */
    public boolean isVertexVisible(Vertex vertex, float[] model) {
        AABB aabb = vertex.getAABB();
        // Doubling the AABB radius gives a wider sphere, so the test leans toward keeping
        // geometry.
        float radius = aabb.getRadius() * 2f;

        // Thread-local temporaries keep this path free of per-call allocation.
        Matrix4 transform = tempMatrix.get();
        Vector3 center = tempVector.get();

        transform.set(model);

        aabb.getCenter(center);
        transform.transformPoint(center, center);

        // Scale is the length of the (m00, m01, m02) entries; a uniform scale of 2 there doubles
        // the radius.
        float scale = Vector3.length(
                transform.getM00(),

                transform.getM01(),

                transform.getM02()
        );

        radius *= scale;

        return isSphereVisibleAt(center, radius);
    }

    /**
     * Set once a sun orthographic projection has been built; read by updateFrustumMatrix to let
     * static lights skip rebuilding.
     */
    public boolean orthographic = false;

    /**
     * Position and type are read from state cached in onComponentAdded; spot tests use the frustum
     * built there.
     */
    public boolean isCubeVisible(float x, float y, float z, float radius) {
        // Sun light reaches everything, so nothing is culled.
        if (type == LightType.Sun) {
            return true;
        }

        if (type == LightType.Point) {
            float distanceCull = getDistance();
            float distSq = position.distanceSquaredTo(x, y, z);
            // 1.41 is close to the square root of 2, widening the radius toward the cube's
            // half-diagonal.
            float scaledRadius = radius * 1.41f;

            // Squared terms are added, not (d + r)^2: range 10 and radius 1 allow distSq up to 100
            // + 1.9881 = 101.9881.
            return distSq <= (distanceCull * distanceCull) + (scaledRadius * scaledRadius);
        } else {
            // Spot lights delegate to the frustum built from the light's view and projection.
            return frustum.intersectsCube(x, y, z, radius);
        }
    }


    /**
     * Same pattern as isCubeVisible but without the 1.41 widening.
     */
    public boolean isSphereVisible(float x, float y, float z, float radius) {
        if (type == LightType.Sun) {
            return true;
        }
        if (type == LightType.Point) {
            float distance = getDistance();
            float distSq = position.distanceSquaredTo(x, y, z);

            // E.g. range 10 and radius 2 accept centres with squared distance up to 104.
            return distSq <= (distance * distance) + (radius * radius);
        } else {
            return frustum.intersectsSphere(
                    x, y, z,
                    radius

            );
        }
    }

    /**
     * For a point light the test includes the boundary: a point exactly at the range counts as
     * lit.
     */
    public boolean isPointVisible(float x, float y, float z) {
        if (type == LightType.Sun) {
            return true;
        }

        if (type == LightType.Point) {
            float distance = getDistance();
            float distSq = position.distanceSquaredTo(x, y, z);

            return distSq <= distance * distance;
        } else {
            return frustum.containsPoint(
                    x, y, z
            );
        }
    }

    /**
     * Camera associated with this light; nothing in this class reads or writes it after
     * initialisation.
     */
    public Camera boundCamera = null;
    /**
     * Built by updateViewMatrix from the transform, or by updateShadowView for sun shadows.
     */
    public final float[] viewMatrix = new float[16];
    public final float[] inverseViewMatrix = new float[16];
    /**
     * False until the first view is built; once true it stops static lights from rebuilding in
     * updateViewMatrix.
     */
    public boolean viewDirty = false;

    public void setType(LightType type) {
        this.type = type;
    }

    /**
     * Negative blur is clamped to 0.
     */
    public void setShadowBlur(float blur) {
        shadowBlurV2 = MathUtils.clampMin(0, blur);
    }

    public Light(LightType type) {
        super("Light");
        this.type = type;
    }

    /**
     * Index 0 makes a sun and 2 a spot, both with diameter 64; index 1 makes a point with diameter
     * 10. Any other index makes a sun and leaves diameter unchanged.
     */
    public void setTypeByIndex(int index) {
        LightType type = LightType.Sun;
        if (index == 0) {
            diameter = 64;
            type = LightType.Sun;
        } else if (index == 1) {
            diameter = 10;
            type = LightType.Point;
        } else if (index == 2) {
            diameter = 64;
            type = LightType.Spot;
        }

        this.type = type;
    }

    public Light(LightType type, float intensity) {
        super("Light");
        this.intensity = intensity;
        this.type = type;
    }

    public Light(LightType type, float intensity, float diameter) {
        super("Light");
        this.intensity = intensity;
        this.diameter = diameter;
        this.type = type;
    }

    public Light(LightType type, float intensity, float diameter, float distance) {
        super("Light");
        this.intensity = intensity;
        this.type = type;
        this.diameter = diameter;
        this.distance = distance;
    }

    public Light(LightType type,
                 float intensity,
                 ColorINT color,
                 float diameter,
                 float distance,
                 float minimalDistance,
                 int shadowResolution,
                 boolean allowShadow,
                 float minAngle,
                 float maxAngle,
                 float minBiasV2,
                 float maxBiasV2,
                 boolean allowBake,
                 int bakeType,
                 float bakeDelay) {
        super("Light");
        this.type = type;
        this.intensity = intensity;
        this.color = color;
        this.diameter = diameter;
        this.distance = distance;
        this.minimalDistance = minimalDistance;
        this.shadowResolutionV2 = shadowResolution;
        this.allowShadow = allowShadow;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        this.minBiasV2 = minBiasV2;
        this.maxBiasV2 = maxBiasV2;
        this.allowBake = allowBake;
        this.bakeType = bakeType;
        this.bakeDelay = bakeDelay;
    }


    /**
     * Moves the light to position after in the render registry list, adding it if it was not
     * registered; registry exceptions are printed, not rethrown.
     */
    public void forcePriority(int after) {
        try {
            // Removing first keeps the light from appearing twice in the list.
            if (registered) {
                RenderRegistry.removeLight(this);
                RenderRegistry.addLightAt(after, this);
            } else {
                RenderRegistry.addLightAt(after, this);
                registered = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A spot's diameter follows its range: distance 10 gives 20. Other types return diameter,
     * clamped to at least 1.
     */
    public float getDiameter() {
        if (type == LightType.Spot) {
            return getDistance() * 2;
        }
        return MathUtils.clampMin(1, diameter);
    }

    public float getDistance() {
        return MathUtils.clampMin(0, distance);
    }

    public float[] getViewProjectionMatrix() {
        return viewProjectionMatrix;
    }

    public float[] getFrustumMatrix() {
        return frustumMatrix;
    }

    public float[] getInverseFrustumMatrix() {
        return inverseFrustumMatrix;
    }

    public float[] getInverseViewMatrix() {
        return inverseViewMatrix;
    }


    public float[] getViewMatrix() {
        return viewMatrix;
    }

    public Vector3 getPosition() {
        return position;
    }


    public Vector3 getDirection() {
        return direction;
    }

    /**
     * For a sun this matches the far plane used by its orthographic projection; other types return
     * the raw distance field.
     */
    public float getFarPlane() {
        if (type == LightType.Sun) {
            return shadowVisibleDistanceV2;
        }
        return distance;
    }

    /**
     * The sun value 1 matches the near plane of its orthographic projection.
     */
    public float getNearPlane() {
        if (type == LightType.Sun) {
            return 1;
        }
        return getMinimalDistance();
    }

    public float getMinimalDistance() {
        return MathUtils.clampMin(0.01f, minimalDistance);
    }

    public float getMinAngle() {
        return MathUtils.clamp(0, minAngle, 360);
    }

    /**
     * Also writes back: if maxAngle is below minAngle it is raised to match, e.g. min 40 and max
     * 35 leave maxAngle at 40, before clamping to 0 to 360.
     */
    public float getMaxAngle() {
        if (maxAngle < minAngle) {
            maxAngle = minAngle;
        }

        return MathUtils.clamp(0, maxAngle, 360);
    }

    public float getShadowStrength() {
        return shadowStrength;
    }

    public float getShadowBlur() {
        return shadowBlurV2;
    }


    /**
     * A stored resolution of 0 is replaced by 256 and saved; other values are returned unchanged.
     */
    public int getShadowResolution() {
        if (shadowResolutionV2 == 0) {
            shadowResolutionV2 = 256;
        }

        return shadowResolutionV2;
    }

    public boolean isAllowShadow() {
        return allowShadow;
    }

    /**
     * Destroys the render target and clears the reference, so repeated calls are harmless.
     */
    public void releaseShadowTexture() {
        if (shadowTexture != null) {
            shadowTexture.destroy();
            shadowTexture = null;
        }
    }

    public float getMinAngleDot() {
        return minAngleDot;
    }

    public float getMaxAngleDot() {
        return maxAngleDot;
    }


    /**
     * A null type is replaced by Point and stored, so callers always get a value.
     */
    public LightType getType() {
        if (type == null) {
            type = LightType.Point;
        }

        return type;
    }

    public float getMinBiasV2() {
        return minBiasV2;
    }

    public float getMaxBiasV2() {
        return maxBiasV2;
    }


    public float getShadowVisibleDistanceV2() {
        return shadowVisibleDistanceV2;
    }

    /**
     * Takes the light out of the render registry; the shadow texture is not released here.
     */
    @Override
    public void onComponentRemoved(GameObject gameObject, boolean isTotalRemove) {
        super.onComponentRemoved(gameObject, isTotalRemove);

        if (registered) {
            RenderRegistry.removeLight(this);
            registered = false;
        }

    }

    /**
     * Unregisters and frees the shadow texture before the base class detaches.
     */
    @Override
    public void onDetach() {

        if (registered) {
            RenderRegistry.removeLight(this);
            registered = false;
        }

        releaseShadowTexture();

        super.onDetach();
    }


    /**
     * Copies the user-facing settings into a new point-constructed light whose type is then
     * overwritten. Registration, shadow texture, runtime component, cached matrices and bake state
     * are not copied and start fresh.
     */
    @Override
    public Component clone() {
        Light light = new Light();

        light.type = type;
        light.intensity = intensity;
        light.color = ColorINT.copy(color);
        light.diameter = diameter;
        light.distance = distance;
        light.minimalDistance = minimalDistance;
        light.shadowResolutionV2 = shadowResolutionV2;
        light.allowShadow = allowShadow;
        light.minAngle = minAngle;
        light.maxAngle = maxAngle;
        light.minBiasV2 = minBiasV2;
        light.maxBiasV2 = maxBiasV2;
        light.allowBake = allowBake;
        light.bakeType = bakeType;
        light.bakeDelay = bakeDelay;
        light.shadowVisibleDistanceV2 = shadowVisibleDistanceV2;
        light.shadowBlurV2 = shadowBlurV2;
        light.shadowBlurSize = shadowBlurSize;
        light.shadowStrength = shadowStrength;
        return light;
    }

    /**
     * The shadow texture is released whenever the component is disabled, whatever allowShadow
     * holds.
     */
    @Override
    public void onComponentDisabled(GameObject gameObject, boolean beforeRemoved) {
        super.onComponentDisabled(gameObject, beforeRemoved);

        releaseShadowTexture();

        if (!allowShadow && shadowTexture != null) {
            shadowTexture.destroy();
            shadowTexture = null;
        }
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component com) {
        runtimeComponent = com;
    }

    /**
     * The runtime wrapper is created lazily on first request and reused after that.
     */
    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if (runtimeComponent == null) {
            runtimeComponent = new JAVARuntime.Light(this);
        }

        return runtimeComponent;
    }

    /**
     * Enabling keeps an existing shadow texture only when shadows are allowed.
     */
    @Override
    public void onComponentEnabled(GameObject gameObject, boolean beforeRemoved) {
        super.onComponentEnabled(gameObject, beforeRemoved);

        if (!allowShadow) {
            if (shadowTexture != null) {
                shadowTexture.destroy();
                shadowTexture = null;
            }
        }
    }

    /**
     * Registers the light, refreshes matrices and caches position, direction and angle cosines
     * used by the visibility checks; bake timing also advances here.
     */
    @Override
    public void onComponentAdded(GameObject gameObject, boolean reAdded) {
        super.onComponentAdded(gameObject, reAdded);

        // The registered flag keeps a re-added component from being inserted twice.
        if (!registered) {
            RenderRegistry.addLight(this);
            registered = true;
        }

        // Both updates run before the product is taken, so the frustum sees the current view and
        // projection.
        boolean changedView = updateViewMatrix();
        boolean changedFrustum =
                updateFrustumMatrix(
                        DisplayUtils.getScreenWidth(),
                        DisplayUtils.getScreenHeight()
                );

        // Frustum planes and viewProjectionMatrix are rebuilt only when either matrix actually
        // changed.
        if (changedView || changedFrustum) {
            frustum.multiply(frustumMatrix, viewMatrix);
            MatrixUtil.multiply(viewProjectionMatrix, frustumMatrix, viewMatrix);
        }

        // Copies, not references, are stored, so the visibility checks see the transform as of
        // this call.
        gameObject.transform.copyPosition(position);
        gameObject.transform.copyForward(direction);

        // Dotting (cos a, sin a) with (1, 0) leaves cos a: minAngle 30 gives about 0.866 and
        // maxAngle 35 about 0.819.
        float minAngleDeg = getMinAngle();
        float cos = MathUtils.cosDeg(minAngleDeg);
        float sin = MathUtils.sinDeg(minAngleDeg);

        angleVector.set(cos, sin);
        minAngleDot = angleVector.dot(baseDirection2D);

        float maxAngleDeg = getMaxAngle();
        cos = MathUtils.cosDeg(maxAngleDeg);
        sin = MathUtils.sinDeg(maxAngleDeg);

        angleVector.set(cos, sin);
        maxAngleDot = angleVector.dot(baseDirection2D);

        // Only bake type 1 runs the timer; other bake types leave bakeCalculated as it is.
        if (allowBake) {

            if (bakeType == 1) {
                bakeTimer += Time.getUnscaledDeltaTime() * 1f;

                // With the default bakeDelay of 0.041 seconds the bake flag is cleared once that
                // much unscaled time has built up, and the timer restarts from 0.
                if (bakeTimer >= bakeDelay) {
                    bakeCalculated = false;
                    bakeTimer = 0;
                }

            }

        }
    }


    /**
     * Returns true whenever baking is disallowed, otherwise only until bakeCalculated is set.
     */
    public boolean needsBake() {
        if (!allowBake) return true;

        return !bakeCalculated;
    }

    //Shadow
    public final float[] viewProjectionMatrix = new float[16];


}
