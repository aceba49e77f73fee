/*
 * Tracks which objects carrying a configured tag fall inside an owner's view cone, modelled as a
 * perspective frustum built from the owner's position, forward and up vectors. updateTargets is
 * the entry point: it stores the owner, refreshes the cached view and projection matrices,
 * recombines the frustum only when either changed, then compares the tag's objects with the
 * targets list and reports each change to the listener. The visibility helpers read owner and
 * frustum, so they give meaningful answers only after updateTargets has run at least once. Scratch
 * matrices and vectors are kept per thread or per instance to avoid allocation on each call.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.AIs;

import android.opengl.Matrix;

import bridge.BridgeMethod;

import app.math.Matrix4;

import com.valrerix.game.Engines.Engine.ComponentUtils.TagReference;
import com.valrerix.game.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.game.Engines.Engine.TagSystem.Tag;
import com.valrerix.game.Engines.Engine.Vector.AABB;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.game.Engines.Engine.Vertex.Vertex;

import identity.Guid;

import serialization.SerializedField;

import mathutils.MathUtils;

import rendering.culling.Frustum;

import java.util.ArrayList;
import java.util.List;

public class TagEnemyFieldOfView {
    /**
     * Per-thread scratch matrix shared by the vertex helpers; each call overwrites it, so its
     * contents must be used before the next call on the same thread.
     */
    public static final ThreadLocal<Matrix4> localMatrix = new ThreadLocal<Matrix4>() {
        @Override
        public Matrix4 initialValue() {
            return new Matrix4();
        }
    };

    /**
     * Per-thread scratch vector holding the transformed bounds centre; overwritten by every vertex
     * helper call on the same thread.
     */
    public static final ThreadLocal<Vector3> localVector = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    public boolean isSphereInFrustumAt(Vector3 position, float radius) {
        return isSphereInFrustum(position.getX(), position.getY(), position.getZ(), radius);
    }

    /**
     * An owner within radius of the point counts as inside even if the frustum misses it; example:
     * owner 1 unit away with radius 2 gives 1 <= 4 and returns true without the frustum test.
     */
    public boolean isSphereInFrustum(float x, float y, float z, float radius) {
        if (owner.transform.distanceSquaredTo(x, y, z) <= (radius * radius)) return true;
        return frustum.intersectsSphere(x, y, z, radius);
    }

    public boolean isSphereVisibleAt(Vector3 position, float radius) {
        return isSphereVisible(position.getX(), position.getY(), position.getZ(), radius);
    }

    /**
     * Same owner-distance short-cut as isSphereInFrustum, but the frustum test treats the radius
     * as the half-size of a cube.
     */
    public boolean isSphereVisible(float x, float y, float z, float radius) {
        if (owner.transform.distanceSquaredTo(x, y, z) <= (radius * radius)) return true;
        return frustum.intersectsCube(x, y, z, radius);
    }

    public boolean isPointInFrustumAt(Vector3 position) {
        return isPointInFrustum(position.getX(), position.getY(), position.getZ());
    }

    public boolean isPointInFrustum(float x, float y, float z) {
        return frustum.containsPoint(x, y, z);
    }

    public boolean isVertexVisible(Vertex vertex, Transform transform) {
        return isVertexVisibleWithMatrix(vertex, transform.getWorldMatrix());
    }

    /**
     * Moves the bounds centre into world space and scales the bounds radius by the length of the
     * matrix scale; with scale 1 on every axis the factor is about 1.73, so a radius of 2 is
     * tested as about 3.46.
     */
    public boolean isVertexVisibleWithMatrix(Vertex vertex, float[] transformMatrix) {
        AABB aabb = vertex.getBounds();
        float boundsRadius = aabb.getRadius();

        Matrix4 localMatrix = TagEnemyFieldOfView.localMatrix.get();
        Vector3 position = localVector.get();

        localMatrix.setFromArray(transformMatrix);
        aabb.getCenter(position);
        localMatrix.transformPoint(position, position);

        return isSphereVisibleAt(position, boundsRadius * Vector3.length(localMatrix.getScaleX(), localMatrix.getScaleY(), localMatrix.getScaleZ()));
    }

    /**
     * Sun lights are always visible; other lights are tested as a cube of half their diameter
     * around the light's transform.
     */
    public boolean isLightVisible(Light l) {
        return l.getType() == Light.LightType.Sun || isTransformVisible(l.e.transform, l.getDiameter() / 2);
    }

    public boolean isTransformVisible(Transform t, float radius) {
        if (owner.transform.distanceSquaredTo(t) <= (radius * radius)) return true;
        return frustum.intersectsCube(t.getX(), t.getY(), t.getZ(), radius);
    }

    /**
     * Returns the world-space distance from the owner to the centre of the vertex bounds, using
     * the same per-thread scratch as isVertexVisibleWithMatrix.
     */
    public float distanceToVertex(Vertex vertex, float[] transformMatrix) {
        AABB aabb = vertex.getBounds();
        aabb.getRadius();

        Matrix4 localMatrix = TagEnemyFieldOfView.localMatrix.get();
        Vector3 position = localVector.get();

        localMatrix.setFromArray(transformMatrix);
        aabb.getCenter(position);
        localMatrix.transformPoint(position, position);

        float distance = owner.transform.distanceTo(position);

        return distance;
    }

    /**
     * Builds a perspective matrix with fov in degrees, square aspect, near 0.1 and far equal to
     * maxDistance. Returns true only when the matrix was rebuilt; unchanged fov and maxDistance,
     * or an exception, give false.
     */
    public final boolean updateProjection() {
        float far = getMaxDistance();
        float near = 0.1f;
        float aspect = 1.0f;
        float fov = getFov();

        // Cachear: se mesmos parâmetros, não recalcula
        if (near != lastNear || far != lastFar || fov != lastFov || aspect != lastAspect) {
            lastNear = near;
            lastFar = far;
            lastFov = fov;
            lastAspect = aspect;

            try {
                Matrix.perspectiveM(projectionMatrix, 0, fov, aspect, near, far);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Builds a look-at matrix from the owner position towards that position plus the forward
     * vector, using the owner's up vector. When both saved vectors report intersectsRay against
     * the new owner position and forward, it returns false and keeps the previous matrix.
     */
    public final boolean updateViewMatrix() {
        Vector3 ownerPos = owner.transform.getPositionInto(this.ownerPosition);
        owner.transform.getForwardInto(this.targetPosition);

        // Cachear: se mesmos parâmetros, não recalcula
        if (lastOwnerPosition.intersectsRay(ownerPos) && lastTargetPosition.intersectsRay(targetPosition)) return false;

        // Turns the forward direction into a world-space look-at point for setLookAtM.
        targetPosition.addSelf(ownerPos);

        Vector3 up = owner.transform.getUpInto(upVector);

        Matrix.setLookAtM(viewMatrix, 0,
                ownerPos.getX(), ownerPos.getY(), ownerPos.getZ(),
                targetPosition.getX(), targetPosition.getY(), targetPosition.getZ(),
                up.getX(), up.getY(), up.getZ()
        );

        // Saved only after a rebuild, so the next call compares against the inputs of the matrix
        // actually in use.
        lastOwnerPosition.copySet(ownerPos);
        lastTargetPosition.copySet(targetPosition);

        return true;
    }

    @SerializedField
    private boolean active = true;

    @SerializedField
    private TagReference targetsTag = new TagReference();

    @SerializedField
    private float fov = 45;

    @SerializedField
    private float maxDistance = 10;

    @SerializedField
    private float minDistance = 2;

    public final Frustum frustum = new Frustum();
    public final List<GameObject> targets = new ArrayList<>();
    public final List<GameObject> targetsToRemove = new ArrayList<>();
    public final float[] viewMatrix = new float[16];
    public final Vector3 targetPosition = new Vector3();
    public final Vector3 ownerPosition = new Vector3();
    public final Vector3 upVector = new Vector3();

    public final Vector3 lastOwnerPosition = new Vector3(-999999);
    public final Vector3 lastTargetPosition = new Vector3(-999999);

    public final float[] projectionMatrix = new float[16];

    /**
     * Last projection inputs; -1 never equals the fixed near of 0.1, so the first updateProjection
     * call always builds the matrix.
     */
    public float lastNear = -1;
    public float lastFar = -1;
    public float lastFov = -1;
    public float lastAspect = -1;
    public float cachedDistance = -1;

    public FieldOfViewListener listener;
    public JAVARuntime.TagEnemyFieldOfView runtimeView;
    public GameObject owner;

    public void setRuntimeView(JAVARuntime.TagEnemyFieldOfView runtimeView) {
        this.runtimeView = runtimeView;
    }

    @BridgeMethod
    public void setTargetsTag(Tag tag) {
        this.targetsTag.setTag(tag);
    }

    /**
     * Resolves the tag through the existing TagReference rather than replacing it.
     */
    public void addTagReference(Guid guid) {
        this.targetsTag.resolveTagByGuid(guid);
    }

    @BridgeMethod
    public void setTagName(String tagName) {
        this.targetsTag.resolveTagByName(tagName);
    }

    /**
     * Replaces the whole reference with an empty one; the guid argument is not read.
     */
    public void removeTagReference(Guid guid) {
        this.targetsTag = new TagReference();
    }

    /**
     * Like removeTagReference, the name is not read; any current tag is cleared.
     */
    public void removeTagName(String tagName) {
        this.targetsTag = new TagReference();
    }

    public JAVARuntime.TagEnemyFieldOfView getRuntimeView() {
        if (runtimeView == null) {
            runtimeView = new JAVARuntime.TagEnemyFieldOfView(this);
        }

        return runtimeView;
    }

    @BridgeMethod
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Stores fov passed through MathUtils.clamp with bounds 0 and 180 degrees.
     */
    @BridgeMethod
    public void setFov(float fov) {
        this.fov = MathUtils.clamp(0, fov, 180);
    }

    @BridgeMethod
    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
    }

    @BridgeMethod
    public void setMinDistance(float minDistance) {
        this.minDistance = minDistance;
    }

    public void setListener(FieldOfViewListener listener) {
        this.listener = listener;
    }

    public float[] getViewMatrix() {
        return viewMatrix;
    }

    public float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    /**
     * Throws IndexOutOfBoundsException when index is outside 0 to getTargetCount() minus one.
     */
    public GameObject getTarget(int index) {
        return targets.get(index);
    }

    @BridgeMethod
    public float getFov() {
        return fov;
    }

    @BridgeMethod
    public float getMaxDistance() {
        return maxDistance;
    }

    @BridgeMethod
    public float getMinDistance() {
        return minDistance;
    }

    public FieldOfViewListener getListener() {
        return listener;
    }

    @BridgeMethod
    public Tag getTargetsTag() {
        return targetsTag.getTag();
    }

    public int getTargetCount() {
        return targets.size();
    }

    @BridgeMethod
    public boolean isActive() {
        return active;
    }

    /**
     * Copies only fov, both distances and a clone of the tag reference; active, listener, owner,
     * targets and cached matrices start fresh, so the copy rebuilds its projection and frustum on
     * its first update.
     */
    @Override
    public TagEnemyFieldOfView clone() {
        TagEnemyFieldOfView v = new TagEnemyFieldOfView();
        v.fov = fov;
        v.maxDistance = maxDistance;
        v.minDistance = minDistance;
        v.targetsTag = targetsTag.clone();
        return v;
    }

    public void onDetach() {
    }

    /**
     * Stores the owner first because both matrix updates and every visibility helper read it.
     */
    public void updateTargets(GameObject owner) {
        this.owner = owner;

        if (active) {
            // Both updates run on every call so each keeps its own cache current, even when the
            // other already reports a change.
            boolean changed1 = updateViewMatrix();
            boolean changed2 = updateProjection();

            // Recombining only on change saves work when the owner and settings stay still between
            // frames.
            if (changed1 || changed2) {
                frustum.multiply(projectionMatrix, viewMatrix);
            }

            Tag tag = targetsTag.getTag();

            // With no tag resolved, the targets list is left untouched and no callbacks fire.
            if (tag != null) {
                // Drops targets that no longer carry the tag; they are gathered in targetsToRemove
                // and removed after the loop so the list isn't changed while being indexed.
                for (int i = 0; i < targets.size(); i += 1) {
                    GameObject e = targets.get(i);

                    if (!tag.containsGameObject(e)) {
                        if (listener != null) listener.onTargetLost(e);
                        targetsToRemove.add(e);
                    }
                }
                targets.removeAll(targetsToRemove);
                targetsToRemove.clear();

                int targetCount = tag.getGameObjectCountSafe();

                // Squared to match distanceSquaredTo; minDistance 2 gives 4, so a tagged object
                // within 2 units is found even outside the frustum.
                float distanceToapplyMinDistance = minDistance * minDistance;

                for (int i = 0; i < targetCount; i += 1) {
                    GameObject target = tag.getGameObjectAtSafe(i);

                    if (isPointInFrustum(target.transform.getX(), target.transform.getY(), target.transform.getZ()) || target.transform.distanceSquaredTo(owner) <= distanceToapplyMinDistance) {

                        // The contains check keeps each object at most once, so onTargetFound
                        // fires when an object enters, not on every frame it stays.
                        if (!targets.contains(target)) {
                            if (listener != null) listener.onTargetFound(target);
                            targets.add(target);
                        }
                    } else {
                        if (targets.contains(target)) {
                            if (listener != null) listener.onTargetLost(target);
                            targets.remove(target);
                        }
                    }
                }
            }
        } else {
            // While inactive, every target is reported lost and the list emptied, so reactivating
            // reports them found again.
            if (listener != null) {
                for (int i = 0; i < targets.size(); i += 1) {
                    GameObject e = targets.get(i);
                    if (e != null) listener.onTargetLost(e);
                }
            }

            targets.clear();
        }
    }

    /**
     * Both callbacks run synchronously inside updateTargets, before the targets list reflects the
     * change being reported.
     */
    public interface FieldOfViewListener {
        void onTargetLost(GameObject target);

        void onTargetFound(GameObject target);
    }
}
