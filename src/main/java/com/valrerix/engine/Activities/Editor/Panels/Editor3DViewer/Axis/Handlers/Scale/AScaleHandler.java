/*
 * Drives a uniform-scale gizmo handle: setPosition places, orients and sizes the handle on the
 * target, and move turns mouse drag into an equal scale change on all three axes. Both methods
 * derive a diagonal as the normalized sum of the right, up and forward axes of the object's
 * parent, or of the object itself when it has no parent. The vector fields are scratch space
 * reused on every call.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.Scale;

import com.valrerix.engine.Activities.Editor.Panels.AnimationTimeLine.AnimationTimeLine;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.AxisHandler;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.NaNFixer;

public class AScaleHandler extends AxisHandler {

    /**
     * Combined diagonal direction; move fills it before calculateSensibility, and setPosition
     * fills it before localLookToRotation.
     */
    private final Vector3 moveDir = new Vector3();

    private final Vector3 moveDir1 = new Vector3();
    private final Vector3 moveDir2 = new Vector3();
    private final Vector3 moveDir3 = new Vector3();

    @Override
    public void move(GameObject grabbed, GameObject cam, Transform transform, Vector2 mouse) {

        final float parX;
        final float parY;
        final float parZ;
        if (grabbed.parent != null) {
            grabbed.parent.transform.right(moveDir1);
            grabbed.parent.transform.up(moveDir2);
            grabbed.parent.transform.forward(moveDir3);
            parX = grabbed.parent.transform.getGlobalScaleX();
            parY = grabbed.parent.transform.getGlobalScaleY();
            parZ = grabbed.parent.transform.getGlobalScaleZ();
        } else {
            grabbed.transform.right(moveDir1);
            grabbed.transform.up(moveDir2);
            grabbed.transform.forward(moveDir3);
            // With no parent every divisor is 1, so the multiply after normalizing only negates
            // the diagonal.
            parX = parY = parZ = 1F;
        }

        moveDir.set(
                moveDir1.getX() + moveDir2.getX() + moveDir3.getX(),
                moveDir1.getY() + moveDir2.getY() + moveDir3.getY(),
                moveDir1.getZ() + moveDir2.getZ() + moveDir3.getZ()
        );

        // After normalizing to unit length, each component is divided by the parent's global scale
        // on that axis and negated; a parent scale of (2, 1, 0.5) gives factors (-0.5, -1, -2),
        // and a zero scale component gives an infinite factor.
        moveDir.normalizeLocal();

        //TODO verificar praque esse -
        moveDir.mulLocal(
                -(1 / parX),
                -(1 / parY),
                -(1 / parZ)
        );

        final float sensibility = calculateSensibility(mouse, cam, moveDir, transform);

        // The added amount grows with the length of the current critical scale and with frame
        // time: sensibility 2, a critical scale of (1, 1, 1) with length about 1.732 and a delta
        // of 0.016 s add about 0.055.
        grabbed.transform.addScale((sensibility * grabbed.transform.getCriticalScale().lengthF() * 1) * Time.getUnscaledDeltaTime());
        grabbed.transform.recalculateGlobalMatrixImmediate();

        if (grabbed.transform.isStaticOrForced()) grabbed.transform.recalculateGlobalMatrixImmediate();
        // The timeline is notified after the scale change, so it can read the new values.
        AnimationTimeLine.onObjectScale(grabbed);
    }

    @Override
    public void setPosition(GameObject positionedObject, GameObject cam, EditorCamera editorCamera, GameObject target) {
        positionedObject.transform.setPosition(target);

        // Local space uses the parent's axes when the parent passes ObjectUtils.notGarbage, else
        // the target's own; any space other than Local or Global leaves the rotation unchanged.
        if (editor3DViewer.getSpace() == Panel3DView.AxisSpace.Local) {
            if (ObjectUtils.notGarbage(target.parent)) {
                target.parent.transform.right(moveDir1);
                target.parent.transform.up(moveDir2);
                target.parent.transform.forward(moveDir3);
            } else {
                target.transform.right(moveDir1);
                target.transform.up(moveDir2);
                target.transform.forward(moveDir3);
            }

            moveDir.set(
                    moveDir1.getX() + moveDir2.getX() + moveDir3.getX(),
                    moveDir1.getY() + moveDir2.getY() + moveDir3.getY(),
                    moveDir1.getZ() + moveDir2.getZ() + moveDir3.getZ()
            );

            moveDir.normalizeLocal();
            moveDir.mulLocal(-1);

            positionedObject.transform.localLookToRotation(moveDir);
        } else if (editor3DViewer.getSpace() == Panel3DView.AxisSpace.Global) {
            positionedObject.transform.setRotationIdentity();
            // negative normalized diagonal (-1/sqrt(3) on each axis)
            moveDir.set(-0.5773502F);
            positionedObject.transform.localLookToRotation(moveDir);
        }

        // In perspective the size follows camera distance, so the handle keeps a steady on-screen
        // size, e.g. 10 units away gives scale 3; otherwise the orthographic diameter is used,
        // e.g. 20 gives 2.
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
