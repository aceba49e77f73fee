package com.valrerix.engine.Utils.FileExporter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

/**
 * Asks where to write a file: the folder (relative to the project) and the name, both starting
 * from the listener's example. OK hands the full path, with the listener's format appended, to
 * onSelected; None hands null; Cancel calls nothing.
 */
public class FileExporter {

    public static void open(Activity activity, ExporterListener listener) {
        String examplePath = listener.getExamplePath();
        String exampleName = listener.getExampleFileName();

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText folder = new EditText(activity);
        folder.setInputType(InputType.TYPE_CLASS_TEXT);
        folder.setHint("Folder");
        folder.setText(examplePath != null ? examplePath : "");
        final EditText name = new EditText(activity);
        name.setInputType(InputType.TYPE_CLASS_TEXT);
        name.setHint("File name");
        name.setText(exampleName != null ? exampleName : "");
        layout.addView(folder);
        layout.addView(name);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Save as");
        builder.setView(layout);
        builder.setPositiveButton(activity.getResources().getString(R.string.activity_editor_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSelected(buildPath(Core.projectController.getLoadedProjectLocation(activity), folder.getText().toString(), name.getText().toString(), listener.getFileFormat()));
            }
        });
        builder.setNeutralButton("None", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSelected(null);
            }
        });
        builder.setNegativeButton(activity.getResources().getString(R.string.activity_editor_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * projectLocation/folder/name.format with single slashes; the format is not added twice and
     * an empty name gives null. ("/p", "Files/", "a", "png") gives "/p/Files/a.png".
     */
    public static String buildPath(String projectLocation, String folder, String name, String format) {
        name = name == null ? "" : name.trim();
        if (name.isEmpty()) return null;
        String ext = format == null || format.isEmpty() ? "" : "." + format;
        if (!ext.isEmpty() && !name.toLowerCase().endsWith(ext.toLowerCase())) name += ext;
        String path = projectLocation + "/" + (folder == null ? "" : folder.trim()) + "/" + name;
        while (path.contains("//")) path = path.replace("//", "/");
        return path;
    }
}
