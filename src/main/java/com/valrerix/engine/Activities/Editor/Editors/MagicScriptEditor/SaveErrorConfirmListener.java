/*
 * Confirm handler for the state CompileCallbacks.saveError sets up: a click dismisses, with
 * animation, the dialog held by that CompileCallbacks, so the editor stays open.
 */
package com.valrerix.engine.Activities.Editor.Editors.MagicScriptEditor;

import cn.pedant.SweetAlert.SweetAlertDialog;

class SaveErrorConfirmListener implements cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener {
    final CompileCallbacks callbacks;

    SaveErrorConfirmListener(final CompileCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(final SweetAlertDialog sweetAlertDialog) {
        this.callbacks.dialog.dismissWithAnimation();
    }
}
