/*
 * Confirm handler that MSEditor attaches when saving fails on exit: a click dismisses, with
 * animation, the dialog given to the constructor, and the editor stays open.
 */
package com.valrerix.engine.Activities.Editor.Editors.MagicScriptEditor;

import cn.pedant.SweetAlert.SweetAlertDialog;

class CloseListener implements cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener {
    final MSEditor editor;
    final SweetAlertDialog dialog;

    CloseListener(MSEditor editor, SweetAlertDialog sweetAlertDialog) {
        this.editor = editor;
        this.dialog = sweetAlertDialog;
    }

    @Override
    public void onClick(final SweetAlertDialog sweetAlertDialog) {
        this.dialog.dismissWithAnimation();
    }
}
