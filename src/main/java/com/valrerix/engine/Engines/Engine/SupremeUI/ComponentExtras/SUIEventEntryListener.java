/*
 * Declares touch enter and exit callbacks, each given the touch, an index and a hit-testing
 * reverse listener.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras;

import com.valrerix.engine.Engines.Input.VOS.Touch;

public interface SUIEventEntryListener {

    void onTouchEnter(Touch touch, int index, SUIEventEntryReverseListener reverseListener);
    void onTouchExit(Touch touch, int index, SUIEventEntryReverseListener reverseListener);
}
