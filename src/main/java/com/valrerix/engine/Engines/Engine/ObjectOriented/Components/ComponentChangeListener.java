/*
 * Callback interface that receives the affected component on addition and on removal.
 */
package com.valrerix.engine.Engines.Engine.ObjectOriented.Components;

public interface ComponentChangeListener {

    void onAdded(Component component);

    void onRemoved(Component component);
}
