/*
 * Declares two touch hit tests: one against a pixel rectangle, one against edges given as left,
 * right, top, bottom.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras;

import com.valrerix.engine.Engines.Engine.SupremeUI.Coordinates.SUIPixelsRect;
import com.valrerix.engine.Engines.Input.VOS.Touch;

public interface SUIEventEntryReverseListener {

    boolean isTouchInside(SUIPixelsRect rect, Touch touch);
    boolean isTouchInside(int left, int right, int top, int bottom, Touch touch);
}
