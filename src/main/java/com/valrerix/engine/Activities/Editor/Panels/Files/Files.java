/*
 * Editor panel that shows the loaded project in a two-pane explorer: the left tree lists only
 * directories, and the right pane lists the non-directory entries of the folder on display.
 * onAttach creates the container layout, and onBindView loads the filter settings and wires a
 * FilesExplorer whose listener calls back into the list builders here. updateUIVisible rebuilds
 * both panes when the loaded project name changes. Every builder goes through listFilesAtFolder
 * and differs only by the filter it passes. Clicks and long clicks turn absolute paths into
 * project-relative PFile objects before handing them to FilesUtils or sending an open intent.
 */
package com.valrerix.engine.Activities.Editor.Panels.Files;

import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.valrerix.engine.Activities.Editor.Interface.Intents.OpenFileIntent;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FileExplorer.Data.EElement;
import com.valrerix.engine.Utils.FileExplorer.FilesExplorer;
import com.valrerix.engine.Utils.FileExplorer.Filter.ProjectFilter;
import com.valrerix.engine.Utils.FileExplorer.Listeners.ExplorerListener;
import com.valrerix.engine.Utils.FilePicker.ListFilter;
import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.PFSettings;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class Files extends EditorPanel {

    private LinearLayout parent;

    /**
     * Name of the project the panes were last built for; updateUIVisible compares it with the
     * current name to detect a project switch.
     */
    private String loadedProject;
    private World loadedWorld;
    private FolderElement selectedFolder;
    private int updateDelayFrames = 3;

    private FilesExplorer filesExplorer;
    /**
     * Path of the folder last picked in the left tree, relative to the project location; it is
     * static, so every Files instance shares it.
     */
    public static String selectedDirectoryFolder;
    /**
     * Settings read in onBindView; FilesFilter consults them for each element passed to the
     * project filter.
     */
    private PFSettings pfSettings;
    // Actions of the long-click menu that change the file tree refresh both panes through refresh().
    private final Callbacks callbacks = new Callbacks() {
        @Override
        public void select(PFile file) {
        }

        @Override
        public boolean openFile(PFile file) {
            return FilesUtils.onOpen(file, activity);
        }

        @Override
        public void openClose(PFile file) {
        }

        @Override
        public void refresh() {
            // Rebuilds the left tree from the project root, then reopens the folder the right pane
            // was showing so that its listing is read again.
            filesExplorer.setLeftElements(createRootLeftPanel());
            filesExplorer.openElement(filesExplorer.getDisplayedFolder());
        }

        @Override
        public void destroy(int count) {
        }
    };

    public Files() {
        super(null, "Files");
    }

    @Override
    public void updateUIVisible() {
        // Depends on filesExplorer, which only onBindView creates; the check passes both before
        // any name is recorded and after a different project is loaded.
        if (loadedProject == null || !loadedProject.equals(ProjectController.getLoadedProjectName())) {
            filesExplorer.setLeftElements(createRootLeftPanel());
            // Resets the right pane with setHomeViewContent, so no folder of the previous project
            // stays selected as the displayed folder.
            filesExplorer.setHomeViewContent();
            loadedProject = ProjectController.getLoadedProjectName();
        }
    }

    @Override
    public void onBindView() {
        try {
            // If loading or parsing throws, the stack trace is printed and pfSettings keeps its
            // previous value; a null result is replaced with defaults below.
            pfSettings = new Gson().fromJson(Core.classExporter.loadSettingJson("pf", "pfsettings.config", context), PFSettings.class);
        } catch(Exception e){
            e.printStackTrace();
        }

        if(pfSettings == null){
            pfSettings = new PFSettings();
        }

        // parent is assigned only in onAttach, so onAttach must run before this.
        filesExplorer = new FilesExplorer(parent, activity);
        filesExplorer.setLeftPanelColor(new ColorINT(context.getResources().getColor(R.color.editor3d_v2_panel)));
        filesExplorer.setRightPanelColor(new ColorINT(context.getResources().getColor(R.color.editor3d_v2_semi_panel)));
        filesExplorer.setViewContentSize((int) activity.getResources().getDimension(R.dimen.editor3d_v2_panel_files_content_view_item_width));
        filesExplorer.setSelectedContentElementColor(new ColorINT(context.getResources().getColor(R.color.editor3d_v2_primary)));

        filesExplorer.setProjectFilter(new ProjectFilter() {
            @Override
            public boolean allowElement(EElement element) {
                return FilesFilter.allowElement(element, pfSettings);
            }
        });

        filesExplorer.setExplorerListener(new ExplorerListener() {
            @Override
            public List<EElement> listAtLeftPanel(EElement parent) {
                return listFilesAtFolderInLeftPanel(parent);
            }

            @Override
            public List<EElement> listRootLeftPanel() {
                return createRootLeftPanel();
            }

            @Override
            public List<EElement> listAtDisplayFolder(EElement parent) {
                // A null folder stands for the project root, whose non-directory entries fill the
                // right pane.
                if (parent == null) {
                    return createRootViewContent();
                } else {
                    return createViewContentAtFolder(parent);
                }
            }

            @Override
            public void onLeftSelected(EElement element) {
                filesExplorer.openElement(element);

                if (element instanceof FolderElement) {
                    FolderElement e = (FolderElement) element;
                    // Strips the project location and its slash from the absolute path; for
                    // example, location /p/Game and path /p/Game/Assets/Tex give Assets/Tex.
                    selectedDirectoryFolder = (e.path.replace(ProjectController.getLoadedProjectLocation(context) + "/", ""));
                    onLeftPanelSelected(e);
                }
            }

            @Override
            public void onViewContentSelected(EElement element) {
                String path = element.path.replace(ProjectController.getLoadedProjectLocation(context) + "/", "");
                PFile pFile = new PFile(path, StringUtils.getFileName(element.path));

                if (element instanceof FolderElement)
                    pFile.type = PFile.Type.Directory;

                // Files handed to FilesUtils.onOpen that make it return false are instead sent to
                // the editor as an OpenFileIntent carrying the relative path.
                if (!FilesUtils.onOpen(pFile, activity)) {
                    sendPIntent(new OpenFileIntent(path));
                }
            }

            @Override
            public void onOpenCloseLeftElement(EElement element, boolean opening) {
                if (opening) {
                    // Expanding a tree node also selects it; collapsing a node leaves the
                    // selection as it was.
                    filesExplorer.setSelectedLeftElement(element);
                }
            }

            @Override
            public void onLeftLongClick(EElement element, View view) {
                String path = (element.path.replace(ProjectController.getLoadedProjectLocation(activity) + "/", ""));
                PFile pFile = new PFile(path, StringUtils.getFileName(element.path));

                if (element instanceof FolderElement)
                    pFile.type = PFile.Type.Directory;

                // The panel's callbacks are passed along so that menu actions can open files or
                // rebuild both panes through refresh.
                FilesUtils.FileLongClick(activity, activity, view, pFile, path, callbacks);
            }

            @Override
            public void onContentLongClick(EElement element, View view) {
                String path = (element.path.replace(ProjectController.getLoadedProjectLocation(activity) + "/", ""));
                PFile pFile = new PFile(path, StringUtils.getFileName(element.path));

                if (element instanceof FolderElement)
                    pFile.type = PFile.Type.Directory;

                FilesUtils.FileLongClick(activity, activity, view, pFile, path, callbacks);
            }

        });
        // Called after every setter above, so the explorer is fully configured when its views are
        // built.
        filesExplorer.inflate();
        // Recording the name here keeps the next updateUIVisible from rebuilding the panes a
        // second time.
        loadedProject = ProjectController.getLoadedProjectName();
    }

    private List<EElement> createViewContentAtFolder(EElement element) {
        List<EElement> er = new LinkedList<EElement>();
        // The right pane shows only the non-directory entries of the chosen folder.
        listFilesAtFolder(element.path, er, new ListFilter() {
            @Override
            public boolean include(File file) {
                return !file.isDirectory();
            }
        });
        return er;
    }

    private List<EElement> createRootViewContent() {
        List<EElement> er = new LinkedList<EElement>();
        // With no project loaded (an empty name), both root builders return an empty list.
        if (!ProjectController.getLoadedProjectName().isEmpty()) {
            listFilesAtFolder(ProjectController.getLoadedProjectLocation(context), er, new ListFilter() {
                @Override
                public boolean include(File file) {
                    return !file.isDirectory();
                }
            });
        }
        return er;
    }

    private List<EElement> createRootLeftPanel() {
        List<EElement> er = new LinkedList<EElement>();
        if (!ProjectController.getLoadedProjectName().isEmpty()) {
            // The root of the left tree holds directories only.
            listFilesAtFolder(ProjectController.getLoadedProjectLocation(context), er, new ListFilter() {
                @Override
                public boolean include(File file) {
                    if (file.isDirectory()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        return er;
    }

    /**
     * Lists the subfolders of a tree node when the explorer asks for its children.
     */
    private List<EElement> listFilesAtFolderInLeftPanel(EElement element) {
        List<EElement> er = new LinkedList<EElement>();
        listFilesAtFolder(element.path, er, new ListFilter() {
            @Override
            public boolean include(File file) {
                if (file.isDirectory()) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return er;
    }

    /**
     * Adds one element per entry of path that passes listFilter, in the order File.listFiles
     * gives, which is unspecified. A path that is not a directory clears elementList instead, so
     * callers get an empty result.
     */
    private void listFilesAtFolder(String path, List<EElement> elementList, ListFilter listFilter) {
        File rootFolder = new File(StringUtils.fixPath(path));
        if (!rootFolder.isDirectory()) {
            elementList.clear();
            return;
        }

        // listFiles returns null on an I/O error, which leaves the list as it is.
        File[] sousDossier = rootFolder.listFiles();
        if (sousDossier != null) {
            for (File f : sousDossier) {
                if (f == null) continue;
                if (!listFilter.include(f)) continue;
                if (f.isDirectory()) {
                    FolderElement folderElement;

                    // Directories matching the .meta format take their display name from
                    // StringUtils.getFileName with true rather than the raw name.
                    if (FormatDictionaries.formatMatch(f.getName(), ".meta")) {
                        folderElement = new FolderElement(StringUtils.getFileName(f.getName(), true), f.getAbsolutePath());
                    } else {
                        folderElement = new FolderElement(f.getName(), f.getAbsolutePath());
                    }

                    File[] sousSousDossier = f.listFiles();

                    // haveChildren becomes true only if at least one direct entry passes the same
                    // filter; with the left tree's directory-only filter, a folder holding only
                    // files is marked as having no children.
                    if (sousSousDossier != null && sousSousDossier.length > 0) {
                        folderElement.setHaveChildren(false);

                        // Loop until a matching file is found
                        for (int i = 0; i < sousSousDossier.length; i++) {
                            if (listFilter.include(sousSousDossier[i])) {
                                folderElement.setHaveChildren(true);
                                break;
                            }
                        }
                    } else {
                        folderElement.setHaveChildren(false);
                    }

                    elementList.add(folderElement);
                } else {
                    // Files are created with a null parent folder element.
                    FileElement fileElement = new FileElement(f.getName(), f.getAbsolutePath(), null);
                    // A file counts as having children only when a .meta path built from its
                    // extension-less name exists and holds an entry that passes the filter.
                    String metaName = StringUtils.removeExtension(f.getAbsolutePath()) + ".meta";
                    File metaFile = new File(metaName);

                    if (metaFile.exists()) {
                        // listFiles on a plain file returns null, so a .meta that is not a
                        // directory leaves haveChildren false.
                        File[] sousSousDossier = metaFile.listFiles();

                        if (sousSousDossier != null && sousSousDossier.length > 0) {
                            fileElement.setHaveChildren(false);

                            // Loop until a matching file is found
                            for (int i = 0; i < sousSousDossier.length; i++) {
                                if (listFilter.include(sousSousDossier[i])) {
                                    fileElement.setHaveChildren(true);
                                    break;
                                }
                            }
                        } else {
                            fileElement.setHaveChildren(false);
                        }
                    } else {
                        fileElement.setHaveChildren(false);
                    }
                    elementList.add(fileElement);
                }
            }
        }
    }

    @Override
    public View onAttach() {
        // Inflated without a parent view; the returned layout is the container that filesExplorer
        // is built into.
        parent = (LinearLayout) layoutInflater.inflate(R.layout.vertical_linear_layout_panel, null);
        return parent;
    }

    @Override
    public void onUnbindView() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void engineUpdate(EngineUpdateData data) {

    }

    @Override
    public EditorPanel copy() {
        // Returns a fresh panel that carries none of this instance's fields; the static
        // selectedDirectoryFolder is still shared.
        return new Files();
    }

    private void onLeftPanelSelected(FolderElement e) {

    }
}
