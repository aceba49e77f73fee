package com.valrerix.engine.Utils.FileSelectorUtil;

import android.app.Activity;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.Utils.FileExporter.ExporterListener;
import com.valrerix.engine.Utils.FileExporter.FileExporter;
import com.valrerix.engine.Utils.FilePicker.FilePickerV2;
import com.valrerix.engine.Utils.FilePicker.PickerListener;
import com.valrerix.engine.Utils.ProjectFile.PFile;

/**
 * Static helpers that open the file picker or exporter and hand back the chosen file as a path
 * relative to the loaded project.
 */
public abstract class FileSelector {

    public static void showInput(final String formatAllowed, Activity activity, SelectorInterface eventListener) {

        // Without an activity or a listener nothing opens and no callback fires, not even with
        // null.
        if (activity == null || eventListener == null) {
            return;
        }

        FilePickerV2.open(activity, new PickerListener() {
            @Override
            public void onSelected(String Return) {

                // A null or empty result reaches the listener as a null file.
                if (Return != null && !Return.isEmpty()) {
                    // Strips the project folder plus slash, so "<project>/Assets/a.png" becomes
                    // "Assets/a.png"; a path outside the project is passed on unchanged.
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
                String result = StringUtils.getExtensionName(pathExample);

                // The format is handed over without a leading dot, so ".png" becomes "png".
                if(result.startsWith(".")) {
                    result = result.substring(1);
                }

                return result;
            }
        });

    }

}
