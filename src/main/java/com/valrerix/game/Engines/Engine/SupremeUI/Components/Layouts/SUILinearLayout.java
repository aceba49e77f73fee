/*
 * Arranges a game object's UI children in a row or column by keeping a linear layout holder in
 * step with the object's rect. updateLayout drives everything. Once a rect exists, it decides the
 * element order, builds or rebuilds the holder with its own Android view and id, and feeds it the
 * rect and orientation. It then publishes the holder on the owning object as suiLayout. The active
 * and layoutReady flags are set there and cleared separately by deactivate and invalidateLayout,
 * and onDetach removes the published layout.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Layouts;

import editor.rules.LayoutRule;
import editor.rules.SUIComponentRefs;

import JAVARuntime.Component;
import JAVARuntime.SLinearOrientation;

import android.view.View;

import app.context.AppContext;
import app.ui.layout4.LinearLayoutHolder;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;

import layout.LayoutBehaviour;
import layoutapi.LayoutComponent;

import registry.ComponentRegistration;
import registry.ComponentRegistry;

import requirements.ComponentBinding;

import serialization.SerializedField;

public class SUILinearLayout extends SUIComponentRefs implements LayoutComponent {
    public static final String typeName = "SUILinearLayout";
    public static final Class javaClass = SUILinearLayout.class;

    @SerializedField
    public Orientation orientation = Orientation.Vertical;
    @SerializedField
    public boolean invertElementsOrder = false;

    public LinearLayoutHolder layout = null;
    public boolean active = false;
    public boolean layoutReady = false;
    /**
     * Built once per instance as a LayoutRule and handed out unchanged by getRequirement.
     */
    public final ComponentBinding requirement;
    /**
     * Android view id assigned when a holder is created; it stays 0 until the first updateLayout
     * call that has a rect.
     */
    public int viewId;
    public enum Orientation {
        Horizontal,
        Vertical
    }

    // Registers this component type
    static {
        ComponentRegistry.register(new ComponentRegistration() {
            @Override
            public Class getComponentClass() {
                return SUILinearLayout.javaClass;
            }

            @Override
            public String getName() {
                return "SUILinearLayout";
            }
        });
    }

    public SUILinearLayout() {
        super(typeName);
        this.requirement = new LayoutRule();
    }

    /**
     * Converts by constant name, so both enums must keep identical names; valueOf throws
     * IllegalArgumentException for a name with no match, and a null argument fails on toString.
     */
    public static Orientation fromLinearOrientation(SLinearOrientation orientation) {
        return Orientation.valueOf(orientation.toString());
    }

    public static SLinearOrientation toLinearOrientation(Orientation orientation) {
        return SLinearOrientation.valueOf(orientation.toString());
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type get() {
        return com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type.SUILinearLayout;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Vertical flips the meaning of invertElementsOrder: with the defaults (Vertical, false) this
     * returns true, while Horizontal with false returns false. A null orientation throws in the
     * switch, so no current constant reaches the default branch.
     */
    public final boolean isReversed() {
        switch (orientation) {
            case Horizontal:
                return invertElementsOrder;
            case Vertical:
                return !invertElementsOrder;
            default:
                return false;
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void updateLayout(GameObject object, boolean isLayoutElement) {
        super.updateLayout(object, isLayoutElement);

        // Nothing is built until a rect is available; the flags and the object's suiLayout stay as
        // they were in that case.
        if (rect == null) {
            return;
        }

        boolean currentReverse = isReversed();
        // The direction is passed only to the holder's constructor, so a changed reverse flag
        // needs a fresh holder. For example, switching Vertical to Horizontal with
        // invertElementsOrder false turns the flag from true to false and discards the old holder;
        // toggling invertElementsOrder has the same effect.
        boolean needNewLayout = this.layout != null && this.layout.isAtStart() != currentReverse;

        if (needNewLayout) {
            layout = null;
        }

        if (layout == null) {
            layout = new LinearLayoutHolder(currentReverse, rect);
            // Each new holder gets a new view and a freshly generated id, so viewId changes
            // whenever the holder is rebuilt.
            layout.createView(AppContext.getContext());
            this.viewId = View.generateViewId();
            this.layout.getView().setId(viewId);
        }

        // Runs on every call, not only after a rebuild, so the holder always gets the current rect
        // and orientation.
        layout.reset();
        layout.setRect(rect);
        layout.setOrientation(orientation);

        this.active = true;
        this.layoutReady = true;
        // Publishes the holder on the owning object; onDetach clears it again.
        object.suiLayout = getLayout();
    }

    @Override
    public void deactivate() {
        this.active = false;
    }

    @Override
    public void invalidateLayout() {
        // hasLayout reports false from here until the next updateLayout sets the flag again; the
        // holder itself is kept.
        layoutReady = false;
    }

    @Override
    public LayoutBehaviour getLayout() {
        return layout;
    }

    @Override
    public boolean hasLayout() {
        return layoutReady;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Orientation and invertElementsOrder are carried over. The clone starts with no holder.
        SUILinearLayout copy = new SUILinearLayout(orientation);
        copy.invertElementsOrder = invertElementsOrder;
        return copy;
    }

    @Override
    public ComponentBinding getRequirement() {
        return requirement;
    }

    public Component component;

    @Override
    public void setComponent(Component component) {
        this.component = component;
    }

    @Override
    public Component getComponent() {
        // The scripting wrapper is created on first request and then reused unless setComponent
        // replaces it.
        if (component == null)
            component = new JAVARuntime.SUILinearLayout(this);
        return component;
    }

    public SUILinearLayout(Orientation orientation) {
        this();
        this.orientation = orientation;
    }

    @Override
    public int getViewID() {
        return viewId;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The base detach runs first; the owner's published layout is then cleared if the
        // component still has an owner.
        GameObject owner = this.gameObject;
        if (owner != null) {
            owner.suiLayout = null;
        }
    }
}
