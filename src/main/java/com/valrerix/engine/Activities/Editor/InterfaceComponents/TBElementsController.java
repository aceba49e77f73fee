/*
 * Draws a list of bar elements into one LinearLayout and answers whether a touch lands on any of
 * them. init, or the two-argument constructor, must bind the layout and context before inflate,
 * which tears out the previous elements and their spacing views, empties the layout, then draws
 * the new list in order. Hit tests walk the drawn elements with a Rect kept for reuse.
 */
package com.valrerix.engine.Activities.Editor.InterfaceComponents;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.valrerix.engine.Engines.Input.VOS.Touch;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the elements drawn in one bar layout; inflate replaces them.
 */
public class TBElementsController {
    private LinearLayout layout;
    private Context context;
    private final List<TBElement> elements = new ArrayList<>();
    private final Rect rect = new Rect();

    public TBElementsController(LinearLayout layout, Context context) {
        init(layout, context);
    }

    /**
     * For a controller made before its bar's view exists; init binds it.
     */
    public TBElementsController() {
    }

    public void init(LinearLayout layout, Context context) {
        this.layout = layout;
        this.context = context;
    }

    public void inflate(List<TBElement> list) {
        for (TBElement e : elements) e.removeFromPanel(layout);
        elements.clear();
        // Also drops views the elements did not add, so the layout ends up holding only the new
        // list.
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (TBElement e : list) {
            e.draw(layout, context, inflater);
            elements.add(e);
        }
    }

    public boolean isTouchInElement(Touch touch) {
        // Reuses the controller's rect, so no Rect is made per touch; afterwards it holds the last
        // element's rect checked.
        return isTouchInElement(touch, rect);
    }

    public boolean isTouchInElement(Touch touch, Rect rect) {
        for (TBElement e : elements) {
            // Stops at the first element whose visible on-screen rect contains the touch; hidden
            // or undrawn elements never match.
            if (e.isTouchInElement(touch, rect)) return true;
        }
        return false;
    }

    public List<TBElement> getElements() {
        // The live list itself, not a copy.
        return elements;
    }
}
