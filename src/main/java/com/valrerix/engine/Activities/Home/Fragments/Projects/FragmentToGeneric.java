/*
 * Declares a single callback, onFinished, that is passed a SweetAlertDialog.
 */
package com.valrerix.engine.Activities.Home.Fragments.Projects;

import cn.pedant.SweetAlert.SweetAlertDialog;

public interface FragmentToGeneric {
    void onFinished(SweetAlertDialog sw);
}
