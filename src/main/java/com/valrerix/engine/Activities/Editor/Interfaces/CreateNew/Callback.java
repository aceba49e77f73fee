/*
 * Single-method hook a caller implements to react when something is pressed.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.CreateNew;

public interface Callback {
    void onPressed();
}
