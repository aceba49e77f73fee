/*
 * Declares one callback, onChange, taking a boolean named open.
 */
package com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject;

public interface OpenCloseListener {
    void onChange(boolean open);
}
