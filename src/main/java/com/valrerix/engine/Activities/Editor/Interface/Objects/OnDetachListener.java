/*
 * Single-method callback interface with a no-argument onDetach hook.
 */
package com.valrerix.engine.Activities.Editor.Interface.Objects;

public interface OnDetachListener {
    void onDetach();
}
