package com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles;

import com.valrerix.engine.Utils.FormatDictionaries;

/**
 * Files-panel state shared by the editor: the folder last selected in the panel (project relative,
 * where new files such as saved objects go) and the formats the panel hides.
 */
public class ProjectConfig {
    public static String selectedDirectoryFolder;

    // Meta folders hold what the engine keeps beside a file (imported parts, compiled classes).
    private static final String[] hideFiles = new String[]{FormatDictionaries.BACKUP, ".meta"};
    private static final String[] awaysHideFiles = new String[0];

    /**
     * Formats hidden unless the panel shows hidden files.
     */
    public static String[] getHideFiles() {
        return hideFiles;
    }

    /**
     * Formats hidden even when the panel shows hidden files.
     */
    public static String[] getAwaysHideFiles() {
        return awaysHideFiles;
    }
}
