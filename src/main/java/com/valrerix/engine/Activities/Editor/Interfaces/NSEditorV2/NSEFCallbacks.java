package com.valrerix.engine.Activities.Editor.Interfaces.NSEditorV2;

import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;

/**
 * Single-method interface, so a lambda can open a NodeScript.
 */
public interface NSEFCallbacks {
    void open(NodeScript file);
}
