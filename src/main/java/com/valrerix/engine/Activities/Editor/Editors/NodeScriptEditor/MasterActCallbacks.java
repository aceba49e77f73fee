/*
 * Callbacks through which NSEShared forwards function-entry edit and refresh requests.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor;

public interface MasterActCallbacks {
    void startFunctionEntriesEdit(int pos);
    void refresh(int pos);
}
