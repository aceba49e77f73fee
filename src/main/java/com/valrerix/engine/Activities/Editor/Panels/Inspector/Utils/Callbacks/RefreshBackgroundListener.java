/*
 * Supplies an int each time a background needs to be refreshed.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Callbacks;

public interface RefreshBackgroundListener {

    int refreshBackground();

}
