/*
 * Confirm-button handler for the dialog shown when saving the script on exit fails: a click
 * dismisses the dialog it was built with, with its animation, and the editor stays open.
 */
package com.valrerix.engine.Activities.Editor.Editors.MagicScriptV2;

import cn.pedant.SweetAlert.SweetAlertDialog;

class SaveFailDismissListener implements SweetAlertDialog.OnSweetClickListener {

    final SweetAlertDialog dialog;

    final MSEditorV2 editor;

    SaveFailDismissListener(MSEditorV2 v, SweetAlertDialog dialog) {
        editor = v;
        this.dialog = dialog;

    }

    @Override
    public void onClick(SweetAlertDialog sDialog) {
        dialog.dismissWithAnimation();
    }
}
