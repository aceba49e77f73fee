/*
 * Declares what the core can ask of the editor side: hand over its Android activity, select an
 * object, save the project, open a script by class name, show or hide the inspector, and switch
 * the animation, terrain, HPOP and UI editing modes on and off.
 */
package com.valrerix.engine.Core.Components.EventListeners;

import android.app.Activity;

import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

/**
 * Calls from the core into the editor screen; the animation pair takes no AnimationPlayer, unlike
 * Core2controller.
 */
public interface Core2editor {
    Activity getActivity();
    void selectGameObject(GameObject gameObject);
    void detachModule();
    void saveProject();
    void openScript(String className);
    void openCloseInspector(boolean isOppening);

    /**
     * Each enter call here has a matching leave call below with the same parameters.
     */
    void enterAnimationEditor(GameObject gameObject, Animation animation);
    void enterTerrainEditor();
    void enterHPOPEditor();
    void enterUIEditor(GameObject gameObject);

    void leaveAnimationEditor(GameObject gameObject, Animation animation);
    void leaveTerrainEditor();
    void leaveHPOPEditor();
    void leaveUIEditor(GameObject gameObject);
}
