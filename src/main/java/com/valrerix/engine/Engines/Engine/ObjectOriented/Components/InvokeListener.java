/*
 * Callback with a single run method that takes no arguments and returns nothing.
 */
package com.valrerix.engine.Engines.Engine.ObjectOriented.Components;

public interface InvokeListener {

    void run();
}
