/*
 * Base class for layouts that back the UI views, defining the hooks the layout controller drives.
 * init, parallelUpdate and execute default to doing nothing, while the accessor, injection and
 * insertion hooks throw at runtime until a subclass overrides them. removeElement is the one
 * concrete behaviour, and it relies on getView being overridden.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;

public class SUILayout {
    public void parallelUpdate() {

    }

    public void init(Context context) {

    }

    public void addElement(SUILayout layout, SUILayoutInjection injection, InsertType type) {
        throw new RuntimeException("Override this method!");
    }

    public void removeElement(SUIRect rect) {
        ViewGroup root = (ViewGroup) getView();
        
        // Detaches the rect's worker view only when it is a direct child of this layout's view; a
        // rect with no coordinator worker, or a view attached elsewhere or nowhere, leaves the
        // tree unchanged.
        if(rect.getCoordinatorWorker() != null) {
            ViewGroup layoutRoot = (ViewGroup) rect.getCoordinatorWorker().getView();
            ViewGroup layoutParent = (ViewGroup) layoutRoot.getParent();

            if (layoutParent != null) {
                if (layoutParent == root) {
                    root.removeView(layoutRoot);
                }
            }
        }
    }

    public void calculateBounding(SUIRect relativeTo, SUIRect out) {
        throw new RuntimeException("Override this method!");
    }

    public void setRect(SUIRect rect) {
        throw new RuntimeException("Override this method!");
    }

    public SUIRect getRect() {
        throw new RuntimeException("Override this method!");
    }

    public View getView() {
        throw new RuntimeException("Override this method!");
    }

    /**
     * Receives the box to lay out in; the controller passes 0, 0 and the game-view size for each
     * root.
     */
    public void execute(int x, int y, int w, int h) {

    }

    public SUILayoutInjection newInjection() {
        throw new RuntimeException("Override this method!");
    }

    public boolean compareInjection(SUILayoutInjection injection) {
        throw new RuntimeException("Override this method!");
    }

    public enum InsertType {
        UseInjectionParameters,
        UseBoundingBox
    }
}
