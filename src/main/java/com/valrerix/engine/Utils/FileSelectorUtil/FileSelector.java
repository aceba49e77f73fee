/*
 * Opens three kinds of file chooser and hands the picked project file to a SelectorInterface. show
 * stores the formats and listener in static fields and starts SelectorDialog, so only the latest
 * call's listener is kept. showInput and showOutput wrap the picker and the exporter. They turn
 * the absolute path they get back into a path relative to the loaded project, and report null when
 * nothing comes back.
 */
package com.valrerix.engine.Utils.FileSelectorUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.Utils.FileExporter.ExporterListener;
import com.valrerix.engine.Utils.FileExporter.FileExporter;
import com.valrerix.engine.Utils.FilePicker.FilePickerV2;
import com.valrerix.engine.Utils.FilePicker.PickerListener;
import com.valrerix.engine.Utils.ProjectFile.PFile;

public abstract class FileSelector {

    /**
     * What the open SelectorDialog lists (formats like ".ms|.ns") and who gets its choice; set by
     * show.
     */
    public static String format;
    public static SelectorInterface listener;

    /**
     * Opens the project file list of SelectorDialog for the formats; the choice goes to the
     * listener. Starting from the application context requires FLAG_ACTIVITY_NEW_TASK.
     */
    public static void show(String format, Context context, SelectorInterface listener) {
        // When either argument is missing, no dialog opens and the stored format and listener stay
        // unchanged.
        if (context == null || listener == null)
            return;

        FileSelector.format = format;
        FileSelector.listener = listener;

        Intent intent = new Intent(context, SelectorDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * Lets the user pick an existing file matching formatAllowed. Returns silently, without
     * calling the listener, when activity or listener is null.
     */
    public static void showInput(final String formatAllowed, Activity activity, SelectorInterface eventListener) {

        if (activity == null || eventListener == null) {
            return;
        }

        FilePickerV2.open(activity, new PickerListener() {
            @Override
            public void onSelected(String Return) {

                // The project folder prefix is stripped, so "/x/Proj/a/b.png" with project
                // location "/x/Proj" becomes "a/b.png". A null or empty result reports null
                // instead.
                if (Return != null && !Return.isEmpty()) {
                    eventListener.select(new PFile(Return.replace(Core.projectController.getLoadedProjectLocation(activity) + "/", "")));
                } else {
                    eventListener.select(null);
                }
            }

            @Override
            public String getWantedFormat() {
                return formatAllowed;
            }
        });

    }

    /**
     * Lets the user choose where to save; pathExample supplies the suggested folder, file name and
     * extension.
     */
    public static void showOutput(final String pathExample, Activity activity, SelectorInterface eventListener) {

        if (activity == null || eventListener == null) {
            return;
        }

        FileExporter.open(activity, new ExporterListener() {
            @Override
            public void onSelected(String Return) {

                if (Return != null && !Return.isEmpty()) {
                    eventListener.select(new PFile(Return.replace(Core.projectController.getLoadedProjectLocation(activity) + "/", "")));
                } else {
                    eventListener.select(null);
                }
            }

            @Override
            public String getExamplePath() {
                return StringUtils.getFileFolder(pathExample);
            }

            @Override
            public String getExampleFileName() {
                return StringUtils.getFileName(pathExample, true);
            }

            @Override
            public String getFileFormat() {
                // A leading dot is dropped, so the exporter gets, for example, "png" instead of
                // ".png".
                String result = StringUtils.getExtensionName(pathExample);

                if(result.startsWith(".")) {
                    result = result.substring(1);
                }

                return result;
            }
        });

    }

}
