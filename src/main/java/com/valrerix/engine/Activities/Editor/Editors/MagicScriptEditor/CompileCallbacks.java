/*
 * Result hooks for a script compile started from MSEditor's exit dialog; every method reuses that
 * one dialog instead of opening a new one. A success dismisses the dialog and finishes the editor,
 * which is how the back-press flow ends up closing the activity. Both failure hooks switch the
 * dialog to the error type, show a message, blank the cancel text and attach a confirm listener
 * that only dismisses the dialog, so the user stays in the editor with the text intact.
 */
package com.valrerix.engine.Activities.Editor.Editors.MagicScriptEditor;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils.Callbacks;

class CompileCallbacks implements Callbacks {
    final MSEditor editor;
    final SweetAlertDialog dialog;

    CompileCallbacks(MSEditor editor, SweetAlertDialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onError() {
        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        dialog.setTitle("Ops!");
        dialog.setContentText("There was an error while compiling your code, maybe an syntax error?");
        dialog.setConfirmText("I will check");
        dialog.setConfirmClickListener(new ErrorConfirmListener(this));
        dialog.setCancelText("");
    }

    @Override
    public void onSucess() {
        dialog.dismissWithAnimation();
        editor.finish();
    }

    @Override
    public void saveError() {
        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        dialog.setTitle("Ops!");
        dialog.setContentText("Script compiled, but i was not able to save it :( maybe a permission error?");
        dialog.setConfirmText("I will check");
        dialog.setConfirmClickListener(new SaveErrorConfirmListener(this));
        dialog.setCancelText("");
    }
}
