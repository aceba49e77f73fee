/*
 * Callback that receives an index when a value should be refreshed.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils;

public interface RefreshValueListener {
    void refreshValue(int idx);
}
