/*
 * Calls made on an implementer: exit, create a keyframe (optionally at a given start frame
 * position), react to an object's move, rotation or scale, and load an animation.
 */
package com.valrerix.engine.Core.Components.EventListeners;

import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Keyframe;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public interface Core2ATL {
    void exit();
    Keyframe createKeyFrame();
    Keyframe createKeyFrame(int startFramePositionInLong);
    void onObjectMove(GameObject gameObject);
    void onObjectRotate(GameObject gameObject);
    void onObjectScale(GameObject gameObject);
    void loadAnimation(Animation animation);
}
