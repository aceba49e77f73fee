/*
 * Launches Android image and file pickers and sends their results back to the caller's listener.
 * Each open method stores its listener in a static field before starting the picker with a fixed
 * request code. The hosting activity must pass its onActivityResult arguments to catchResult,
 * which calls the matching listener once and then clears it. Because only one listener per picker
 * is held, opening the same picker again before a result arrives replaces the earlier listener.
 * importUri then copies the picked content into a local file.
 */
package com.valrerix.engine.Activities.Editor.Extensions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.Project.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class EditorAndroidExtras {
    /**
     * Request codes of the two pickers; catchResult matches on them.
     */
    private final static int GALLERY_PICK = 9999;
    private final static int FILE_PICK = 9998;

    /**
     * Pending listener for the gallery picker. It is static, so every activity shares it, and it
     * keeps only the latest caller until catchResult clears it.
     */
    public static OnGalleryReturn onGalleryReturn;
    public static OnFileReturn onFileReturn;

    public static void openGalleryPicking(Activity activity, OnGalleryReturn onGalleryReturn) {
        try {
            // Stored before the picker starts, so the listener is already in place when
            // catchResult receives the result.
            EditorAndroidExtras.onGalleryReturn = onGalleryReturn;
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_PICK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openFilePicking(Activity activity, OnFileReturn onFileReturn) {
        openFilePicking(activity, "*/*", onFileReturn);
    }

    public static void openFilePicking(Activity activity, String mimeType, OnFileReturn onFileReturn) {
        try {
            // File picking runs only on API level 29 (Android 10) and above. Older devices get an
            // error dialog instead, and no result arrives.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                EditorAndroidExtras.onFileReturn = onFileReturn;
                Intent intent = new Intent( Intent.ACTION_GET_CONTENT);
                // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream,
                // which importUri reads later.
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(mimeType);
                activity.startActivityForResult(Intent.createChooser(intent, "Choose a file"), FILE_PICK);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitle("Ops!");
                dialog.setContentText(new MLString("Google's Scoped Storage update made this function only possible from Android 10 onwards", "A atualização ScopedStorage da Google, tornou essa função possível somente a partir do Android 10").toString());
                dialog.setConfirmText("Ok");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();
                    }
                });
                dialog.show();
                // Clears any listener left from an earlier call, so a stray FILE_PICK result has
                // nothing to call.
                EditorAndroidExtras.onFileReturn = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for either picker code, even when no listener is waiting, and false for any
     * other code. The listener receives the raw resultCode and data, so it must check for
     * cancellation itself.
     */
    public static boolean catchResult(int requestCode, int resultCode, Intent data, Activity activity) {
        switch (requestCode){
            case GALLERY_PICK:
                if(onGalleryReturn != null){
                    onGalleryReturn.onSuccess(requestCode, resultCode, data, activity);
                    // Cleared after the call, so each stored listener runs at most once per pick.
                    onGalleryReturn = null;
                }
                return true;
            case FILE_PICK:
                if(onFileReturn != null){
                    onFileReturn.onSuccess(requestCode, resultCode, data, activity);
                    onFileReturn = null;
                }
                return true;
        }
        return false;
    }

    /**
     * Opens the content URI through the ContentResolver and writes it to destinationPath. Returns
     * false only when that open throws FileNotFoundException.
     */
    public static boolean importUri(Uri sourceUri, String destinationPath, Context context){
        try {
            FileUtils.copyInputStreamToFile(context.getContentResolver().openInputStream(sourceUri), new File(destinationPath));
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
