/*
 * Declares two no-argument callbacks, one for success and one for error.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles;

public interface PopupCallbacks {
    void onSucess();

    void onError();
}
