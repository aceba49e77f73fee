/*
 * Callback interface notified when a NodeScript is added, together with an id, or removed.
 */
package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts;

import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;

public interface ScriptChangeListener {
    void onAdded(NodeScript script, int id);
    void onRemoved(NodeScript script);
}
