/*
 * Rotates the selected object about its Z axis as the mouse is dragged in the editor's 3D view.
 * setPosition snaps the handle onto the selection, matches its rotation and scale to the view and
 * stores the Z axis with the two axes of its rotation plane. move uses those stored axes and the
 * camera's forward to choose a unit drag direction within the plane, gets a signed amount from
 * calculateSensibility and rotates the object. The stored axes reflect whatever setPosition last
 * saw, so it has to run before move.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.Rotation;

import com.valrerix.engine.Activities.Editor.Panels.AnimationTimeLine.AnimationTimeLine;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.AxisHandler;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Space;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.NaNFixer;

public class ZRotHandler extends AxisHandler {

    /**
     * These factors multiply to 180, so each frame rotates by driveDif * unscaled delta time *
     * 180; for example driveDif -1 over 0.01 s gives -1.8.
     */
    private static final float gScaleFactor = 1f;
    private static final float inversor = 1f;
    private static final float sens = 180f;

    /**
     * dir is the Z axis, while tangentDir and bitangentDir are right and up in Local space or X
     * and Y in Global; setPosition is their only writer.
     */
    private final Vector3 dir = new Vector3();
    private final Vector3 tangentDir = new Vector3();
    private final Vector3 bitangentDir = new Vector3();
    private final Vector3 cameraForward = new Vector3();

    private final Vector3 coplanar = new Vector3();

    private final Vector2 screenNormal = new Vector2();

    @Override
    public void move(GameObject gameObject, GameObject currentCamera, Transform target, Vector2 difMouse) {
        currentCamera.transform.forward(cameraForward);
        float dot1 = tangentDir.dot(cameraForward);
        float dot2 = bitangentDir.dot(cameraForward);

        // Use the difference of both axes when the camera faces them clearly, otherwise their sum
        boolean fallback = false;
        if (dot1 > 0 && dot2 > 0) {
            if (dot1 > .3f && dot2 > .3f) {
                coplanar.set(tangentDir);
                coplanar.subLocal(bitangentDir);
            } else {
                fallback = true;
            }
        } else {
            // Example: tangent (1,0,0), bitangent (0,1,0) and camera forward (-0.6,-0.8,0) give
            // dots -0.6 and -0.8, both below -0.3, so coplanar is (1,-1,0); a forward of (0,0,1)
            // gives zero dots and uses (1,1,0).
            if (dot1 < 0 && dot2 < 0 && dot1 < -.3f && dot2 < -.3f) {
                coplanar.set(tangentDir);
                coplanar.subLocal(bitangentDir);
            } else {
                fallback = true;
            }
        }

        if (fallback) {
            coplanar.set(0);
            coplanar.addLocal(tangentDir);
            coplanar.addLocal(bitangentDir);
        }

        coplanar.normalizeLocal();

        float driveDif = calculateSensibility(difMouse, currentCamera, coplanar, target, false);

        screenNormal.set(50f, 50f);

        if (currentCamera.transform.dotRight(coplanar) > 0) {
            driveDif *= -1;
        }

        // The second flip fires when the Z axis points against the camera's right; combined with
        // the first, two true checks leave the sign unchanged.
        if (currentCamera.transform.dotRight(dir) < 0) {
            driveDif *= -1;
        }

        // A space other than Local or Global leaves the rotation untouched while still reaching
        // the timeline call below.
        if (editor3DViewer.getSpace() == Panel3DView.AxisSpace.Local) {
            gameObject.transform.rotate(0, 0, inversor * driveDif * Time.getUnscaledDeltaTime() * sens * inversor * gScaleFactor, Space.Local);
        } else if (editor3DViewer.getSpace() == Panel3DView.AxisSpace.Global) {
            gameObject.transform.rotate(0, 0, inversor * driveDif * Time.getUnscaledDeltaTime() * sens * inversor * gScaleFactor, Space.Global);
        }

        // Only isStaticOrForced transforms have their global matrix recalculated immediately after
        // rotating.
        if (gameObject.transform.isStaticOrForced()) {
            gameObject.transform.recalculateGlobalMatrixImmediate();
        }

        AnimationTimeLine.onObjectRotate(gameObject);
    }

    @Override
    public void setPosition(GameObject self, GameObject currentCamera, EditorCamera editorCamera, GameObject selected) {
        self.transform.setPosition(selected);

        if (editor3DViewer.getSpace() == Panel3DView.AxisSpace.Local) {
            selected.transform.right(tangentDir);
            selected.transform.up(bitangentDir);
            selected.transform.forward(dir);

            self.transform.setRotation(selected.transform.getGlobalRotation());
        } else if (editor3DViewer.getSpace() == Panel3DView.AxisSpace.Global) {
            self.transform.setRotationIdentity();

            tangentDir.set(1, 0, 0);
            bitangentDir.set(0, 1, 0);
            dir.set(0, 0, 1);
            self.transform.setRotationIdentity();
        }

        // Perspective sizes the handle at 0.2 times its distance to the camera (5 away gives 1);
        // orthographic uses 0.1 times ortho_diameter (40 gives 4); NaNFixer.fix wraps both.
        if (editorCamera.getProjection() == Camera.Projection.Perspective) {
            float dist = self.transform.globalDistance(currentCamera.transform);
            self.transform.setScale(NaNFixer.fix(dist * .2f));
        } else {
            self.transform.setScale(NaNFixer.fix(editorCamera.ortho_diameter * .1f));
        }
    }
}
