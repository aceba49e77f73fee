package com.valrerix.engine.Core.Components.ProjectController;

import android.content.Context;

import com.valrerix.engine.Activities.Home.ProjectFolder;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.ClassExporter.ClassExporter;
import com.valrerix.engine.Core.Components.ProjectController.Extends.Deletion.Deletion;
import com.valrerix.engine.Core.Components.ProjectController.Utils.VersionController;
import com.valrerix.engine.Core.Components.ProjectController.Utils.VersionController2Editor;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.ProjectFile.PFile;
import com.valrerix.engine.Utils.ProjectFile.PFileSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Knows which project is loaded and where projects live: each project is a folder of its own
 * under the projects directory of the editor settings. A compiled build loads the marker name
 * COMPILED instead, and its files are then read from the app's assets.
 */
public class ProjectController {
    public static final String COMPILED = "@compiled@";

    private static String loadedProjectName = "";
    private static final VersionController versionController = new VersionController();

    /**
     * The tree last listed by getProjectFiles(Context, PFOptions) for the loaded project; null
     * before that and after a project swap. Every call lists the folder again.
     */
    public static List<PFile> projectFiles;
    public static Deletion deletion = new Deletion();
    public static final List<PublicCallbacks> publicCallbacks = new LinkedList<>();

    public static String getLoadedProjectName() {
        return loadedProjectName;
    }

    public static void setLoadedProjectName(String name) {
        loadedProjectName = name == null ? "" : name;
        projectFiles = null;
    }

    public static String getLoadedProjectLocation() {
        return getLoadedProjectLocation(Main.getContext());
    }

    public static String getLoadedProjectLocation(Context context) {
        if (COMPILED.equals(loadedProjectName)) return ClassExporter.ASSET_TAG + "compiled";
        return getProjectLocation(loadedProjectName, context);
    }

    public static String getProjectLocation(String projectName, Context context) {
        return Core.settingsController.editor.getProjectsDirectory(context) + "/" + projectName;
    }

    public static VersionController getVersionController() {
        return versionController;
    }

    public static void addListener(PublicCallbacks callbacks) {
        synchronized (publicCallbacks) {
            publicCallbacks.add(callbacks);
        }
    }

    /**
     * Makes name the loaded project (its folder is created when missing), loads its version and
     * tells every listener about the swap.
     */
    public static void loadProject(String name, Context context) {
        setLoadedProjectName(name);
        new File(getLoadedProjectLocation(context)).mkdirs();
        versionController.load(context, new VersionController2Editor() {
            @Override
            public void exitZeroEditor() {
                Core.console.logError("Project " + name + " was saved by a newer version of the editor");
            }
        });
        callProjectSwap();
    }

    public static void callProjectSwap() {
        List<PublicCallbacks> list;
        synchronized (publicCallbacks) {
            list = new ArrayList<>(publicCallbacks);
        }
        for (PublicCallbacks callbacks : list) {
            try {
                callbacks.onProjectSwap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the loaded project as the compiled one shipped in the app's assets.
     */
    public static void LoadCompiled() {
        setLoadedProjectName(COMPILED);
    }

    /**
     * One type-0 ProjectFolder for each folder in the projects directory. Size and version are
     * left for the home list to load.
     */
    public static List<ProjectFolder> getHomeProjects(Context context) {
        List<ProjectFolder> projects = new ArrayList<>();
        File[] folders = new File(Core.settingsController.editor.getProjectsDirectory(context)).listFiles();
        if (folders == null) return projects;
        for (File folder : folders) {
            if (folder.isDirectory() && !folder.getName().startsWith(".")) {
                projects.add(new ProjectFolder(folder.getName(), 0, 0, folder, null));
            }
        }
        return projects;
    }

    public static List<PFile> getProjectFiles(Context context, PFOptions options) {
        List<PFile> files = getProjectFiles(context, loadedProjectName, options, 0);
        projectFiles = files;
        return files;
    }

    public static List<PFile> getProjectFiles(Context context, String projectName, PFOptions options) {
        return getProjectFiles(context, projectName, options, 0);
    }

    /**
     * The whole file tree of a project, its top files at tree depth depth (1 when the project
     * itself shows as the root at depth 0).
     */
    public static List<PFile> getProjectFiles(Context context, String projectName, PFOptions options, int depth) {
        if (options == null) options = new PFOptions(PFOptions.Order.Alphabetical, false, false, true, true);
        return listFolder(new File(getProjectLocation(projectName, context)), options, depth, Integer.MAX_VALUE);
    }

    /**
     * The files directly inside folder (a path inside the loaded project), without their
     * children.
     */
    public static List<PFile> getFilesInAFolder(String folder, Context context) {
        // Project paths start with "/" ("/Files/Worlds/World.meta"), as ClassExporter writes them.
        File file = new File(getLoadedProjectLocation(context) + "/" + folder);
        return listFolder(file, new PFOptions(PFOptions.Order.Alphabetical, false, true, true, false), 0, 1);
    }

    private static List<PFile> listFolder(File folder, final PFOptions options, int depth, int maxDepth) {
        List<PFile> result = new LinkedList<>();
        File[] files = folder.listFiles();
        if (files == null || depth >= maxDepth) return result;

        Comparator<File> comparator = options.order == PFOptions.Order.CreationDate
                ? Comparator.comparingLong(File::lastModified)
                : (a, b) -> a.getName().compareToIgnoreCase(b.getName());
        if (options.inverse) comparator = comparator.reversed();
        if (options.foldersOnTop) {
            Comparator<File> byName = comparator;
            comparator = (a, b) -> a.isDirectory() == b.isDirectory() ? byName.compare(a, b) : (a.isDirectory() ? -1 : 1);
        }
        Arrays.sort(files, comparator);

        for (File file : files) {
            if (!options.showHide && file.getName().startsWith(".")) continue;
            if (options.onlyFolders && !file.isDirectory()) continue;

            String name = file.getName();
            if (!options.showExtension && !file.isDirectory() && name.contains(".")) {
                name = name.substring(0, name.lastIndexOf("."));
            }
            PFileSettings settings = new PFileSettings(depth, false);
            if (file.isDirectory()) {
                result.add(new PFile(file.getAbsolutePath(), name, listFolder(file, options, depth + 1, maxDepth), settings, PFile.Type.Directory));
            } else {
                result.add(new PFile(file.getAbsolutePath(), name, settings));
            }
        }
        return result;
    }
}
