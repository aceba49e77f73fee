/*
 * openFile holds the path of the open .java file and also marks whether a script is open. loadFile
 * clears the old state, reads the file as UTF-8 into the text and records the path only after the
 * read succeeds. saveScript writes the current text back to that path as UTF-8. Switching to
 * another script or closing saves first.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.Java;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.SuperClasses.TextInterface;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Edits a .java script as text: opening reads the file, saving writes the text back.
 */
public class JavaEditor extends TextInterface {
    private String openFile;

    @Override
    public void openScript(PFile file, Context context) {
        super.openScript(file, context);
        loadFile(file.path);
    }

    @Override
    public void replaceScript(PFile file, Context context) {
        super.replaceScript(file, context);
        // This save must come before loadFile, which replaces openFile; otherwise the edits would
        // be lost or written to the new file.
        saveScript(context);
        loadFile(file.path);
    }

    @Override
    public void onClose(Context context) {
        if (hasScript()) {
            saveScript(context);
        }
        unload();
        super.onClose(context);
    }

    @Override
    public void unload() {
        super.unload();
        openFile = null;
    }

    @Override
    public boolean saveScript(Context context) {
        // With nothing open, it writes nothing and reports false.
        if (openFile == null) return false;
        try {
            Files.write(new File(openFile).toPath(), getText().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean hasScript() {
        return openFile != null;
    }

    @Override
    public boolean supportFile(PFile file) {
        return FormatDictionaries.formatMatch(file.getPath(), FormatDictionaries.JAVA);
    }

    @Override
    public String getOpenFile() {
        return openFile;
    }

    public void loadFile(String path) {
        // Clearing first means a failed read leaves no script open, with openFile null and
        // hasScript false.
        unload();
        try {
            setText(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            openFile = path;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
