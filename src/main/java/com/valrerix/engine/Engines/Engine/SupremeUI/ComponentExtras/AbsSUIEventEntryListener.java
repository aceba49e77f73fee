/*
 * Gives both touch callbacks of SUIEventEntryListener empty bodies, so a subclass can override
 * only the one it needs and the other does nothing.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras;

import com.valrerix.engine.Engines.Input.VOS.Touch;

public class AbsSUIEventEntryListener implements SUIEventEntryListener {
    @Override
    public void onTouchEnter(Touch touch, int priority, SUIEventEntryReverseListener reverseListener) {
        //stub
    }

    @Override
    public void onTouchExit(Touch touch, int priority, SUIEventEntryReverseListener reverseListener) {
        //Stub
    }
}
