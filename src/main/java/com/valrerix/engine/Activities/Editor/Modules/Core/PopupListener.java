/*
 * Callbacks showPopup calls after a confirm or cancel click dismisses its dialog.
 */
package com.valrerix.engine.Activities.Editor.Modules.Core;

public interface PopupListener {
    void onConfirm();
    void onCancel();
}
