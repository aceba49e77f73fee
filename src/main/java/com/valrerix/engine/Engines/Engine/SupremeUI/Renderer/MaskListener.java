/*
 * Callback contract for drawing a UI element either masked, with mask info and optional circular
 * options, or plainly, using view and projection matrices supplied by the caller.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Renderer;

import JAVARuntime.OGLES;

import com.valrerix.engine.Engines.Engine.SupremeUI.Element.CircularMaskOptions;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;

public interface MaskListener {
    void maskRender(SUIElement suiElement, OGLES es3, float[] vMat, float[] pMat, SUIMaskRenderInfo info, CircularMaskOptions options);
    void simpleRender(SUIElement suiElement, OGLES es3, float[] vMat, float[] pMat);
}
