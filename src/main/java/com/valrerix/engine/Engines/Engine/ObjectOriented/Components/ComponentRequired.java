/*
 * Requirement rules that impose nothing. Every component list is allowed and no component is
 * required. attach returns true without using its arguments, and require returns false.
 */
package com.valrerix.engine.Engines.Engine.ObjectOriented.Components;

import java.util.List;

public class ComponentRequired {

    public boolean isAllowed(List<Component> components) {
        return true;
    }

    public boolean isRequired(Component component) {
        return false;
    }

    public boolean attach(List<Component> components1, List<Component> components2, RequireCallbacks callbacks) {
        return true;
    }

    public boolean require() {
        return false;
    }
}
