package com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.Utils.BoneGizmo;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;

import java.util.LinkedList;
import java.util.List;

/**
 * One joint of a skinned model's armature. Its index is the joint number the mesh's joint
 * buffer refers to; the skin generator fills the bind matrices.
 */
public class SkinJoint extends Component {

    public static final String SERIALIZED_NAME = "SkinJoint";

    @Expose
    public int index;
    /**
     * The joint's own transform matrix at bind time, column-major.
     */
    @Expose
    public float[] localOriginalMatrix;
    /**
     * Inverse of the joint's armature matrix at bind time, column-major.
     */
    @Expose
    public float[] inverseMatrix;
    /**
     * The joint's armature matrix while the skin generator runs.
     */
    public transient float[] tempArmatureMatrix;
    public transient BoneGizmo boneGizmo;
    /**
     * Set by the armature editor and weight painter while the joint is the one being edited.
     */
    public transient boolean forceGizmoRendering;

    private transient JAVARuntime.Component runtimeComponent;

    public SkinJoint() {
        super(SERIALIZED_NAME);
    }

    @Override
    public Type getComponentType() {
        return Type.SkinJoint;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Its joint number, as a skeleton bone shows it; the skin generator sets it.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        if (context != null) list.add(new InsEntry("Index (" + index + ")", InsEntry.Type.NoteText));
        return list;
    }

    /**
     * parentMatrix times the joint's local matrix (the armature matrix of the joint), written
     * into out; parentMatrix is null for the root joint.
     */
    public float[] getBoneMatrixForInversion(float[] parentMatrix, float[] out) {
        System.arraycopy(gameObject.transform.getLocalBoneMatrix(parentMatrix), 0, out, 0, 16);
        return out;
    }

    @Override
    public JAVARuntime.Component toJAVARuntime() {
        return getRuntimeComponent();
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if (runtimeComponent == null) new JAVARuntime.SkinJoint(this);
        return runtimeComponent;
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component component) {
        this.runtimeComponent = component;
    }
}
