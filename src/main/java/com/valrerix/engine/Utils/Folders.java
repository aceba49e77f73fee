package com.valrerix.engine.Utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app on the device.
 */
public class Folders {

    /**
     * The app's folder on external storage; the internal files folder when no external storage is
     * mounted.
     */
    public static String getExternalStorageFolder(Context context) {
        File folder = context.getExternalFilesDir(null);
        if (folder == null) folder = context.getFilesDir();
        return folder.getAbsolutePath();
    }
}
