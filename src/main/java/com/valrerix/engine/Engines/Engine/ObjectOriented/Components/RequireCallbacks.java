package com.valrerix.engine.Engines.Engine.ObjectOriented.Components;

/**
 * What a ComponentRequired may do while a component is being attached: add a component it needs
 * (true when added) or tell the user why the attach is refused.
 */
public interface RequireCallbacks {
    boolean addComponent(Component component);

    void showMessage(String title, String message);
}
