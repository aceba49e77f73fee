/*
 * One method that returns an int when refreshBackground is called.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

public interface RefreshBackgroundListener {
    public int refreshBackground();
}
