/*
 * Holds fixed-DIP settings and the measured screen area for a GameObject's UI. The fixed-DIP flag
 * and size are serialized and copied by clone. screenW, screenH and screenScale are recomputed by
 * every onUpdate from the screen size and, when one exists, the main view's rect. Each update also
 * marks resize and layout as pending and adds the controller to Engine.suiControllers. Callers
 * lower the flags through clearResizePending and clearLayoutPending, and disabling or detaching
 * takes the controller out of that list until the next update. createView builds a full-screen
 * root view once.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Rect;

import JAVARuntime.Component;

import coordinator.CoordinatorLayoutController;

import android.content.Context;
import android.view.ViewGroup;

import app.world.DisplayUtils;
import app.world.Engine;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;

import editor.rules.SUIComponentRefs;

import annotations.SerializedField;

import bindings.ComponentBinding;
import bindings.ComponentDependencyBinding;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import math.values.FloatQuad;

import math.MathUtils;

import display.Display;

public class SUIController extends SUIComponentRefs {

    public static final String NAME = "SUIController";
    public static final Class CLASS_REF = SUIController.class;

    static {
        // Registers the class and name with ComponentRegistry once, when the class is first
        // initialized.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return CLASS_REF;
            }

            @Override
            public String getComponentName() {
                return NAME;
            }
        });
    }

    /**
     * Of the fields in this class, only these two are serialized, and clone copies only them.
     */
    @SerializedField
    private boolean fixedDIP = true;

    @SerializedField
    private int fixedDIPSize = 500;

    /**
     * Every onUpdate raises both flags, and they stay true until clearResizePending or
     * clearLayoutPending lowers them, so a reader sees them until it acknowledges them.
     */
    public boolean resizePending = false, layoutPending = false;

    public CoordinatorLayoutController view = null;

    @Override
    public String getTypeName() {
        return NAME;
    }

    @Override
    public Type getType() {
        return com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type.SUIController;
    }

    /**
     * These stay at zero until the first onUpdate fills them.
     */
    public int screenW = 0, screenH = 0;
    public float screenScale = 0;

    public boolean isResizePending() {
        return resizePending;
    }

    public boolean isLayoutPending() {
        return layoutPending;
    }

    public int getFixedDIPSize() {
        return fixedDIPSize;
    }

    /**
     * Builds the view only on the first call; later calls return it unchanged, whatever context is
     * passed. Layout params and the right and bottom edges all take getScreenWidth() as width
     * and getScreenHeight() as height.
     */
    public CoordinatorLayoutController createView(Context context) {
        // The root view gets a null owner and spans the whole screen, not the main view rect that
        // onUpdate measures; later calls return it unchanged.
        if (view == null) {
            view = new CoordinatorLayoutController(null);
            view.create(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
            view.getView().setRight(DisplayUtils.getScreenWidth());
            view.getView().setBottom(DisplayUtils.getScreenHeight());
            view.getView().setLayoutParams(layoutParams);
        }
        return view;
    }

    public float getScreenScale() {
        return screenScale;
    }

    public boolean isFixedDIP() {
        return fixedDIP;
    }

    public void setFixedDIP(boolean fixedDIP) {
        this.fixedDIP = fixedDIP;
    }

    public void setFixedDIPSize(int fixedDIPSize) {
        this.fixedDIPSize = fixedDIPSize;
    }

    public final ComponentBinding typeInfo = new ComponentDependencyBinding(SUIRect.class, NAME, "SUIRect");

    @Override
    public ComponentBinding getBinding() {
        return typeInfo;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {

        // Screen values, flags, view and runtime component start fresh and are refilled by later
        // updates or calls.
        SUIController controller = new SUIController();

        controller.fixedDIP = fixedDIP;
        controller.fixedDIPSize = fixedDIPSize;

        return controller;
    }

    public SUIController(){
        super(NAME);
    }

    public JAVARuntime.Component runtimeComponent;

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        // The wrapper is built lazily once. A component passed to setRuntimeComponent replaces it,
        // and passing null makes the next call build a new one.
        if (runtimeComponent == null) runtimeComponent = new JAVARuntime.SUIController(this);
        return runtimeComponent;
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component component) {
        this.runtimeComponent = component;
    }

    @Override
    public void onDisable(GameObject parent, boolean notify) {
        super.onDisable(parent, notify);
        // The controller is removed here and in onDetach, and onUpdate adds it back.
        Engine.suiControllers.remove(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Engine.suiControllers.remove(this);
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean marked) {
        super.onUpdate(gameObject, marked);
        // Both flags are raised on every update, even when the size is unchanged.
        this.layoutPending = true;
        this.resizePending = true;
        Engine.suiControllers.add(this);

        int w, h;
        // With a main view, each size is the screen size times the rect's third or fourth value,
        // truncated: a 1080x1920 screen with 0.5 and 1 gives w 540 and h 1920. Without a main
        // view, the full screen size is used.
        if (Display.mainView != null) {
            FloatQuad rect = Display.mainView.getRect();
            DisplayUtils.getScreenWidth();
            DisplayUtils.getScreenHeight();
            w = (int) (DisplayUtils.getScreenWidth() * rect.getThird());
            h = (int) (DisplayUtils.getScreenHeight() * rect.getFourth());
        } else {
            w = DisplayUtils.getScreenWidth();
            h = DisplayUtils.getScreenHeight();
        }
        screenW = w;
        screenH = h;

        // Scale is derived from the same w and h just stored.
        screenScale = MathUtils.computeScreenScale(w, h);

    }

    public void clearResizePending() {
        resizePending = false;
    }

    public void clearLayoutPending() {
        layoutPending = false;
    }

    public int getScreenH() {
        return screenH;
    }

    public int getScreenW() {
        return screenW;
    }
}
