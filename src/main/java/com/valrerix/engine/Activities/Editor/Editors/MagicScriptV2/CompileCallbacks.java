/*
 * Turns compile results into updates of the exit dialog that the editor already shows, instead of
 * opening a new dialog. On success it closes that dialog and finishes the editor. On a compile or
 * save error it turns the same dialog into an error message, and its confirm button only dismisses
 * the dialog. The editor and the dialog are fixed when the object is built, and the dismiss
 * listeners read the dialog through this object.
 */
package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV2;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils.Callbacks;

class CompileCallbacks implements Callbacks {

    final MSEditorV2 editor;
    final SweetAlertDialog dialog;

    CompileCallbacks(MSEditorV2 v, SweetAlertDialog dialog) {
        editor = v;
        this.dialog = dialog;

    }

    @Override
    public void onError() {
        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        dialog.setTitle("Ops!");
        dialog.setContentText("There was an error while compiling your code, maybe an syntax error?");
        dialog.setConfirmText("I will check");
        dialog.setConfirmClickListener(new ErrorDismissListener(this));
        dialog.setCancelText("");
    }

    @Override
    public void onSucess() {
        dialog.dismissWithAnimation();
        // The dialog is dismissed before the editor closes, and the editor's overridden finish
        // still sends its close event.
        editor.finish();
    }

    @Override
    public void saveError() {
        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        dialog.setTitle("Ops!");
        dialog.setContentText("Script compiled, but i was not able to save it :( maybe a permission error?");
        dialog.setConfirmText("I will check");
        dialog.setConfirmClickListener(new SaveErrorDismissListener(this));
        dialog.setCancelText("");
    }
}
