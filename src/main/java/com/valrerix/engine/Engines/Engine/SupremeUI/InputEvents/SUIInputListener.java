/*
 * Contract for a UI element that takes part in touch dispatch: it answers touch enter and exit
 * with a boolean, writes its pixel bounds into a caller-supplied SUIPixelsRect, and reports its
 * layer and whether it wants touches outside its rect.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Coordinates.SUIPixelsRect;
import com.valrerix.engine.Engines.Input.VOS.Touch;

public interface SUIInputListener {
    public boolean onTouchEnter(Touch touch, int touchID, SUIEventCallbacks callBacks);
    public boolean onTouchExit(Touch touch, int touchID, SUIEventCallbacks callBacks);
    public void getRect(SUIPixelsRect rect);
    public SUIRect getSUIRect();

    public boolean dispatchTouchWhenOutSideRect();
    public int getLayer();
}
