/*
 * Declares one no-argument callback, onFragmentInited, for listeners to implement.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.NSEditorV2;

public interface NSEeditorV2Callbacks {
    void onFragmentInited();
}
