/*
 * Callbacks an implementer receives from the core: a refresh, and entering, leaving or changing an
 * animation being edited, each passing the game object, the animation and its player.
 */
package com.valrerix.engine.Core.Components.EventListeners;

import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public interface Core2AE {
    void refresh();
    void changeAnimation(GameObject gameObject, Animation animation, AnimationPlayer player);
    void enterAnimationEditor(GameObject gameObject, Animation animation, AnimationPlayer animationPlayer);
    void leaveAnimationEditor(GameObject gameObject, Animation animation, AnimationPlayer player);
}
