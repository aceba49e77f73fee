/*
 * Groups the gizmo components drawn for one bone: the bone itself, a pivot sphere, a target sphere
 * and a list of bias-step gizmos. setCameraAttach points the renderers of the three single gizmos
 * at a camera and switches on gizmo rendering. destroy tears down every gizmo, including each bias
 * step.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.Utils;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ComponentUtils.ComponentGizmo;

import java.util.ArrayList;

public class BoneGizmo {
    public ComponentGizmo bone;
    public ComponentGizmo pivotSphere;
    public ComponentGizmo targetSphere;
    public ArrayList<ComponentGizmo> biasSteps = new ArrayList<>();

    public void setCameraAttach(Camera camera) {
        // Each gizmo and its renderer are null-checked, so a bone whose gizmos are only partly
        // built still attaches the ones that exist. The biasSteps list is not touched here.
        if (pivotSphere != null && pivotSphere.gizmoRenderer != null) {
            pivotSphere.gizmoRenderer.setCameraAttachment(camera);
            pivotSphere.gizmoRenderer.setRenderHasGizmo(true);
        }

        if (targetSphere != null && targetSphere.gizmoRenderer != null) {
            targetSphere.gizmoRenderer.setCameraAttachment(camera);
            targetSphere.gizmoRenderer.setRenderHasGizmo(true);
        }

        if (bone != null && bone.gizmoRenderer != null) {
            bone.gizmoRenderer.setCameraAttachment(camera);
            bone.gizmoRenderer.setRenderHasGizmo(true);
        }
    }

    public void destroy() {
        if (pivotSphere != null) {
            pivotSphere.destroy();
        }
        // Fields are nulled after destroy, so a second destroy call skips them rather than
        // destroying them twice.
        pivotSphere = null;

        if (targetSphere != null) {
            targetSphere.destroy();
        }
        targetSphere = null;

        if (bone != null) {
            bone.destroy();
        }
        bone = null;
        // Null entries in the list are skipped. The list is then cleared rather than replaced, so
        // it can be filled again.
        for (ComponentGizmo componentGizmo : biasSteps) {
            if (componentGizmo != null) {
                componentGizmo.destroy();
            }
        }
        biasSteps.clear();
    }
}
