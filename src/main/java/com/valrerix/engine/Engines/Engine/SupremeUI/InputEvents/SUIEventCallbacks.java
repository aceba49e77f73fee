/*
 * Callbacks handed to input listeners: test whether a touch lies inside a rect, or end the touch's
 * captures.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents;

import com.valrerix.engine.Engines.Engine.SupremeUI.Coordinates.SUIPixelsRect;
import com.valrerix.engine.Engines.Input.VOS.Touch;

public interface SUIEventCallbacks {
    boolean isTouchInside(SUIPixelsRect rect, Touch touch);
    boolean isTouchInside(int x, int y, int w, int h, Touch touch);
    void dispatch(Touch touch);
}
