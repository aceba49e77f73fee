/*
 * Decides whether an InputEvent is accepted, either against RectBounds or against a visible region
 * given as x, y, width and height.
 */
package editor.rules;

import app.ui.layout2.RectBounds;
import input.InputEvent;

public interface InputFilter {
    boolean accepts(RectBounds bounds, InputEvent event);
    boolean acceptsRegion(int visibleX, int visibleY, int visibleWidth, int visibleHeight, InputEvent event);
}
