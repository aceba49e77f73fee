/*
 * Stores the editor camera's position, zoom, pitch and yaw as serializable fields marked for Gson,
 * so the editor's view can be saved and restored.
 */
package com.valrerix.engine.Engines.Engine.VOS.World.Settings;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

public class EditorCameraSettings implements Serializable {

    @Expose
    public Vector3 cameraPos;
    @Expose
    public float
            cameraZoom,
            cameraPitch,
            cameraYaw;

    /**
     * Starts at the origin with zoom 7 and no rotation.
     */
    public EditorCameraSettings() {
        cameraPos = new Vector3();
        cameraZoom = 7;
        cameraPitch = 0;
        cameraYaw = 0;
    }
}
