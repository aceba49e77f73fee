/*
 * Callback interface with a single method invoked when the core starts.
 */
package com.valrerix.engine.Core.Listeners;

public interface OnCoreStart {
    public void onCoreStart();
}
