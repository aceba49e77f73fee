/*
 * Commands sent to the implementer: center the view or center it on a UI object, select a game
 * object, and enter or leave each special editing mode. The modes come as enter/leave pairs for
 * skeleton, HPOP, terrain, UI and animation editing, and only leaveAnimationEditor also takes a
 * Context.
 */
package com.valrerix.engine.Core.Components.EventListeners;

import android.content.Context;

import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public interface Core2controller {
    void center();
    void selectGameObject(GameObject gameObject);
    void centerOnUI(GameObject gameObject);

    void enterSkeletonEditor(GameObject skeletonObject);
    void leaveSkeletonEditor(GameObject gameObject);

    void enterHPOPEditor();
    void leaveHPOPEditor();

    void enterTerrainEditor();
    void leaveTerrainEditor();

    void enterUIEditor(GameObject gameObject);
    void leaveUIEditor(GameObject gameObject);

    void enterAnimationEditor(GameObject gameObject, Animation animation, AnimationPlayer animationPlayer);
    void leaveAnimationEditor(GameObject gameObject, Animation animation, AnimationPlayer animationPlayer, Context context);
}
