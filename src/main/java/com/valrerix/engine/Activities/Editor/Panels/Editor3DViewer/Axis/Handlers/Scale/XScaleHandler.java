/*
 * Drives the X-axis scale handle: setPosition places the handle on the target and points it along
 * the target's right axis or world X, and move turns mouse drag into scale on X only. The same
 * moveDir feeds calculateSensibility in move, so move depends on setPosition having set it first.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.Scale;

import com.valrerix.engine.Activities.Editor.Panels.AnimationTimeLine.AnimationTimeLine;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.AxisHandler;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Space;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.NaNFixer;

public class XScaleHandler extends AxisHandler {
    /**
     * Handle direction, written only by setPosition and read by move.
     */
    private final Vector3 moveDir = new Vector3();
    private final Quaternion rot = new Quaternion();

    @Override
    public void move(GameObject grabbed, GameObject cam, Transform transform, Vector2 mouse) {
        // The change is sensibility times unscaled frame time on X alone, in local or global space
        // as the viewer selects; sensibility 3 over 0.02 s adds 0.06. Any other space applies no
        // scale but still notifies the timeline.
        final float sensibility = calculateSensibility(mouse, cam, moveDir, transform);
        if (editor3DViewer.getSpace() == Panel3DView.AxisSpace.Local) {
            grabbed.transform.scaleIn(sensibility * Time.getUnscaledDeltaTime() * 1 * 1, 0, 0, Space.Local);
        } else if (editor3DViewer.getSpace() == Panel3DView.AxisSpace.Global) {
            grabbed.transform.scaleIn(sensibility * Time.getUnscaledDeltaTime() * 1 * 1, 0, 0, Space.Global);
        }

        if (grabbed.transform.isStaticOrForced()) grabbed.transform.recalculateGlobalMatrixImmediate();
        AnimationTimeLine.onObjectScale(grabbed);
    }

    @Override
    public void setPosition(GameObject positionedObject, GameObject cam, EditorCamera editorCamera, GameObject target) {
        positionedObject.transform.setPosition(target);

        // Local space takes the target's own right axis, not its parent's.
        if (editor3DViewer.getSpace() == Panel3DView.AxisSpace.Local) {
            target.transform.right(moveDir);
            positionedObject.transform.localLookToRotation(moveDir);
        } else if (editor3DViewer.getSpace() == Panel3DView.AxisSpace.Global) {
            positionedObject.transform.setRotationIdentity();
            moveDir.set(1, 0, 0);
            positionedObject.transform.localLookToRotation(moveDir);
        }

        // Handle size is camera distance times 0.3 in perspective, so 10 units gives 3, or the
        // orthographic diameter times 0.1 otherwise.
        if (editorCamera.getProjection() == Camera.Projection.Perspective) {
            final float distance = positionedObject.transform.globalDistance(cam.transform);
            positionedObject.transform.setScale(
                    NaNFixer.fix(distance * 0.3F)
            );
        } else {
            final float distance = editorCamera.ortho_diameter;
            positionedObject.transform.setScale(
                    NaNFixer.fix(distance * 0.1F)
            );
        }
    }
}
