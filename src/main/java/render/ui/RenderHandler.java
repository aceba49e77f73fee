/*
 * Callback pair through which the UI renderer hands a widget to a type-specific drawer, either
 * plainly or with a mask region and an optional circular mask.
 */
package render.ui;

import JAVARuntime.OGLES;

import ui.widget.LayoutMetrics;
import ui.widget.UIWidget;

public interface RenderHandler {

    void drawElement(UIWidget widget, OGLES gl, float[] viewMatrix, float[] projectionMatrix);
    void drawMaskedElement(UIWidget widget, OGLES gl, float[] viewMatrix, float[] projectionMatrix, MaskRegion maskState, LayoutMetrics circularMask);

}
