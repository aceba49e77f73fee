package com.valrerix.engine.Activities.Editor.Panels.AnimationTimeLine;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

/**
 * Tells the open animation timeline (Core.eventListeners.core2ATL) that the 3D view moved, turned
 * or scaled an object, so it can record a keyframe. Nothing happens while no timeline is open.
 */
public class AnimationTimeLine {

    public static void onObjectMove(GameObject gameObject) {
        if (Core.eventListeners.core2ATL != null) Core.eventListeners.core2ATL.onObjectMove(gameObject);
    }

    public static void onObjectRotate(GameObject gameObject) {
        if (Core.eventListeners.core2ATL != null) Core.eventListeners.core2ATL.onObjectRotate(gameObject);
    }

    public static void onObjectScale(GameObject gameObject) {
        if (Core.eventListeners.core2ATL != null) Core.eventListeners.core2ATL.onObjectScale(gameObject);
    }
}
