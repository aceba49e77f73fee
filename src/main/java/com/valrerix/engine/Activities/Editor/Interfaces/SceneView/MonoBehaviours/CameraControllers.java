/*
 * Holds the editor camera's orbit state (yaw, pitch, zoom and target position) in static fields
 * and keeps it in step with the loaded scene's EditorCameraSettings. copyValues pulls the saved
 * settings into the statics, and storeValues, which runs on every update, writes them back.
 * storeTransform and restoreTransform snapshot and later reapply the transform of the object named
 * "cameraParent", together with zoom and target position. That object is looked up by name in the
 * editor scene whenever the field is null, and storeValues clears it first if
 * ObjectUtils.notGarbage rejects it. Both copyValues and storeValues assign targetPosition by
 * reference, so after either call the static and the settings' cameraPos are the same Vector3, and
 * changes made through set also change the saved settings.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours;

import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.EditorCameraSettings;

public class CameraControllers {

    static public float cameraYaw = 0;
    static public float cameraPitch = 0;

    static public float cameraZoom = 7;
    static public float cameraMaxZoom = 100000;

    public float cameraZoomIncrementBy2D = 0;

    static public Vector3 targetPosition = new Vector3();

    static public GameObject cameraParent;

    public void update(){
        storeValues();
    }

    /**
     * A D3 perspective selects a perspective projection and any other value selects orthographic;
     * nothing happens while no editor camera is set.
     */
    public void updateCameraProjection(){
        if (Core.editor.worldViewConfig.camera != null) {
            if (Core.editor.worldViewConfig.perspective == WorldViewConfig.Perspective.D3) {
                Core.editor.worldViewConfig.camera.setProjection(Camera.Projection.Perspective);
            } else {
                Core.editor.worldViewConfig.camera.setProjection(Camera.Projection.Orthographic);
            }
        }
    }

    static public void setPitch(float val){
        cameraPitch = val;
    }

    static public float getPitch(){
        return cameraPitch;
    }


    static public void setYaw(float val){
        cameraYaw = val;
    }


    static public void slerpYaw(float val, float slerp){
        setYaw(val);
    }


    static public float getYaw(){
        return cameraYaw;
    }

    private Transform storedTransform;
    private float storedZoom;
    private Vector3 storedTargetPos;
    public void storeTransform(){

        // Resolves the parent lazily so a snapshot can be taken before any update has run.
        if (cameraParent == null) cameraParent = Core.worldController.editorScene.findGameObjectWithName("cameraParent");

        storedZoom = cameraZoom;
        // Cloned so that later in-place edits to the shared targetPosition do not alter the
        // snapshot.
        storedTargetPos = targetPosition.clone();
        try {
            // If cameraParent is still null, the exception is swallowed and storedTransform keeps
            // whatever it held before.
            storedTransform = cameraParent.transform.clone();
        }catch (Exception e){

        }
    }

    public void restoreTransform(){
        // Zoom and target are restored only once a transform has been captured.
        if (storedTransform != null){
            // Cloned again so the snapshot stays untouched and can be restored more than once.
            if (cameraParent != null) cameraParent.transform = storedTransform.clone();
            cameraZoom = storedZoom;
            if (targetPosition == null)targetPosition = new Vector3();
            if (storedTargetPos != null) {
                targetPosition.set(storedTargetPos);
            }else{
                targetPosition.set(0,0,0);
            }
        }
    }


    static public void onSceneLoad(){
    }

    public void copyValues(){
        EditorCameraSettings storedCameraSettings = Core.worldController.loadedScene.getEditorCameraSettings();
        cameraZoom = storedCameraSettings.cameraZoom;
        cameraPitch = storedCameraSettings.cameraPitch;
        cameraYaw = storedCameraSettings.cameraYaw;
        targetPosition = storedCameraSettings.cameraPos;
        try {
            if (cameraParent == null) cameraParent = Core.worldController.editorScene.findGameObjectWithName("cameraParent");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void storeValues(){
        try {
            // A destroyed parent is nulled so the lookup below finds its replacement by name.
            if (!ObjectUtils.notGarbage(cameraParent)) cameraParent = null;
            try {
                if (cameraParent == null) cameraParent = Core.worldController.editorScene.findGameObjectWithName("cameraParent");
            }catch (Exception e){
                e.printStackTrace();
            }
            // Any exception here is printed, and that frame's write-back is skipped.
            EditorCameraSettings storedCameraSettings = Core.worldController.loadedScene.getEditorCameraSettings();
            storedCameraSettings.cameraZoom = cameraZoom;
            storedCameraSettings.cameraPitch = cameraPitch;
            storedCameraSettings.cameraYaw = cameraYaw;
            storedCameraSettings.cameraPos = targetPosition;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
