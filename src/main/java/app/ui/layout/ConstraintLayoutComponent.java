/*
 * Wraps a constraint layout binding as a component whose layout follows its game object's rect. On
 * class load the static block registers a descriptor under typeName. attachTo builds the binding
 * once, giving its view a generated id, then rebinds it to the current rect on every attach with a
 * rect, marks the component active and pending, and publishes the layout on the game object.
 * deactivate and clearPending each reset one flag, and onDetach removes the published layout.
 * getComponent creates its wrapper on first use.
 */
package app.ui.layout;

import editor.rules.LayoutRule;
import editor.rules.SUIComponentRefs;

import H4.LayoutComponent;
import constraint.ConstraintLayoutBinding;
import layout.LayoutBehaviour;
import k4.ComponentBinding;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import y2.AppContext;

import JAVARuntime.Component;
import JAVARuntime.SUIConstraintLayout;

import android.view.View;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.ComponentType;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

/**
 * Supreme UI component that binds a constraint layout to the rect of its
 * game object and exposes it as the game object's layout.
 */
public class ConstraintLayoutComponent extends SUIComponentRefs implements LayoutComponent {
    public static final String typeName = "SUIConstraintLayout";
    public static final Class componentClass = ConstraintLayoutComponent.class;

    /**
     * Stays 0 until the first attach that finds a rect.
     */
    public int viewId;
    public Component component;
    public ConstraintLayoutBinding layout = null;
    public boolean active = false;
    /**
     * Set on every successful attach and cleared only by clearPending.
     */
    public boolean pending = false;

    static {
        // Runs once when the class is initialised, so the registry knows this type only after the
        // class has been loaded.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override public Class getComponentClass() { return componentClass; }
            @Override public String getTypeName() { return typeName; }
        });
    }

    public final ComponentBinding binding = new LayoutRule();

    public ConstraintLayoutComponent() {
        super(typeName);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.SUIConstraintLayout;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void attachTo(GameObject gameObject, boolean callback) {
        super.attachTo(gameObject, callback);
        // Without a rect nothing changes: layout stays null, active stays false and the game
        // object gets no layout.
        if (rect != null) {
            // Created only on the first attach, so later attaches reuse the same binding and keep
            // the same viewId.
            if (layout == null) {
                layout = new ConstraintLayoutBinding(rect);
                layout.onAttach(AppContext.get());
                viewId = View.generateViewId();
                layout.getView().setId(viewId);
            }
            // update rect binding
            layout.onDetach();
            layout.attachRect(rect);

            // Both flags are set even on a re-attach, so pending becomes true again after an
            // earlier clearPending.
            active = true;
            pending = true;

            // Publishes the same binding object held in the layout field.
            gameObject.layoutComponent = getLayout();
        }
    }

    @Override
    public void deactivate() {
        active = false;
    }

    @Override
    public void clearPending() {
        pending = false;
    }

    @Override
    public LayoutBehaviour getLayout() {
        return layout;
    }

    @Override
    public int getViewID() {
        return viewId;
    }

    @Override
    public boolean isPending() {
        return pending;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Returns a fresh component: no binding, viewId 0, both flags false and no wrapper, so a
        // clone needs its own attach with a rect.
        return new ConstraintLayoutComponent();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Guards the case where the component was never attached to a game object.
        if (gameObject != null) {
            gameObject.layoutComponent = null;
        }
    }

    @Override
    public ComponentBinding getBinding() {
        return binding;
    }

    @Override
    public void setComponent(Component component) {
        this.component = component;
    }

    @Override
    public Component getComponent() {
        // Built on first call and then reused; setComponent can replace it, and setting null makes
        // the next call build a new one.
        if (component == null)
            component = new SUIConstraintLayout(this);
        return component;
    }
}
