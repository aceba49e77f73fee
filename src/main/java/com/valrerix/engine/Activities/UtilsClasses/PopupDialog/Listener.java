package com.valrerix.engine.Activities.UtilsClasses.PopupDialog;

/**
 * Buttons of a PopupDialog: onOk for the confirm button, onCancel for cancel or dismissal.
 */
public interface Listener {
    void onOk();

    void onCancel();
}
