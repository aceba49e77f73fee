/*
 * Declares what a top bar host supplies: element spacing in dp and pixels, and inflating a
 * TBElement left, middle or right, or deflating it.
 */
package com.valrerix.engine.Activities.Editor.Topbar;

import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBElement;

public interface StaticCalls {
    int getElementSpacingDP();
    int getElementSpacingPixels();
    void inflateLeftElement(TBElement e);
    void inflateMiddleElement(TBElement e);
    void inflateRightElement(TBElement e);
    void deflateElement(TBElement e);
}
