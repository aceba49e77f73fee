package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.RTSCamera;

/**
 * Both flags default to false, so nothing is frozen until set.
 */
public class RTSCMovimentFreeze {

    /*
        Qual tipo de movimento sera congelado.
     */

    public boolean horizontal = false;
    public boolean vertical = false;

}
