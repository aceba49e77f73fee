package com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.Skeleton;

/**
 * Makes the editor's "HumanSkeleton Joints" object: the same human bone tree a Skeleton generates
 * for itself, as a new object the caller places and instantiates.
 */
public class HumanSkeletonGenerator {

    public static GameObject generateHumanSkeleton() {
        return Skeleton.buildHumanSkeleton();
    }
}
