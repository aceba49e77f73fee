/*
 * Single callback that hands a PopupDialog back to the caller when background work finishes.
 */
package com.valrerix.engine.Core.Components.ProjectController.Utils;

import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;

public interface AsyncListener {

    public void onFinish(PopupDialog progress);

}
