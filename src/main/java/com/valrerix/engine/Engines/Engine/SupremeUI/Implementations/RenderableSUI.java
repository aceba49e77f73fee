/*
 * Exposes indexed elements for capture, gated by allowCapture and acknowledged through
 * setCaptured.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Implementations;

import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;

public interface RenderableSUI {
    boolean allowCapture();

    int elementCount();

    SUIElement getElement(int index);

    void setCaptured();
}
