package com.valrerix.engine.Activities.Editor.Interfaces.AnimationEditor;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;

/**
 * Holds one recorded transform together with the duplicable GUID of its object, so the animation
 * editor can find it when restoring.
 */
public class OriginalPos {
	public String uid;
	public SBoneTransform transform;
	public OriginalPos(String uid, SBoneTransform transform) {
		this.uid = uid;
		this.transform = transform;
	}
}
