/*
 * Confirm-button handler for the save error dialog: it dismisses the dialog held by its
 * CompileCallbacks owner and leaves the editor open.
 */
package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV2;

import cn.pedant.SweetAlert.SweetAlertDialog;

class SaveErrorDismissListener implements SweetAlertDialog.OnSweetClickListener {

    final CompileCallbacks owner;

    SaveErrorDismissListener(CompileCallbacks o) {
        owner = o;

    }

    @Override
    public void onClick(SweetAlertDialog sDialog) {
        owner.dialog.dismissWithAnimation();
    }
}
