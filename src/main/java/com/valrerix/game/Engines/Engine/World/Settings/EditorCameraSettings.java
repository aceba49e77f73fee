/*
 * Stores the editor camera's serialized view state: a position built by new Vector3(), a zoom
 * starting at 7, and pitch and yaw both starting at 0.
 */
package com.valrerix.game.Engines.Engine.World.Settings;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

import k2.SerializedField;

public class EditorCameraSettings implements Serializable {

    //Camera dos editores
    @SerializedField
    public Vector3 cameraPos = new Vector3();
    @SerializedField
    public float cameraZoom = 7;
    @SerializedField
    public float cameraPitch = 0;
    @SerializedField
    public float cameraYaw = 0;

}
