/*
 * Edits a fragment shader script that is stored as JSON. loadFile parses the file into a
 * FragmentShaderScript, swaps tabs for spaces and shows the code as editor text. saveScript copies
 * the text back into that object and writes it as JSON to the path it was loaded from. The loaded
 * object is the shared state: while it is null, hasScript is false and saveScript returns false.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.SuperClasses.TextInterface;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.FragmentShaderScript;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ProjectFile.PFile;

public class FragmentGLSLEditor extends TextInterface{

    private String scriptName;

    private FragmentShaderScript loadedFGLSL;

    @Override
    public void replaceScript(PFile file, Context context) {
        super.replaceScript(file, context);
        // Saves the current script before loadFile unloads it and replaces it, so pending edits
        // reach the old file first.
        saveScript(context);
        loadFile(file.path);
    }

    @Override
    public void openScript(PFile file, Context context) {
        super.openScript(file, context);
        this.loadFile(file.path);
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
    public void init() {
        super.init();
    }

    @Override
    public void unload() {
        super.unload();
        loadedFGLSL = null;
        scriptName = null;
    }

    @Override
    public boolean saveScript(Context context) {
        super.saveScript(context);
        try {
            if (loadedFGLSL != null) {
                loadedFGLSL.setCode(getText());
                // Serializes the whole script object, with its refreshed code, and writes it to
                // the file recorded at load time.
                Core.classExporter.exportJson(loadedFGLSL.file, Core.classExporter.getBuilder().toJson(loadedFGLSL), context);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
                return false;
            } catch (Exception e$) {
                e$.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public boolean hasScript() {
        return loadedFGLSL != null;
    }

    @Override
    public boolean supportFile(PFile file) {
        return FormatDictionaries.formatMatch(file.getPath(), FormatDictionaries.FRAGMENT_GLSL);
    }

    @Override
    public String getOpenFile() {
        if (loadedFGLSL != null) {
            return loadedFGLSL.file;
        }
        return null;
    }

    public void loadFile(String path) {
        // Runs init and then unload, so the previous script and name are cleared before the new
        // file is read.
        init();
        unload();

        scriptName = StringUtils.getFileName(path, true);

        // Reads through the inherited context; if parsing yields null, an empty script is used
        // instead.
        loadedFGLSL = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson(path, context), FragmentShaderScript.class);

        if (loadedFGLSL == null) {
            loadedFGLSL = new FragmentShaderScript("");
        }

        // Overwrites any stored path so a later save writes back to the file that was opened.
        loadedFGLSL.file = path;

        if (loadedFGLSL.getCode() != null) {
            // Each tab becomes one space, so the text saved later holds no tabs.
            loadedFGLSL.setCode(loadedFGLSL.getCode().replace('\t', ' '));
        }

        openFGLSL();
    }

    private void openFGLSL() {
        if (loadedFGLSL.getCode() != null) {
            setText(loadedFGLSL.getCode());
        } else {
            setText("");
        }
    }
}
