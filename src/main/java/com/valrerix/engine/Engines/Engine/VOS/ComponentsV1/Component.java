/*
 * Describes one component of a saved V1 object: a Type tag plus one nullable data field per kind,
 * with editor data and an enabled flag alongside. Every member is deprecated and marked @Expose
 * for Gson. Code can build only a ParentOptions entry through the constructor, so any other kind
 * comes from loaded data or from assigning the public fields, where type decides which data field
 * is meant.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;

import java.io.Serializable;

/**
 * One entry of a saved V1 component list. type names the kind, and the field of the same kind
 * below carries its data.
 */
@Deprecated
public class Component implements Serializable {
    /**
     * Gson writes enums by constant name by default, so renaming a constant makes saved lists that
     * use the old name fail to match.
     */
    @Deprecated
    public enum Type{MonoBehaviour, Camera, MeshRenderer,NodeBehaviour,Light, Rigidbody, Staticbody,
        AreaTrigger, ForceField, VehiclePhysics, Collider, VehicleWheel,UIController, UIImage,
        UIAnchor, UIRect,UIEventListener, UIProgressBar, UIAspectRatio, UIJoystick, UIText,
        SoundPlayer, SoundListener, SkeletonBone, AnimationPlayer, ParentOptions, HPOP}
    @Deprecated
    @Expose
    public Type type;
    @Deprecated@Expose
    public Editor editor;
    /**
     * Boxed, so unlike a primitive flag it can hold null as well as true or false.
     */
    @Deprecated@Expose
    public Boolean enabled = true;

    /**
     * Fields for kinds other than type are expected to stay null, so code reading an entry should
     * switch on type before touching any of them.
     */
    @Deprecated@Expose
    public V1LoaderCamera camera;
    @Deprecated@Expose
    public V1LoaderMeshRenderer meshRenderer;
    @Deprecated@Expose
    public V1LoaderNodeBehaviour nodeBehaviour;
    @Deprecated@Expose
    public V1LoaderLight light_value;
    @Deprecated@Expose
    public V1LoaderRigidbody rigidbody;
    @Deprecated@Expose
    public V1LoaderStaticbody staticBody;
    @Deprecated@Expose
    public V1LoaderAreaTrigger areaTrigger;
    @Deprecated@Expose
    public V1LoaderForceField forceField;
    @Deprecated@Expose
    public V1LoaderVehiclePhysics vehiclePhysics;
    @Deprecated@Expose
    public V1LoaderCollider collider;
    @Deprecated@Expose
    public V1LoaderVehicleWheel vehicleWheel;
    @Deprecated@Expose
    public V1LoaderUIController uiController;
    @Deprecated@Expose
    public V1LoaderUIImage uiImage;
    @Deprecated@Expose
    public V1LoaderUIAnchor uiAnchor;
    @Deprecated@Expose
    public V1LoaderUIRect uiRect;
    @Deprecated@Expose
    public V1LoaderUIEventListener uiEventListener;
    @Deprecated@Expose
    public V1LoaderUIProgressBar uiProgressBar;
    @Deprecated@Expose
    public V1LoaderUIAspectRatio uiAspectRatio;
    @Deprecated@Expose
    public V1LoaderUIJoystick uiJoystick;
    @Deprecated@Expose
    public V1LoaderUIText uiText;
    @Deprecated@Expose
    public V1LoaderSoundPlayer soundPlayer;
    @Deprecated@Expose
    public V1LoaderSoundListener soundListener;
    @Deprecated@Expose
    public V1LoaderSkeletonBone skeletonBone;
    @Deprecated@Expose
    public V1LoaderAnimationPlayer animationPlayer;
    /**
     * Unlike its neighbours this field holds ParentOptions directly rather than a V1Loader class,
     * and it is the one the constructor fills.
     */
    @Deprecated@Expose
    public ParentOptions parentOptions;
    @Deprecated@Expose
    public V1LoaderHPOP hpop;

    /**
     * The only constructor builds a ParentOptions entry, setting type and field together so they
     * match.
     */
    public Component(ParentOptions parentOptions)
    {
        // Setting both here keeps tag and data in step; later writes to either public field can
        // break that match.
        this.parentOptions = parentOptions;
        this.type = Type.ParentOptions;
    }

    /**
     * Created lazily, so an entry loaded without editor data still returns one.
     */
    public Editor getEditor(){
        if(editor == null){editor = new Editor();}
        return editor;
    }
}
