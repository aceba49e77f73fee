/*
 * Declares a single refresh callback taking no arguments and returning nothing.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras;

public interface SUITextInspectorListener {
    void refresh();
}
