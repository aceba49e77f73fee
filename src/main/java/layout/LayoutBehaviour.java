package layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;

/**
 * Base layout. The methods that throw must be overridden by subclasses.
 */
public class LayoutBehaviour {

    /**
     * Injects a layout into this one
     *
     * @param container The layout being injected
     * @param injection The injection
     * @param mode      Whether the injection parameters or the bounding box are used
     */
    public void onLayout(LayoutBehaviour container, SUILayoutInjection injection, BoundsMode mode) {
        throw new RuntimeException("Override this method!");
    }

    public void onLayoutRect(SUIRect from, SUIRect to) {
        throw new RuntimeException("Override this method!");
    }

    /**
     * Used to signal if this View accepts a new injection
     *
     * @param injection The injection
     * @return True if accepted
     */
    public boolean acceptsInjection(SUILayoutInjection injection) {
        throw new RuntimeException("Override this method!");
    }

    /**
     * Sets the bounds of this layout
     *
     * @param x      The x pos
     * @param y      The y pos
     * @param width  The width
     * @param height The height
     */
    public void setBounds(int x, int y, int width, int height) {

    }

    /**
     * Returns the bounding box
     */
    public SUIRect getBoundingBox() {
        throw new RuntimeException("Override this method!");
    }

    /**
     * Returns the attached view
     *
     * @return The view
     */
    public View getView() {
        throw new RuntimeException("Override this method!");
    }

    /**
     * The default does nothing, so overriding it is optional.
     */
    public void onAttach(Context context) {

    }

    /**
     * The layout injection
     */
    public SUILayoutInjection getInjection() {
        throw new RuntimeException("Override this method!");
    }

    /**
     * The default does nothing, so overriding it is optional.
     */
    public void onDetach() {

    }

    /**
     * Removes the view of the rect if this layout's view is its parent
     *
     * @param rect The rect
     */
    public void detachRect(SUIRect rect) {
        // This layout's view must be a ViewGroup, or the cast throws.
        ViewGroup parent = (ViewGroup) getView();
        // A rect without a view has nothing to remove.
        if (rect.getView() == null) return;
        // The rect's own view must also be a ViewGroup.
        ViewGroup childView = (ViewGroup) rect.getView().getView();
        ViewGroup oldParent = (ViewGroup) childView.getParent();
        // The view is removed only when this layout's view is its current parent. A view with no
        // parent, or one attached elsewhere, is left alone.
        if (oldParent == null) return;
        if (oldParent != parent) return;
        parent.removeView(childView);
    }

    public void attachRect(SUIRect rect) {
        throw new RuntimeException("Override this method!");
    }

    public enum BoundsMode {

        UseInjectionParameters,

        UseBoundingBox

    }
}
