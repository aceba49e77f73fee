/*
 * Callback a drag-move step uses to have its host show an undo snackbar.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.JointsAdapter;

public interface JADragMoveCallbacks {

    void showUndoSnackBar();

}
