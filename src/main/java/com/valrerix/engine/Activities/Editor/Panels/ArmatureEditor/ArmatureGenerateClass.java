package com.valrerix.engine.Activities.Editor.Panels.ArmatureEditor;

/**
 * The skin generator's options, edited in its popup through the class inspector.
 */
public class ArmatureGenerateClass {
    /**
     * How many joints each vertex takes, nearest first; NoPreRig leaves the mesh's weights as they are.
     */
    public enum BonesPerVertice {NoPreRig, Bones1, Bones2, Bones3}

    public BonesPerVertice PreRig = BonesPerVertice.Bones3;
}
