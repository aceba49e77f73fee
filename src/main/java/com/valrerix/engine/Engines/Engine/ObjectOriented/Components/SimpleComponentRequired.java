package com.valrerix.engine.Engines.Engine.ObjectOriented.Components;

import java.util.List;

/**
 * The owner component needs one component of requiredClass (or a subclass) on the same object.
 * When neither the object nor the same batch has one, attach adds a new one; if that fails the
 * user is told and the attach is refused.
 */
public class SimpleComponentRequired extends ComponentRequired {

    private final Class<? extends Component> requiredClass;
    private final String ownerName;
    private final String requiredName;

    public SimpleComponentRequired(Class<? extends Component> requiredClass, String ownerName, String requiredName) {
        this.requiredClass = requiredClass;
        this.ownerName = ownerName;
        this.requiredName = requiredName;
    }

    @Override
    public boolean attach(List<Component> components, List<Component> simultaneous, RequireCallbacks callbacks) {
        if (contains(components) || contains(simultaneous)) return true;

        try {
            if (callbacks.addComponent(requiredClass.getDeclaredConstructor().newInstance())) return true;
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        callbacks.showMessage("Ops!", "A " + ownerName + " needs a " + requiredName + " on the same object");
        return false;
    }

    @Override
    public boolean isAllowed(List<Component> components) {
        return contains(components);
    }

    @Override
    public boolean require() {
        return true;
    }

    @Override
    public boolean isRequired(Component component) {
        return requiredClass.isInstance(component);
    }

    private boolean contains(List<Component> components) {
        for (int i = 0; i < components.size(); i++) {
            if (requiredClass.isInstance(components.get(i))) return true;
        }
        return false;
    }
}
