/*
 * Callback interface that receives a coins value as a string and a request to refresh the user.
 */
package com.valrerix.engine.Core.Components.Settings.Server.UserSystem;

public interface OnCoinsUpdate {
    public void update(String coins);
    public void updateUser();
}
