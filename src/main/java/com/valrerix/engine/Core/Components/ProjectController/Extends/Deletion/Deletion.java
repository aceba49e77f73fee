/*
 * Deletes files or whole directory trees, either right away or after the user confirms in a
 * SweetAlertDialog, and reports through a Deletion Listener. askDeleteFile and deleteFile both
 * check that the path exists and then hand off to DodeleteFile. DodeleteFile sends directories to
 * deleteRecursive and deletes single files directly. The dialog path turns the dialog into a
 * progress spinner, waits half a second on a Handler and then deletes. On success it dismisses the
 * dialog after onSucess; on failure it shows an error state whose OK button triggers onError. The
 * deleteRecursive overload without a listener performs the same walk silently.
 */
package com.valrerix.engine.Core.Components.ProjectController.Extends.Deletion;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.R;

import java.io.File;

public class Deletion {

    /**
     * The path is checked before any dialog is built; a missing file or a null context ends at
     * onError with nothing shown.
     */
    public static void askDeleteFile(Context context, String file, Listener listener) {

        File resultInspect = new File(file);

        if (!resultInspect.exists() || context == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        // The listeners below capture dialog and resultInspect, so each click acts on this same
        // dialog instance and path.
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        dialog
                .setTitleText(
                        context.getResources().getString(R.string.activity_editor_askdelete_tittle_before) + " "
                                + resultInspect.getName() + context.getResources().getString(R.string.activity_editor_askdelete_tittle_after))
                .setContentText(context.getResources().getString(
                        R.string.activity_editor_askdelete_message))
                .setConfirmText(context.getResources().getString(R.string.activity_editor_doit))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sDialog) {

                        // The confirm button reuses the open dialog as a spinner and makes it
                        // non-cancelable, so it cannot be dismissed while the deletion runs.
                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        dialog.setTitle(context.getResources().getString(R.string.activity_editor_askdelete_deleting));
                        dialog.setContentText("");
                        dialog.setCancelText("");
                        dialog.setCancelable(false);

                        // new Handler() binds to the looper of the thread handling the click, the
                        // UI thread, so the deletion and the dialog updates after it run there
                        // once 500 ms have passed.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Log.e("Handler repeat", Deletion.class.getName() + " l:35");

                                // The deletion runs synchronously inside the delayed runnable;
                                // per-entry onFileDeleted calls arrive before the outcome is
                                // known.
                                boolean deleted = Deletion.DodeleteFile(resultInspect, listener);

                                // On failure onError is not raised immediately; it fires only when
                                // the user presses OK on the error dialog, which then closes.
                                if (!deleted) {
                                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    dialog.setTitle(
                                            context.getResources().
                                                    getString(R.string.activity_editor_something_went_wrong)
                                    );
                                    dialog.setContentText(context.getResources()
                                            .getString(R.string.activity_editor_askdelete_icantdeletthisfile)
                                    );
                                    dialog.setCancelText("");
                                    dialog.setConfirmText(context.getResources().getString(R.string.activity_editor_ok));
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                            if (listener != null) {
                                                listener.onError();
                                            }

                                            dialog.dismissWithAnimation();
                                        }
                                    });
                                    return;
                                }

                                // On success the caller hears onSucess before the dialog animates
                                // away.
                                if (listener != null) {
                                    listener.onSucess();
                                }

                                dialog.dismissWithAnimation();

                            }
                        }, 500L);


                    }
                })
                .setCancelText(context.getResources().getString(R.string.activity_editor_cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Non-interactive counterpart of askDeleteFile: the same existence check and DodeleteFile
     * call, with the outcome reported on the calling thread.
     */
    public static void deleteFile(String file, Listener listener) {

        File resultInspect = new File(file);

        if (!resultInspect.exists()) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        boolean finalDelete = DodeleteFile(resultInspect, listener);

        if (!finalDelete) {
            if (listener != null) {
                listener.onError();
            }
        } else {
            if (listener != null) {
                listener.onSucess();
            }
        }

    }

    /**
     * Routes directories to the recursive walk; for a single file onFileDeleted is raised before
     * delete runs, so it fires even when delete then returns false.
     */
    public static boolean DodeleteFile(File file, Listener listener) {

        if (file.isDirectory()) {
            return deleteRecursive(file, listener);
        } else {
            if (listener != null) {
                listener.onFileDeleted();
            }
            return file.delete();
        }
    }

    /**
     * Deletes children depth first so each directory is empty by the time its own delete runs.
     * Child results are ignored, and only the delete of this node decides the return value.
     * Example: for a folder holding two files, onFileDeleted fires three times, files first, and
     * the result is whether the folder itself was removed.
     */
    public static boolean deleteRecursive(File file, Listener listener) {

        if (file != null) {
            if (file.isDirectory()) {
                // listFiles returns null when the directory cannot be read; the delete of this
                // node is still attempted.
                File[] fileList = file.listFiles();
                if (fileList != null) {
                    for (int x = 0; x < fileList.length; x++) {
                        deleteRecursive(fileList[x], listener);
                    }
                }
            }
            if (listener != null) {
                listener.onFileDeleted();
            }
            return file.delete();
        }
        // A null file deletes nothing and reports false.
        return false;
    }

    /**
     * The same depth-first walk as the listener overload, without any callbacks.
     */
    public static boolean deleteRecursive(File file) {

        if (file != null) {
            if (file.isDirectory()) {
                File[] fileList = file.listFiles();
                if (fileList != null) {
                    for (int x = 0; x < fileList.length; x++) {
                        deleteRecursive(fileList[x]);
                    }
                }
            }
            return file.delete();
        }
        return false;
    }
}
