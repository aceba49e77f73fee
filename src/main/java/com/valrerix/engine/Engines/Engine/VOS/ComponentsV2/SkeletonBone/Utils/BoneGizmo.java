/*
 * Holds the gizmos shown for one skeleton bone (pivot sphere, target sphere, bone and bias steps)
 * and destroys them all together.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils;

import android.content.Context;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.ComponentUtils.ComponentGizmo;

import java.util.ArrayList;

public class BoneGizmo {

    public ComponentGizmo pivotSphere, targetSphere, bone;

    public ArrayList<ComponentGizmo> biasSteps = new ArrayList<>();

    /**
     * Destroys each non-null gizmo, then nulls the fields and empties the list, so calling it
     * again destroys nothing twice.
     */
    public void destroy(Engine engine, Context context){
        if(pivotSphere != null) pivotSphere.destroy(engine, context);
        pivotSphere = null;

        if(targetSphere != null) targetSphere.destroy(engine, context);
        targetSphere = null;

        if(bone != null) bone.destroy(engine, context);
        bone = null;

        for(ComponentGizmo step: biasSteps){
            if(step != null) step.destroy(engine, context);
        }

        biasSteps.clear();
    }
}
