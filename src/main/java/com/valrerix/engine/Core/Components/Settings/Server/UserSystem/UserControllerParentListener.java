/*
 * Callback interface exposing a single Save method for a user controller's parent.
 */
package com.valrerix.engine.Core.Components.Settings.Server.UserSystem;

public interface UserControllerParentListener {
    public void Save();
}
