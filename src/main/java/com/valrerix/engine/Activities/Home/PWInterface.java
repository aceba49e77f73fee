package com.valrerix.engine.Activities.Home;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Callbacks a home-screen host implements for project creation, listing, editor opening and
 * deletion.
 */
public interface PWInterface {
    void OnCreationFinish(SweetAlertDialog sw);
    void refreshList();
    void openEditor(); //traz a próxima tela do processo
    void newProjectDialog();

    void onDeleted(int newId);
}
