/*
 * Coordinates the editor's companion-app modules. onStart creates the HPOPEditor module with its
 * request code, and onStartEngine records the editor activity that later calls use for toasts,
 * dialogs and intents. launchModule refuses to run while the game is running, then assigns GUIDs
 * in the loaded scene and requests a save. Only if the save succeeds does it either start the
 * module after short delays or offer the store page when the module is missing. returnResult
 * routes an activity result back to a module by its request code.
 */
package com.valrerix.engine.Core.Components.ModuleControler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Core.Components.EventListeners.SaveListener;
import com.valrerix.engine.Core.Components.ModuleControler.HPOPEditor.HPOPEditor;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.World.WorldUtils;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.Task.DelayedRun;
import com.valrerix.engine.Utils.Task.DelayedRunListener;

public class ModuleController {
    /**
     * Null until onStartEngine runs; launchModule passes it as the context for every toast, dialog
     * and module call.
     */
    private Activity editorActivity;
    /**
     * Request code handed to HPOPEditor; returnResult compares incoming results against it.
     */
    public static final int HPOPEDITOR_RQ = 49846;

    /**
     * Null until onStart runs, so a result with HPOPEDITOR_RQ arriving earlier would throw a
     * NullPointerException in returnResult.
     */
    public HPOPEditor hpopEditor;

    public ModuleController(){

    }

    public void onStart(Context context){
        hpopEditor = new HPOPEditor(context, HPOPEDITOR_RQ);
    }

    public void onStartEngine(Activity editorActiviy){
        this.editorActivity = editorActiviy;
    }

    public Activity getEditorActivity(){
        return editorActivity;
    }

    public void launchModule(Module module){
        // A running game blocks launching; any exception raised while showing the toast is
        // swallowed, and the method still returns.
        if(!Core.gameController.isStopped()){
            try {
                Toast.makeText(editorActivity, "Please stop game.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
            return;
        }

        // Runs on the loaded scene before the save is requested, so the GUIDs it assigns are part
        // of what gets saved.
        WorldUtils.generateSGUID(Core.worldController.loadedScene);

        // Everything after this happens only in onSuccess; when the save fails, onError does
        // nothing and no module is launched.
        Core.eventListeners.requestSave(editorActivity, new SaveListener() {
            @Override
            public void onSuccess(Activity activity) {
                // Splits on installation: an installed module is launched, while a missing one
                // gets a dialog that offers the store page.
                if(module.checkExistence(editorActivity)){
                    final SweetAlertDialog dialog = new SweetAlertDialog(editorActivity, SweetAlertDialog.PROGRESS_TYPE);

                    dialog.setTitle("Lauching...");
                    dialog.setContentText("Please wait...");

                    dialog.show();

                    // launch runs after a delay of 200 passed to DelayedRun, which lets the
                    // progress dialog appear before the module starts.
                    new DelayedRun().exec(200, new DelayedRunListener() {
                        @Override
                        public void run() {
                            module.launch(editorActivity);

                            // The dialog is closed after a further delay of 300; a failure while
                            // closing it is only printed.
                            new DelayedRun().exec(300, new DelayedRunListener() {
                                @Override
                                public void run() {
                                    try {
                                        dialog.dismissWithAnimation();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }else{
                    // The dialog text is built with MLString, which holds an English and a
                    // Portuguese variant of the install prompt.
                    final SweetAlertDialog dialog = new SweetAlertDialog(editorActivity, SweetAlertDialog.ERROR_TYPE);

                    dialog.setTitle("Ops!");
                    dialog.setContentText(
                            new MLString(
                                    "Please install "+module.getModuleName(),
                                    "Por favor instale "+module.getModuleName()
                            ).toString()
                    );
                    dialog.setConfirmText("Open PlayStore");
                    // The confirm button closes the dialog first and then opens the store page for
                    // the module's package.
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dialog.dismissWithAnimation();
                            module.openPlayStore(editorActivity);
                        }
                    });

                    dialog.setCancelText("Cancel");
                    dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dialog.dismissWithAnimation();
                        }
                    });

                    dialog.show();
                }
            }

            @Override
            public void onError(Activity activity) {

            }
        });
    }

    /**
     * Only HPOPEDITOR_RQ is forwarded, to hpopEditor; every other request code is ignored.
     */
    public void returnResult(int requestCode, int resultCode, Intent data, Context context){
        switch (requestCode){
            case HPOPEDITOR_RQ:
                this.hpopEditor.returnResult(requestCode, resultCode, data, context);
                break;
            default:
                break;
        }
    }

    /**
     * Writes to logcat under the tag "ModuleController" at debug level.
     */
    void print(String toprint){
        Log.d("ModuleController", toprint);
    }
}
