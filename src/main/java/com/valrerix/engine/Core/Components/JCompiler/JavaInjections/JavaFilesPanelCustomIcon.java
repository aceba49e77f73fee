package com.valrerix.engine.Core.Components.JCompiler.JavaInjections;

import com.valrerix.engine.Activities.Editor.Panels.Files.FilesPanelCustomIcon;
import com.valrerix.engine.Core.Components.JCompiler.Interfaces.Interface;
import com.valrerix.engine.Core.Components.JCompiler.JavaJar;

import java.io.File;

/**
 * This class is used create a custom Files Icons and link it to ValreRix Engine Editor {@link FilesPanelCustomIcon}.
 * <p>The custom icon will be displayed in the Files Panel for the files the runtime icon supports.
 * <p>This a direct injection from {@link FilesPanelCustomIcon}
 */
public class JavaFilesPanelCustomIcon extends FilesPanelCustomIcon {

    private final JAVARuntime.FilesPanelCustomIcon runtime;

    public JavaFilesPanelCustomIcon(JAVARuntime.FilesPanelCustomIcon runtime) {
        this.runtime = runtime;
    }

    /**
     * Wraps the runtime's icon lookup. The runtime File it returns is stored in a java.io.File
     * slot, which compiles only because JAVARuntime.File extends java.io.File.
     */
    @Override
    public File getIconForFile(final File file) {

        // Stays null unless execute runs the callback before returning, so null means no custom
        // icon.
        final File[] result = {null};

        JavaJar.execute(new Interface() {
            @Override
            public void run() {
                // The runtime side receives a new runtime File built from the absolute path, not
                // the caller's File object.
                JAVARuntime.File icon = runtime.getIconForFile(new JAVARuntime.File(file.getAbsolutePath()));
                result[0] = icon;
            }
        });


        return result[0];
    }

    @Override
    public boolean supportFile(final File file) {
        // Defaults to false, so the file counts as unsupported if the callback never sets it.
        final boolean[] result = {false};

        JavaJar.execute(new Interface() {
            @Override
            public void run() {
                result[0] = runtime.supportFile(new JAVARuntime.File(file.getAbsolutePath()));
            }
        });
        return result[0];
    }
}
