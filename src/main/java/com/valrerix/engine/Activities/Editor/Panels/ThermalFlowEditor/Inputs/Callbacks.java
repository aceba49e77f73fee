package com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.Inputs;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Touch;

/**
 * What the user control offers to a running input: the world position under a touch.
 */
public interface Callbacks {
    Vector2 getTouchWorldPos(Touch touch, Vector2 vector2);
}
