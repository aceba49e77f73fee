/*
 * Builds the long-press popup menu for an entry in the editor's project file panel and carries out
 * the action the user picks. FileLongClick first adds entries that depend on the file type. It
 * then inflates a folder or file menu resource, merges menu items contributed by JavaInjections
 * providers, and adds them to the popup. When an item is clicked, injected items get the first
 * chance to handle it; otherwise the item's title is matched against the built-in entries, which
 * hand off to CreateFilesUtils, WorldUtils, the model importers, Deletion or the world controller.
 * Many actions then call Callbacks.refresh so the panel can reload, and actions that produce
 * scripts also call Core.jCompiler.recompileAll. onOpen opens a world file once the current work
 * has been saved.
 */
package com.valrerix.engine.Activities.Editor.Panels.Files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Activities.Editor.Extensions.EditorAndroidExtras;
import com.valrerix.engine.Activities.Editor.Extensions.OnFileReturn;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.SnackCore;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.SnackMessage;
import com.valrerix.engine.Core.Components.EventListeners.SaveListener;
import com.valrerix.engine.Core.Components.JCompiler.Interfaces.AttachmentListener;
import com.valrerix.engine.Core.Components.JCompiler.JavaInjections.JavaInjections;
import com.valrerix.engine.Core.Components.ProjectController.Extends.Deletion.Deletion;
import com.valrerix.engine.Core.Components.ProjectController.Extends.Deletion.Listener;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.Engines.Engine.World.WorldUtils;
import com.valrerix.engine.Engines.Utils.Models.Obj.ObjImport;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.PopupMenu.MenuItem;
import com.valrerix.engine.Utils.Project.FileUtils;
import com.valrerix.engine.Utils.ProjectFile.PFile;
import com.valrerix.engine.Utils.RealFilePath;

import java.io.File;
import java.util.LinkedList;

import org.ValreRix.ModelImporter.Blender.Blend;
import org.ValreRix.ModelImporter.D3DS;
import org.ValreRix.ModelImporter.DAE.DAE;
import org.ValreRix.ModelImporter.FBX;

/**
 * Has only static methods and no fields; shared editor state is read through Core and
 * ProjectController rather than stored here.
 */
public class FilesUtils {

    /**
     * Shows the popup anchored on view for pFile and returns at once; all later work happens in
     * the click listener. filePath is used for most file actions and for the injected menus, while
     * pFile.path is used for the target folder, deletion and plugin install, so the two are not
     * interchangeable below. main is the Activity used for dialogs, toasts, the save request and
     * the importers. callbacks may be null, in which case every refresh is skipped.
     */
    public static void FileLongClick(Activity main, Context context, View view, PFile pFile, String filePath, Callbacks callbacks) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        // Model-like types (prefab objects, vertex files, OBJ and the four imported formats) get
        // the copy-to-world entry. Its label comes from a string resource, so the click handler
        // compares the title against that same resource rather than a literal.
        if (pFile.type == PFile.Type.Object || pFile.type == PFile.Type.Vertex || pFile.type == PFile.Type.Obj || pFile.type == PFile.Type.Dae || pFile.type == PFile.Type.Blend || pFile.type == PFile.Type.D3DS || pFile.type == PFile.Type.Fbx) {
            popupMenu.getMenu().add(context.getResources().getString(R.string.activity_editor_pfilelongclick_copyworld));
        }

        // Plugin entries get an install action, which later passes the last segment of the path as
        // the plugin's main name.
        if(pFile.type == PFile.Type.Plugin){
            popupMenu.getMenu().add("Install plugin");
        }

        // Only OBJ files can be extracted. Both entries open CreateFilesUtils.ShowObjExtractPopup;
        // the second also spawns the extracted prefab in the world.
        if (pFile.type == PFile.Type.Obj) {
            popupMenu.getMenu().add("Extract vertex");
            popupMenu.getMenu().add("Extract and copy to world");
        }

        // The imported formats (Dae, Blend, D3DS, Fbx) take the else branch and get the reimport
        // and clear entries. Of the other types, only a Texture gets "Attach to selected", and
        // only while the inspector has a selected game object that is not marked as garbage.
        if (pFile.type != PFile.Type.Dae && pFile.type != PFile.Type.Blend && pFile.type != PFile.Type.D3DS && pFile.type != PFile.Type.Fbx) {
            if (pFile.type == PFile.Type.Texture) {
                if (Core.editor.inspectorConfig.selectedGameObject != null && !Core.editor.inspectorConfig.selectedGameObject.isGarbage()) {
                    popupMenu.getMenu().add("Attach to selected");
                }
            }
        } else {
            popupMenu.getMenu().add("Reimport");
            popupMenu.getMenu().add("Clear imported data");
        }

        // Keeps the merged injected-menu tree so the click listener can map a clicked Android item
        // back to its injected entry. Both branches below assign it, so it reaches the listener
        // non-null.
        MenuItem finalAllMenus = null;
        // Folders inflate the folder menu resource and add import and export entries by literal
        // title. The listener matches these exact strings, so renaming an entry here requires the
        // same change there.
        if (pFile.type == PFile.Type.Directory) {
            popupMenu.getMenuInflater().inflate(R.menu.project_view_long_click_folder, popupMenu.getMenu());
            popupMenu.getMenu().add("Import from Android");
            popupMenu.getMenu().add("Export package");
            popupMenu.getMenu().add("Export package (No Dependency)");

            //Load injections
            MenuItem allMenus = new MenuItem(MenuItem.Type.Folder, "");

            // Builds the absolute path handed to each provider. Collapsing "//" covers a filePath
            // that already starts with a slash: location /proj and filePath /Files give
            // /proj//Files, which becomes /proj/Files. The empty-titled root above starts with
            // childs null, which signals that no provider contributed anything.
            File directoryFolder = new File((ProjectController.getLoadedProjectLocation(context) + "/" + filePath).replace("//", "/"));

            // A provider may return null to stay out of this menu. When a returned top-level item
            // has the same title and type as an existing child, it is merged into that child
            // through mergeChilds instead of being added again. So two providers that each offer a
            // folder of the same name produce one entry. The search stops at the first match, and
            // entries keep the order of provider index.
            for (int i = 0; i < JavaInjections.filesDirectoryMenuCount(); i++) {
                MenuItem newMenu = JavaInjections.filesDirectoryMenuAt(i).getMenuItem(directoryFolder);
                if (newMenu != null) {
                    if (allMenus.childs != null) {

                        boolean foundedMenu = false;
                        for (int i2 = 0; i2 < allMenus.childs.size(); i2++) {
                            MenuItem child = allMenus.childs.get(i2);
                            if (child.tittle.equals(newMenu.tittle) && child.type == newMenu.type) {
                                foundedMenu = true;
                                child.mergeChilds(newMenu.childs);
                                break;
                            }
                        }
                        if (!foundedMenu) {
                            allMenus.childs.add(newMenu);
                        }
                    } else {
                        // The first contribution creates the list, so childs stays null when every
                        // provider returns null.
                        allMenus.childs = new LinkedList<>();
                        allMenus.childs.add(newMenu);
                    }
                }
            }

            // Adds each merged top-level entry to the Android popup through the project's own
            // PopupMenu helper; nothing is added when no provider contributed.
            if (allMenus.childs != null) {
                for (int i = 0; i < allMenus.childs.size(); i++) {
                    com.valrerix.engine.Utils.PopupMenu.PopupMenu.propagateMenuItem(popupMenu, allMenus.childs.get(i));
                }
            }

            finalAllMenus = allMenus;

        } else {
            // Files use the file menu resource. The injection loop below mirrors the folder loop
            // but reads the file providers, still passing the pressed entry's absolute path as
            // directoryFolder.
            popupMenu.getMenuInflater().inflate(R.menu.project_view_long_click_file, popupMenu.getMenu());

            //Load injections
            MenuItem allMenus = new MenuItem(MenuItem.Type.Folder, "");

            File directoryFolder = new File((ProjectController.getLoadedProjectLocation(context) + "/" + filePath).replace("//", "/"));

            // Same null skipping and title-plus-type merging as the folder loop.
            for (int i = 0; i < JavaInjections.filesDirectoryFileCount(); i++) {
                MenuItem newMenu = JavaInjections.filesDirectoryFileAt(i).getMenuItem(directoryFolder);
                if (newMenu != null) {
                    if (allMenus.childs != null) {

                        boolean foundedMenu = false;
                        for (int i2 = 0; i2 < allMenus.childs.size(); i2++) {
                            MenuItem child = allMenus.childs.get(i2);
                            if (child.tittle.equals(newMenu.tittle) && child.type == newMenu.type) {
                                foundedMenu = true;
                                child.mergeChilds(newMenu.childs);
                                break;
                            }
                        }
                        if (!foundedMenu) {
                            allMenus.childs.add(newMenu);
                        }
                    } else {
                        allMenus.childs = new LinkedList<>();
                        allMenus.childs.add(newMenu);
                    }
                }
            }

            if (allMenus.childs != null) {
                for (int i = 0; i < allMenus.childs.size(); i++) {
                    com.valrerix.engine.Utils.PopupMenu.PopupMenu.propagateMenuItem(popupMenu, allMenus.childs.get(i));
                }
            }

            finalAllMenus = allMenus;
        }

        // Final copies so the anonymous listener can capture the file and the merged menu tree.
        final PFile o = pFile;
        final MenuItem fAllMenus = finalAllMenus;

        // Runs on each selection after the popup is shown. State that can change after the menu
        // opens, such as the inspector selection, is read again at click time.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(android.view.MenuItem item) {

                // Injected items are tried first. Each top-level injected entry is asked to find
                // the clicked item, and the first match that has a listener runs it and consumes
                // the click. An injected item without a listener falls through to the title
                // matching below, so its title can trigger a built-in action.
                if (fAllMenus != null && fAllMenus.childs != null) {
                    for (int i = 0; i < fAllMenus.childs.size(); i++) {
                        MenuItem f = fAllMenus.childs.get(i).find(item);
                        if (f != null && f.onSelectedListener != null) {
                            f.onSelectedListener.onSelected();
                            return true;
                        }
                    }
                }

                // Target folder for the create, import and export actions, always ending in "/". A
                // directory uses its own path (Files/Models gives Files/Models/). A file uses its
                // parent (Files/Models/car.obj gives Files/Models/). A file path with no slash
                // makes lastIndexOf return -1, giving an empty folder.
                String folder = o.path + "/";

                if (o.type != PFile.Type.Directory) {
                    folder = o.path.substring(0, o.path.lastIndexOf("/") + 1);
                }

                // Dispatch works by title and the first matching branch wins. Literal titles must
                // equal the text that was added to the menu; resource-backed titles are compared
                // to the same string resource.
                if (item.getTitle().equals("Attach to selected")) {
                    // Does nothing if the selection was cleared between showing the menu and the
                    // click. For a Java file, the class named by the file is attached as a new
                    // component through the compiler. This method adds the title itself only for
                    // textures, so the Java branch runs only when an inflated or injected menu
                    // supplies it.
                    if (Core.editor.inspectorConfig.selectedGameObject != null) {

                        if (o.type == PFile.Type.Java) {
                            // The error callback may arrive on any thread, so the dialog is built
                            // and shown inside runOnUiThread on main. No success handler is given.
                            Core.jCompiler.tryAttachClassHasNewComponent(Core.editor.inspectorConfig.selectedGameObject, StringUtils.getFileName(filePath, true), new AttachmentListener() {
                                public void onError(String warn) {
                                    main.runOnUiThread(new Runnable() {
                                        public void run() {
                                            SweetAlertDialog s = new SweetAlertDialog(main, SweetAlertDialog.ERROR_TYPE);
                                            s.setTitle("Ops!");
                                            s.setContentText(warn);
                                            s.setConfirmText("Ok");
                                            s.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    s.dismissWithAnimation();
                                                }
                                            });
                                            s.show();

                                        }
                                    });
                                }
                            });
                        } else if (o.type == PFile.Type.Texture) {
                            // findComponent and the cast sit inside a try, so any exception,
                            // including a failed cast, leaves mr null. That produces the "No
                            // ModelRenderer found" toast instead of a crash.
                            ModelRenderer mr = null;
                            try {
                                mr = (ModelRenderer) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.ModelRenderer);
                            } catch (Exception e) {

                            }

                            if (mr != null) {
                                if (mr.material != null) {
                                    // Stores the texture as a project-relative path by removing
                                    // the project location plus "/" from filePath:
                                    // /proj/Textures/wood.png becomes Textures/wood.png. A
                                    // filePath that does not contain that prefix is passed
                                    // unchanged. The slot name "Texture" is fixed.
                                    mr.material.setTextureFile("Texture", filePath.replace(ProjectController.getLoadedProjectLocation(context) + "/", ""));
                                } else {
                                    Toast.makeText(main, "No Material in ModelRenderer found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(main, "No ModelRenderer found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_copyworld))) {
                    // Prefab objects are loaded as prefabs, and vertex and OBJ files go through
                    // loadObj. In both cases the spawned name is getFileName of filePath with the
                    // flag true.
                    if (o.type == PFile.Type.Object) {
                        WorldUtils.loadPrefab(StringUtils.getFileName(filePath, true), filePath);
                    } else if (o.type == PFile.Type.Vertex || o.type == PFile.Type.Obj) {
                        WorldUtils.loadObj(StringUtils.getFileName(filePath, true), filePath);
                    } else if (o.type == PFile.Type.Dae) {

                        // Imported formats keep their converted output in a sibling folder named
                        // after the file path without its extension plus ".meta/" (Models/car.dae
                        // maps to Models/car.meta/ when removeExtension strips ".dae"). Every file
                        // there whose extension matches the OBJECT format dictionary is loaded as
                        // a prefab, so several matches spawn several objects. If the folder is
                        // missing, holds no match, or listing throws (a null from listFiles ends
                        // the loop through the catch), loaded stays false and the source file is
                        // imported instead.
                        boolean loaded = false;
                        String folderFile = StringUtils.removeExtension(filePath) + ".meta/";

                        File metaFolder = new File(ProjectController.getLoadedProjectLocation(context) + "/" + folderFile);
                        if (metaFolder.exists()) {
                            //Get model
                            try {
                                File[] folderFiles = metaFolder.listFiles();
                                for (File f : folderFiles) {
                                    if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(f.getAbsolutePath()), FormatDictionaries.OBJECT)) {

                                        WorldUtils.loadPrefab(StringUtils.getFileName(f.getAbsolutePath(), true), folderFile + f.getName());
                                        loaded = true;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        // Fallback import when nothing could be loaded. The last argument true
                        // here, versus false under Reimport, is the only difference between the
                        // two calls.
                        if (!loaded) {
                            //Import
                            DAE.importFile(filePath, main, true);
                        }

                    } else if (o.type == PFile.Type.Blend) {

                        // Same meta-folder lookup as the Dae branch, falling back to
                        // Blend.importFile.
                        boolean loaded = false;
                        String folderFile = StringUtils.removeExtension(filePath) + ".meta/";

                        File metaFolder = new File(ProjectController.getLoadedProjectLocation(context) + "/" + folderFile);
                        if (metaFolder.exists()) {
                            //Get model
                            try {
                                File[] folderFiles = metaFolder.listFiles();
                                for (File f : folderFiles) {
                                    if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(f.getAbsolutePath()), FormatDictionaries.OBJECT)) {

                                        WorldUtils.loadPrefab(StringUtils.getFileName(f.getAbsolutePath(), true), folderFile + f.getName());
                                        loaded = true;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        if (!loaded) {
                            //Import
                            Blend.importFile(filePath, main, true);
                        }

                    } else if (o.type == PFile.Type.D3DS) {

                        // Same meta-folder lookup, falling back to D3DS.importFile.
                        boolean loaded = false;
                        String folderFile = StringUtils.removeExtension(filePath) + ".meta/";

                        File metaFolder = new File(ProjectController.getLoadedProjectLocation(context) + "/" + folderFile);
                        if (metaFolder.exists()) {
                            //Get model
                            try {
                                File[] folderFiles = metaFolder.listFiles();
                                for (File f : folderFiles) {
                                    if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(f.getAbsolutePath()), FormatDictionaries.OBJECT)) {

                                        WorldUtils.loadPrefab(StringUtils.getFileName(f.getAbsolutePath(), true), folderFile + f.getName());
                                        loaded = true;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        if (!loaded) {
                            //Import
                            D3DS.importFile(filePath, main, true);
                        }

                    } else if (o.type == PFile.Type.Fbx) {

                        // Same meta-folder lookup. Unlike the other three fallbacks, the FBX
                        // importer here receives context rather than main.
                        boolean loaded = false;
                        String folderFile = StringUtils.removeExtension(filePath) + ".meta/";

                        File metaFolder = new File(ProjectController.getLoadedProjectLocation(context) + "/" + folderFile);
                        if (metaFolder.exists()) {
                            //Get model
                            try {
                                File[] folderFiles = metaFolder.listFiles();
                                for (File f : folderFiles) {
                                    if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(f.getAbsolutePath()), FormatDictionaries.OBJECT)) {

                                        WorldUtils.loadPrefab(StringUtils.getFileName(f.getAbsolutePath(), true), folderFile + f.getName());
                                        loaded = true;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        if (!loaded) {
                            //Import
                            FBX.importFile(filePath, context, true);
                        }

                    }
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_open))) {
                    // onOpen handles only worlds and its boolean result is ignored here, so
                    // choosing this entry for any other type does nothing.
                    onOpen(o, main);
                } else if (item.getTitle().equals("Install plugin")) {
                    // The plugin name is the last path segment, so Plugins/Lights gives Lights. A
                    // path without "/" yields the whole path, since lastIndexOf returns -1 and the
                    // substring starts at zero.
                    String mainName = o.path.substring(o.path.lastIndexOf("/") + 1);
                    CreateFilesUtils.installPlugin(context, o.path, mainName);
                } else if (item.getTitle().equals("Extract vertex")) {
                    // A successful extraction refreshes the panel; errors are ignored.
                    if (o.type == PFile.Type.Obj) {
                        CreateFilesUtils.ShowObjExtractPopup(context, filePath, new PopupCallbacks() {
                            public void onSuccess(String value) {
                                if (callbacks != null)
                                    callbacks.refresh();
                            }

                            public void onError() {

                            }
                        });
                    }
                } else if (item.getTitle().equals("Reimport")) {
                    // Calls the same importers as the copy-to-world fallback, but with false as
                    // the last argument and without checking the meta folder first.
                    if (o.type == PFile.Type.Dae) {
                        DAE.importFile(filePath, main, false);
                    } else if (o.type == PFile.Type.Blend) {
                        Blend.importFile(filePath, main, false);
                    } else if (o.type == PFile.Type.D3DS) {
                        D3DS.importFile(filePath, main, false);
                    } else if (o.type == PFile.Type.Fbx) {
                        FBX.importFile(filePath, main, false);
                    }
                } else if (item.getTitle().equals("Clear imported data")) {
                    // Deletes the whole meta folder of an imported model. The panel is refreshed
                    // whether deletion succeeds or fails, and nothing happens when the folder does
                    // not exist.
                    if (o.type == PFile.Type.Dae || o.type == PFile.Type.Blend || o.type == PFile.Type.D3DS || o.type == PFile.Type.Fbx) {
                        String folderFile = StringUtils.removeExtension(filePath) + ".meta/";
                        File metaFolder = new File(ProjectController.getLoadedProjectLocation(context) + "/" + folderFile);
                        if (metaFolder.exists()) {
                            Deletion.DodeleteFile(metaFolder, new Listener() {
                                public void onSucess() {

                                    if (callbacks != null)
                                        callbacks.refresh();

                                }

                                public void onError() {
                                    if (callbacks != null)
                                        callbacks.refresh();
                                }

                                public void onFileDeleted() {

                                }
                            });
                        }

                    }
                } else if (item.getTitle().equals("Extract and copy to world")) {
                    // After a successful extraction, the prefab is loaded from the model folder
                    // that ObjImport reports for this file, named after the file plus ".go". For a
                    // file named car, that is the model folder followed by /car.go. On error
                    // nothing is loaded.
                    CreateFilesUtils.ShowObjExtractPopup(context, filePath, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();

                            String fileName = StringUtils.getFileName(filePath, true);

                            WorldUtils.loadPrefab(fileName, ObjImport.getModelFolder(filePath) + "/" + fileName + ".go");
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("Extract all OBJ files")) {
                    // Extracts OBJ files from the target folder. The title is not added by this
                    // method, so it must come from the inflated or injected menu.
                    CreateFilesUtils.ShowObjExtractFromFolderPopup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_folder))) {
                    // Creates a folder inside the target folder and refreshes the panel on both
                    // success and error.
                    CreateFilesUtils.ShowNewFolderPopup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                        }

                        public void onError() {
                            if (callbacks != null)
                                callbacks.refresh();
                        }
                    });
                } else if (item.getTitle().equals("Import from Android")) {
                    // Copies a file chosen with the Android picker into the target folder. Nothing
                    // happens when main is null, and the picker opens only after requestSave
                    // reports success.
                    final String fFolder = folder;
                    // folderNonRoot is used only in the toast. It drops the project location plus
                    // "/" when the folder contains it.
                    final String folderNonRoot = fFolder.replace(ProjectController.getLoadedProjectLocation(context) + "/", "");
                    if (main != null)
                        Core.eventListeners.requestSave(main, new SaveListener() {
                            public void onSuccess(Activity main) {
                                EditorAndroidExtras.openFilePicking(main, new OnFileReturn() {
                                    @Override
                                    public void onSuccess(int requestCode, int resultCode, Intent data, Activity baseActivity) {
                                        // data is null when the picker returns no result, which
                                        // ends the handler silently.
                                        if (data != null) {
                                            Uri uri = data.getData();

                                            // Grants this package read access to the picked URI
                                            // before it is copied.
                                            main.grantUriPermission("com.valrerix.engine", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            String uriPath = uri.getPath();

                                            // The URI path is kept when it contains a dot or the
                                            // projects segment. When it is null, or has neither,
                                            // RealFilePath.getPath resolves a path from the URI
                                            // instead. That path only supplies the name of the
                                            // copy and the toast text.
                                            if (uriPath == null || (!uriPath.contains(".") && !uriPath.contains("external_files_files/ValreRix/Projects"))) {
                                                uriPath = RealFilePath.getPath(context, uri);
                                            }

                                            // The folder already ends with "/", so joining
                                            // produces a double slash that is then collapsed:
                                            // Files/Img/ plus a.png gives Files/Img//a.png, then
                                            // Files/Img/a.png. The copy itself reads from the URI,
                                            // not from uriPath.
                                            String newMaterialPath = fFolder + "/" + StringUtils.getFileName(uriPath);
                                            if (newMaterialPath.contains("//")) {
                                                newMaterialPath = newMaterialPath.replace("//", "/");
                                            }


                                            // The boolean from importUri chooses between a toast
                                            // naming the file and its destination folder, and a
                                            // failure toast.
                                            if (EditorAndroidExtras.importUri(uri, newMaterialPath, main)) {
                                                Toast.makeText(main, "(" + StringUtils.getFileName(uriPath) + ") copied to (" + folderNonRoot + ") folder", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(main, "failed to import image", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    }
                                });
                            }

                            public void onError(Activity baseActivity) {

                            }
                        });
                } else if (item.getTitle().equals("Create ITJar")) {
                    // The jar and export actions pass the folder with the project location
                    // removed, so /proj/Files/Pack/ with location /proj becomes /Files/Pack/. None
                    // of them refresh the panel; they only toast the outcome.
                    CreateFilesUtils.CreateITJar(main, folder.replace(ProjectController.getLoadedProjectLocation(context), ""), false, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (item.getTitle().equals("Export package")) {
                    // true here and false in the next branch match the plain and "No Dependency"
                    // titles. The same pairing holds for the folder-children and file-children
                    // exports below.
                    CreateFilesUtils.ShowExportPopup(main, folder.replace(ProjectController.getLoadedProjectLocation(context), ""), true, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (item.getTitle().equals("Export package (No Dependency)")) {
                    CreateFilesUtils.ShowExportPopup(main, folder.replace(ProjectController.getLoadedProjectLocation(context), ""), false, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (item.getTitle().equals("Export all folders packages")) {
                    // The four export branches that follow pass context instead of main. They
                    // differ only in which CreateFilesUtils exporter they call and in the
                    // dependency flag.
                    CreateFilesUtils.ShowExportFolderChildsPopup(context, folder.replace(ProjectController.getLoadedProjectLocation(context), ""), true, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (item.getTitle().equals("Export all folders packages (No Dependency)")) {
                    CreateFilesUtils.ShowExportFolderChildsPopup(context, folder.replace(ProjectController.getLoadedProjectLocation(context), ""), false, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (item.getTitle().equals("Export all files packages")) {
                    CreateFilesUtils.ShowExportFolderChildFilesPopup(context, folder.replace(ProjectController.getLoadedProjectLocation(context), ""), true, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (item.getTitle().equals("Export all files packages (No Dependency)")) {
                    CreateFilesUtils.ShowExportFolderChildFilesPopup(context, folder.replace(ProjectController.getLoadedProjectLocation(context), ""), false, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_java))) {
                    // Script-producing creators refresh the panel and then call recompileAll. The
                    // same pair runs for ThermalFlow, NodeScript, the shader kinds, camera filters
                    // and modules, while their errors are ignored.
                    CreateFilesUtils.ShowNewJavaPopup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                            Core.jCompiler.recompileAll();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("ThermalFlow")) {
                    CreateFilesUtils.ShowNewThermalFlowPopup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                            Core.jCompiler.recompileAll();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("NodeScript")) {
                    CreateFilesUtils.ShowNewNS2Popup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                            Core.jCompiler.recompileAll();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("Creation utility")) {
                    // Unlike the other creators, the creation utility always targets Shaders/
                    // rather than the pressed folder.
                    CreateFilesUtils.ShowNewShaderUtilityPopup(context, "Shaders/", new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                            Core.jCompiler.recompileAll();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("MaterialShader")) {
                    CreateFilesUtils.ShowNewShaderPopup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                            Core.jCompiler.recompileAll();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("WorldShader")) {
                    CreateFilesUtils.ShowNewWorldShaderPopup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                            Core.jCompiler.recompileAll();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("CameraFilter")) {
                    CreateFilesUtils.ShowNewCameraFilterPopup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                            Core.jCompiler.recompileAll();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("VertexShader")) {
                    CreateFilesUtils.ShowNewVertexShaderPopup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                            Core.jCompiler.recompileAll();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("FragmentShader")) {
                    CreateFilesUtils.ShowNewFragmentShaderPopup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                            Core.jCompiler.recompileAll();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_module))) {
                    // The boolean separates the plain new-module entry (false) from the
                    // module-example entry (true).
                    CreateFilesUtils.ShowNewModulePopup(context, folder, false, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                            Core.jCompiler.recompileAll();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_module_example))) {
                    CreateFilesUtils.ShowNewModulePopup(context, folder, true, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                            Core.jCompiler.recompileAll();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_material))) {
                    // Asset creators (material, animation, HPOP, TerrainData, Texture and world)
                    // only refresh the panel and do not recompile.
                    CreateFilesUtils.ShowMaterialPopup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_animation))) {
                    CreateFilesUtils.ShowAnimationPopup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("HPOP")) {
                    CreateFilesUtils.ShowHPOPPopup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("TerrainData")) {
                    CreateFilesUtils.ShowTerrainData2Popup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals("Texture")) {
                    CreateFilesUtils.ShowTexturepopup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_world))) {
                    CreateFilesUtils.ShowNewWorldPopup(context, folder, new PopupCallbacks() {
                        public void onSuccess(String value) {
                            if (callbacks != null)
                                callbacks.refresh();
                        }

                        public void onError() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_delete))) {
                    // Deletion receives the project location joined with o.path, while the Java
                    // cleanup below works from filePath.
                    final String ff = ProjectController.getLoadedProjectLocation(context) + "/" + o.path;
                    Deletion.askDeleteFile(context, ff, new Listener() {
                        public void onSucess() {

                            if (callbacks != null)
                                callbacks.refresh();

                            // After a Java file is deleted, its sibling meta folder is removed
                            // too: replacing ".java" with ".meta/" turns Scripts/Player.java into
                            // Scripts/Player.meta/. When DodeleteFile reports success, the folder
                            // itself is also deleted. All scripts are then recompiled whether or
                            // not a meta folder existed. Non-Java deletions only refresh the
                            // panel.
                            if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(filePath), FormatDictionaries.JAVA)) {
                                File metaJavaFolder = new File(ProjectController.getLoadedProjectLocation(context) + "/" + filePath.replace(".java", ".meta/"));
                                if (metaJavaFolder.exists()) {
                                    if (Deletion.DodeleteFile(metaJavaFolder, null)) {
                                        try {
                                            metaJavaFolder.delete();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                                Core.jCompiler.recompileAll();
                            }
                        }

                        public void onError() {

                        }

                        public void onFileDeleted() {

                        }
                    });
                } else if (item.getTitle().equals(context.getResources().getString(R.string.activity_editor_refactor_duplicate))) {
                    // Folders are refused with a snackbar. For files, the duplicate popup receives
                    // empty callbacks, so no refresh is triggered from here afterwards.
                    if (o.type == PFile.Type.Directory) {
                        SnackCore.addMessage(new SnackMessage("Duplicating folders are not supported yet.", "Refactor", R.drawable.close_square, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    } else {
                        CreateFilesUtils.ShowDuplicatePopup(context, o.path, new PopupCallbacks() {
                            public void onSuccess(String value) {

                            }

                            public void onError() {

                            }
                        });
                    }
                }
                // Every click is reported as handled, including titles that match no branch.
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Opens a project file from the menu. Only World files are handled, and for them the method
     * returns true; any other type returns false with no side effects. The world is loaded only
     * after requestSave succeeds. A failed save shows a toast and loads nothing.
     */
    public static boolean onOpen(PFile o, Activity activity) {
        if (o.type == PFile.Type.World) {
            Core.eventListeners.requestSave(activity, new SaveListener() {
                public void onSuccess(Activity main) {

                    // Makes the path project-relative with a leading slash, then splits it into
                    // folder and name. With location /proj and path /proj/Files/Worlds/Main.world,
                    // the relative path is /Files/Worlds/Main.world, the folder is /Files/Worlds/
                    // and the name is Main.world. The name is obtained by removing the folder
                    // string, and replace removes every occurrence of it.
                    String worldPathInProject = o.path.replace(ProjectController.getLoadedProjectLocation(activity) + "/", "");
                    worldPathInProject = "/" + worldPathInProject;

                    String worldFolder = worldPathInProject.substring(0, worldPathInProject.lastIndexOf("/") + 1);
                    String worldName = worldPathInProject.replace(worldFolder, "");

                    Toast.makeText(main, "The world will be loaded, please wait a second.", Toast.LENGTH_SHORT).show();
                    // If loading fails, onFailed writes a default scene named World into
                    // /Files/Worlds/ through FileUtils.makeScene. It then returns a World
                    // describing World.world in that folder with createExampleWhenOpen set, and
                    // loadWorldAsync decides how that World is used.
                    Core.worldController.loadWorldAsync(worldFolder, worldName, true, new WorldController.LoadListener() {
                        public World onFailed() {

                            FileUtils.makeScene("/Files/Worlds/", "World", activity);

                            World example = new World();
                            example.fileName = "World.world";
                            example.folder = "/Files/Worlds/";
                            example.createExampleWhenOpen = true;

                            return example;
                        }
                    });
                }

                public void onError(Activity main) {
                    Toast.makeText(main, "Failed to save current world.", Toast.LENGTH_SHORT).show();
                }
            });
            return true;
        }
        return false;
    }
}
