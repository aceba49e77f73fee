/*
 * Runs the per-frame UI layout over every loaded game object in two tree walks. The first walk,
 * preUpdateObject, gives each SUIRect a layout injection matching its parent layout and assigns
 * total layers. The second, insertLayouts, adds each element's layout into its parent's layout and
 * records capturing SUIControllers in the shared roots list. Each root is then sized to the game
 * view, executed, and read back by getResultantLayout, which copies measured bounds into the
 * SUIRects and empties the view groups; roots is cleared at the end of each call.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;
import com.valrerix.engine.Activities.Editor.Panels.GameView.GameView;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Implementations.ElementLayout;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.valrerix.engine.Engines.Engine.World.WorldController;

import java.util.ArrayList;
import java.util.List;

public class SUILayoutController {
    /**
     * Reused scratch rect that measureChild fills for each child; its values only matter right
     * after that call.
     */
    private final Rect finalRect = new Rect();
    /**
     * Collects root controllers during the insert pass; it is filled and cleared within one
     * executeLayouts call.
     */
    private final List<SUIController> roots = new ArrayList<>(10);

    /**
     * Pre-layout must finish before the layout update, since the insert pass hands addElement the
     * injections that pre-layout attaches.
     */
    public void calculateLayouts() {
        Context context = Main.getContext();
        List<GameObject> objects = WorldController.loadedWorld.getObjects();
        // The profile handle is null when profiling is off, and that same null is handed to pop.
        Profile profileStep = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Pre-layout") : null;
        executePreLayout(objects, context);
        ProfilerV2.pop(profileStep);

        profileStep = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Layout update") : null;
        executeLayouts(objects, context);
        ProfilerV2.pop(profileStep);
    }

    private void executePreLayout(List<GameObject> objects, Context context) {
        for (int i = 0; i < objects.size(); i++) {
            preUpdateObject(objects.get(i), null, 0, context, null);
        }
    }

    /**
     * Walks one object and its descendants, passing down the layout children should attach to and
     * a running layer depth.
     */
    private void preUpdateObject(GameObject go, SUILayout parentLayout, int layer, Context context, SUILayout newCapturer) {
        for (int i = 0; i < go.componentCountUnsafe(); i++) {
            Component component = go.componentAtUnsafe(i);

            if (component instanceof SUIController) {
                SUIController layoutParent = (SUIController) component;
                // A capturing controller starts a new root: its layout becomes the parent for this
                // subtree. Unlike the insert pass, this walk neither calls setLayoutCaptured nor
                // records roots.
                if (layoutParent.allowLayoutCapture()) {
                    parentLayout = layoutParent.getLayout(context);
                    newCapturer = layoutParent.getLayout(context);
                    layer = 0;//a new root begins here, so layers restart at zero
                    break;
                }
            }
        }

        SUILayout preUpdateLayout = null;

        // Only the first ElementLayout allowing pre-update is used and marked; its layout takes
        // precedence over the rect's coordinator worker below.
        for (int i = 0; i < go.componentCountUnsafe(); i++) {
            Component component = go.componentAtUnsafe(i);

            if (component instanceof ElementLayout) {
                ElementLayout layout = (ElementLayout) component;
                if (layout.allowPreUpdate()) {
                    layout.setPreUpdateRunned();
                    preUpdateLayout = layout.getLayout();
                    break;
                }
            }
        }

        for (int i = 0; i < go.componentCountUnsafe(); i++) {
            Component component = go.componentAtUnsafe(i);

            if (component instanceof SUIRect) {
                SUIRect rect = (SUIRect) component;

                // Only the first SUIRect allowing pre-update is handled. When the parent layout's
                // compareInjection rejects the rect's current injection, the rect gets a fresh one
                // from parentLayout.newInjection(); top-level objects with no parent layout keep
                // theirs.
                if (rect.allowPreUpdate()) {
                    rect.setPreUpdateRunned();
                    SUILayout layout = rect.getCoordinatorWorker(context);
                    SUILayoutInjection injection = rect.getLayoutInjection();
                    if (parentLayout != null) {
                        if (!parentLayout.compareInjection(injection)) {
                            rect.attachLayoutInjection(parentLayout.newInjection());
                        }
                    }

                    if (preUpdateLayout == null) {
                        preUpdateLayout = layout;
                    }

                    // Total layer is the rect's own layer plus the depth passed in.
                    rect.setTotalLayer(rect.getLayer() + layer);
                    break;
                }
            }
        }

        // Children attach to this object's layout when it has one; otherwise they inherit the
        // parent layout unchanged.
        if (preUpdateLayout != null) {
            parentLayout = preUpdateLayout;
        }

        layer++;

        // Siblings get increasing layers: at layer 0 the increment gives 1, so children 0, 1 and 2
        // receive 1, 2 and 3, and a rect of layer 5 on the third child gets total layer 8.
        for (int i = 0; i < go.childrenCount(); i++) {
            preUpdateObject(go.childAt(i), parentLayout, layer + i, context, newCapturer);
        }
    }

    /**
     * Sizes every root to the same game-view area before executing it.
     */
    private void executeLayouts(List<GameObject> objects, Context context) {
        PercentageRect gameViewRect = GameView.staticCalls.getRect();
        // Screen size scaled by the game view's factors and truncated to int: a 1080-pixel-wide
        // screen with getW() of 0.5 gives width 540.
        int width = (int) (Screen.getWidth() * gameViewRect.getW());
        int height = (int) (Screen.getHeight() * gameViewRect.getH());

        Profile profileStep = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Insert") : null;

        for (int i = 0; i < objects.size(); i++) {
            // Top-level objects start with no parent layout, so their own elements are added
            // nowhere unless a controller on them captures.
            insertLayouts(objects.get(i), null, SUILayout.InsertType.UseInjectionParameters, true, context, null);
        }

        ProfilerV2.pop(profileStep);

        profileStep = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Compute") : null;

        for (int i = 0; i < roots.size(); i++) {
            SUILayout layout = roots.get(i).getLayout(context);

            // Layout params, right and bottom are all set to the game-view size so the root view's
            // params and edges agree with the size passed to execute.
            ViewGroup.LayoutParams newParams = layout.getView().getLayoutParams();
            newParams.width = width;
            newParams.height = height;
            layout.getView().setLayoutParams(newParams);

            layout.getView().setRight(width);
            layout.getView().setBottom(height);

            layout.execute(0, 0, width, height);

            // The root serves as both current and parent layout, and the recursion keeps it as
            // parentLayout all the way down.
            getResultantLayout(layout, layout);
        }

        ProfilerV2.pop(profileStep);
        // Clearing here means each root is laid out once per call; the next call's insert pass
        // re-adds whatever captures again.
        roots.clear();
    }

    /**
     * Mirrors preUpdateObject's walk but builds the view tree: a capturing SUIController is marked
     * captured, becomes the parent for its subtree and is recorded as a root.
     */
    private void insertLayouts(GameObject go, SUILayout parentLayout, SUILayout.InsertType type, boolean markRunned, Context context, SUILayout newCapturer) {
        for (int i = 0; i < go.componentCountUnsafe(); i++) {
            Component component = go.componentAtUnsafe(i);

            if (component instanceof SUIController) {
                SUIController layoutParent = (SUIController) component;
                if (layoutParent.allowLayoutCapture()) {
                    layoutParent.setLayoutCaptured();
                    parentLayout = layoutParent.getLayout(context);
                    newCapturer = layoutParent.getLayout(context);
                    roots.add(layoutParent);
                    break;
                }
            }
        }

        SUILayout preUpdateLayout = null;
        ElementLayout eLayout = null;

        // The first ElementLayout allowing update is remembered; its layout, not the rect's
        // coordinator worker, is what gets inserted.
        for (int i = 0; i < go.componentCountUnsafe(); i++) {
            Component component = go.componentAtUnsafe(i);

            if (component instanceof ElementLayout) {
                ElementLayout layout = (ElementLayout) component;
                if (layout.allowUpdate()) {
                    eLayout = layout;
                    if (markRunned) {
                        layout.setUpdateRunned();
                    }
                    break;
                }
            }
        }

        for (int i = 0; i < go.componentCountUnsafe(); i++) {
            Component component = go.componentAtUnsafe(i);

            if (component instanceof SUIRect) {
                SUIRect rect = (SUIRect) component;

                // Only the first updatable SUIRect is inserted, and only when a parent layout
                // exists; its injection is passed to addElement together with the insert type.
                if (rect.allowUpdate()) {
                    if (markRunned) {
                        rect.setUpdateRunned();
                    }
                    SUILayout layout = rect.getCoordinatorWorker(context);

                    if (eLayout != null) {
                        preUpdateLayout = eLayout.getLayout();
                    } else {
                        preUpdateLayout = layout;
                    }

                    if (parentLayout != null) {
                        parentLayout.addElement(preUpdateLayout, rect.getLayoutInjection(), type);
                    }

                    break;
                }
            }
        }

        // Children are inserted into this object's layout when it has one, else into the inherited
        // parent.
        if (preUpdateLayout != null) {
            parentLayout = preUpdateLayout;
        }

        for (int i = 0; i < go.childrenCount(); i++) {
            insertLayouts(go.childAt(i), parentLayout, type, markRunned, context, newCapturer);
        }
    }

    /**
     * Reads positions back after execute, depth-first, then detaches each view group's children.
     */
    private void getResultantLayout(SUILayout layout, SUILayout parentLayout) {
        ViewGroup layoutView = (ViewGroup) layout.getView();

        LayoutRect layoutRect = null;
        if (layoutView instanceof LayoutRect) {
            layoutRect = (LayoutRect) layoutView;
        }

        for (int i = 0; i < layoutView.getChildCount(); i++) {
            // Each child is cast to ViewGroup, so a child that is not a ViewGroup throws
            // ClassCastException.
            ViewGroup view = (ViewGroup) layoutView.getChildAt(i);

            if (view instanceof LayoutRect) {
                LayoutRect layoutRectInterface = (LayoutRect) view;
                SUIRect rect = layoutRectInterface.getRect();
                SUILayout childLayout = layoutRectInterface.getLayout();

                if (rect != null && childLayout != null) {
                    // Measuring happens only when this view implements LayoutRect, but it is done
                    // through the root's view, which must also implement LayoutRect for the cast.
                    if (layoutRect != null) {
                        ((LayoutRect) parentLayout.getView()).measureChild(view, finalRect);

                        int h = finalRect.bottom - finalRect.top;

                        // The measured box is stored as origin plus size: left 10, top 20, right
                        // 110, bottom 70 give x 10, y 20, width 100, height 50.
                        rect.x = finalRect.left;
                        rect.y = finalRect.top;
                        rect.width = finalRect.right - finalRect.left;
                        rect.height = h;
                    }

                    // Recurses whenever the child has both a rect and a layout, even if nothing
                    // was measured at this level.
                    getResultantLayout(childLayout, parentLayout);
                }
            }
        }

        // Runs after the children were visited, so a subtree's bounds are read before it is
        // detached.
        layoutView.removeAllViews();
    }
}
