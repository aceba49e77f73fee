/*
 * Legacy collider record that converts to the newer Collider. The shape enum is mapped one to one,
 * and the model file and gizmo flag are copied. A null offset or scale is replaced with a new
 * Vector3.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

import serialization.SerializedField;

@Deprecated
public class V1LoaderCollider implements Serializable {

    @SerializedField
    public ColliderShape shape = ColliderShape.BoxCollider;
    @SerializedField
    public String modelFile;
    /**
     * This field and the two spherical-deactivation fields are stored but not read by toCollider.
     */
    @SerializedField
    public String scheduleModelFile;
    @SerializedField
    public boolean showGizmo;
    @SerializedField
    public boolean sphericalDeactivation;
    @SerializedField
    public float sphericalRadius;
    @SerializedField
    public Vector3 scale;
    @SerializedField
    public Vector3 offsetPosition;

    /**
     * Starts at BoxCollider and switches for the other three shapes, so a null shape also gives a
     * box.
     */
    public Collider toCollider() {
        Collider.Type colliderShape = Collider.Type.BoxCollider;
        if (shape == ColliderShape.SphereCollider) {
            colliderShape = Collider.Type.SphereCollider;
        } else if (shape == ColliderShape.ConvexModel) {
            colliderShape = Collider.Type.ConvexModel;
        } else if (shape == ColliderShape.Model) {
            colliderShape = Collider.Type.Model;
        }

        Collider collider = new Collider();
        collider.shape = colliderShape;
        collider.modelFile = modelFile;
        // When present, the stored vector is assigned directly, not copied, so the collider and
        // this record share it; a null vector becomes a new Vector3.
        collider.offsetPosition = offsetPosition == null ? new Vector3() : offsetPosition;
        collider.scale = scale == null ? new Vector3() : scale;
        collider.showColliderGizmo = showGizmo;
        return collider;
    }


    public enum ColliderShape {
        BoxCollider,
        SphereCollider,
        ConvexModel,
        Model;

        /**
         * Returns a new array of the four shapes in declaration order.
         */
        public static ColliderShape[] getAll() {
            return new ColliderShape[]{
                    ColliderShape.BoxCollider,
                    ColliderShape.SphereCollider,
                    ColliderShape.ConvexModel,
                    ColliderShape.Model
            };
        }
    }
}
