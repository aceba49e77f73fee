/*
 * Holds four static registries of editor extensions: file-panel directory menus, file-panel file
 * menus, file icons, and objects-panel menus. Each add overload appends to the list that matches
 * the argument's static type. Callers then walk a registry by index with its count and at methods,
 * and clear empties all four at once. Entries keep insertion order, and duplicates or nulls are
 * stored as given.
 */
package com.valrerix.engine.Core.Components.JCompiler.JavaInjections;

import com.valrerix.engine.Activities.Editor.Panels.Files.FilesPanelCustomIcon;
import com.valrerix.engine.Activities.Editor.Panels.Files.FilesPanelDirectoryMenu;
import com.valrerix.engine.Activities.Editor.Panels.Files.FilesPanelFileMenu;
import com.valrerix.engine.Activities.Editor.Panels.Objects.ObjectsPanelMenu;

import java.util.LinkedList;
import java.util.List;

/**
 * This class is used to manage the ValreRix Engine Editor injections from the JCompiler.
 */
public class JavaInjections {

    private static final List<FilesPanelDirectoryMenu> FILES_PANEL_DIRECTORY_MENUS = new LinkedList<>();
    private static final List<FilesPanelFileMenu> FILES_PANEL_FILE_MENUS = new LinkedList<>();
    private static final List<FilesPanelCustomIcon> FILES_CUSTOM_ICONS = new LinkedList<>();
    private static final List<ObjectsPanelMenu> OBJECTS_PANEL_MENUS = new LinkedList<>();

    public static void add(FilesPanelDirectoryMenu directoryMenu) {
        FILES_PANEL_DIRECTORY_MENUS.add(directoryMenu);
    }

    public static int filesDirectoryMenuCount() {
        return FILES_PANEL_DIRECTORY_MENUS.size();
    }

    public static FilesPanelDirectoryMenu filesDirectoryMenuAt(int id) {
        // Index must be in 0..filesDirectoryMenuCount()-1; List.get throws
        // IndexOutOfBoundsException otherwise. Each get walks the LinkedList, so indexed iteration
        // costs grow with list size.
        return FILES_PANEL_DIRECTORY_MENUS.get(id);
    }


    public static void add(FilesPanelFileMenu fileMenu) {
        FILES_PANEL_FILE_MENUS.add(fileMenu);
    }

    /**
     * Counts entries of FILES_PANEL_FILE_MENUS, the list filled by add(FilesPanelFileMenu).
     */
    public static int filesDirectoryFileCount() {
        return FILES_PANEL_FILE_MENUS.size();
    }

    public static FilesPanelFileMenu filesDirectoryFileAt(int id) {
        return FILES_PANEL_FILE_MENUS.get(id);
    }


    public static void add(FilesPanelCustomIcon customIcon) {
        FILES_CUSTOM_ICONS.add(customIcon);
    }

    public static int customIconsCount() {
        return FILES_CUSTOM_ICONS.size();
    }

    public static FilesPanelCustomIcon customIconAt(int id) {
        return FILES_CUSTOM_ICONS.get(id);
    }


    public static void add(ObjectsPanelMenu objectsPanelMenu) {
        OBJECTS_PANEL_MENUS.add(objectsPanelMenu);
    }

    public static int objectPanelCount() {
        return OBJECTS_PANEL_MENUS.size();
    }

    public static ObjectsPanelMenu objectPanelAt(int id) {
        return OBJECTS_PANEL_MENUS.get(id);
    }


    /**
     * Drops every registration in all four lists, so the next round of registrations starts from
     * empty.
     */
    public static void clear() {
        FILES_PANEL_DIRECTORY_MENUS.clear();
        FILES_PANEL_FILE_MENUS.clear();
        FILES_CUSTOM_ICONS.clear();
        OBJECTS_PANEL_MENUS.clear();
    }
}
