/*
 * Holds one legacy component record: a type tag plus one public slot for each component kind,
 * where each slot holds a V1 loader object that can build the newer component. The only
 * constructor fills the ParentOptions slot and sets the tag to match, leaving every other slot
 * null until assigned through its public field. The inspector editor is created lazily on the
 * first getEditor call, so a record that has none still gets one when asked.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import serialization.SerializedField;

import java.io.Serializable;

@Deprecated
public class Component implements Serializable {

    @SerializedField
    @Deprecated
    public V1LoaderAnimationPlayer animationPlayer;
    @SerializedField
    public ParentOptions parentOptions;

    @SerializedField
    @Deprecated
    public ComponentType type;
    /**
     * A boxed Boolean, so it can hold null as well as true or false; new instances start at true.
     */
    @SerializedField
    @Deprecated
    public Boolean enabled = true;

    @SerializedField
    @Deprecated
    public V1LoaderCamera camera;
    @SerializedField
    @Deprecated
    public V1LoaderMeshRenderer meshRenderer;

    @SerializedField
    @Deprecated
    public InspectorEditor editor;

    @SerializedField
    @Deprecated
    public V1LoaderLight light_value;

    @SerializedField
    @Deprecated
    public V1LoaderRigidbody rigidbody;

    @SerializedField
    @Deprecated
    public V1LoaderStaticbody staticBody;

    @SerializedField
    @Deprecated
    public V1LoaderAreaTrigger areaTrigger;

    @SerializedField
    @Deprecated
    public V1LoaderForceField forceField;

    @SerializedField
    @Deprecated
    public V1LoaderVehiclePhysics vehiclePhysics;

    @SerializedField
    @Deprecated
    public V1LoaderCollider collider;

    @SerializedField
    @Deprecated
    public V1LoaderVehicleWheel vehicleWheel;

    @SerializedField
    @Deprecated
    public V1LoaderSoundPlayer soundPlayer;

    @SerializedField
    @Deprecated
    public V1LoaderSoundListener soundListener;

    @SerializedField
    @Deprecated
    public V1LoaderHPOP hpop;

    /**
     * Creates the editor on the first call and keeps it in the field, so every later call returns
     * that same instance; callers should go through here, since the field itself may still be
     * null.
     */
    public InspectorEditor getEditor() {
        if (editor == null) {
            editor = new InspectorEditor();
        }
        return editor;
    }

    /**
     * Sets both the slot and the matching tag; if null is passed, the slot stays null while the
     * tag still reads ParentOptions.
     */
    public Component(ParentOptions parentOptions) {
        this.parentOptions = parentOptions;
        this.type = Component.ComponentType.ParentOptions;
    }

    @Deprecated
    public enum ComponentType {

        @Deprecated
        MonoBehaviour,
        @Deprecated
        Camera,
        @Deprecated
        MeshRenderer,
        @Deprecated
        NodeBehaviour,
        @Deprecated
        Light,
        @Deprecated
        Rigidbody,
        @Deprecated
        Staticbody,
        @Deprecated
        AreaTrigger,
        @Deprecated
        ForceField,
        @Deprecated
        VehiclePhysics,
        @Deprecated
        Collider,
        @Deprecated
        VehicleWheel,
        @Deprecated
        SoundPlayer,
        @Deprecated
        SoundListener,
        @Deprecated
        AnimationPlayer,
        @Deprecated
        ParentOptions,
        @Deprecated
        HPOP;

        /**
         * Builds a new array on each call, listing all 17 constants in declaration order; a
         * constant added to the enum must also be added here, or this array will leave it out.
         */
        public static ComponentType[] getAll() {
            return new ComponentType[]{Component.ComponentType.MonoBehaviour, Component.ComponentType.Camera, Component.ComponentType.MeshRenderer,
                    Component.ComponentType.NodeBehaviour, Component.ComponentType.Light, Component.ComponentType.Rigidbody, Component.ComponentType.Staticbody, Component.ComponentType.AreaTrigger, Component.ComponentType.ForceField, Component.ComponentType.VehiclePhysics, Component.ComponentType.Collider, Component.ComponentType.VehicleWheel, Component.ComponentType.SoundPlayer, Component.ComponentType.SoundListener, Component.ComponentType.AnimationPlayer, Component.ComponentType.ParentOptions, Component.ComponentType.HPOP};
        }
    }
}
