/*
 * Builds and handles the long-press popup menu for one entry of the project file browser, and
 * holds the default open action for such an entry. FileLongClick fills a PopupMenu in three
 * stages: an "Open with" submenu built from the context menus that loaded editor modules declare,
 * then items picked by the entry's PFile.Type, then a folder or file menu resource. It then
 * installs a single click listener that routes each click first by group id and then by item
 * title. Most actions hand off to ProjectViewUtils popups or to the global Core singletons, and on
 * success they ask the caller's Callbacks to refresh the listing. onOpen first offers the entry to
 * the caller and otherwise routes it by type to the script editor, node editor, world loader,
 * folder toggle, texture selection or material selection.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles;

import JAVARuntime.ContextMenu;
import JAVARuntime.ModuleConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.valrerix.engine.Activities.Editor.Core.EditorCore;
import com.valrerix.engine.Activities.Editor.Extensions.EditorAndroidExtras;
import com.valrerix.engine.Activities.Editor.Extensions.OnFileReturn;
import com.valrerix.engine.Activities.Editor.Modules.Core.Module;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.SnackCore;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.SnackMessage;
import com.valrerix.engine.Core.Components.EventListeners.SaveListener;
import com.valrerix.engine.Core.Components.JCompiller.AttachmentListener;
import com.valrerix.engine.Core.Components.ProjectController.Extends.Deletion.Listener;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.MagicScript.MSCompiled;
import com.valrerix.engine.Engines.Engine.Material.MaterialManager;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.World.WorldUtils;
import org.ValreRix.ModelImporter.DAE.DAE;
import com.valrerix.engine.Engines.Utils.Models.Obj.ObjImport;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ProjectFile.PFile;
import com.valrerix.engine.Utils.RealFilePath;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.io.File;

/**
 * Has only static methods and no fields of its own; every shared value it reads or writes lives in
 * Core, EditorCore or ProjectConfig.
 */
public class ProjectFilesUtils {

    /**
     * pFile.path is treated as an absolute path, because the loaded project location is stripped
     * from it. pFileFormatedPath is appended to that location in several branches, so it is read
     * as project-relative. finalName is the object name given to WorldUtils when a model or prefab
     * is copied into the world. callbacks may be null inside the click handler, where every use is
     * guarded.
     */
    public static void FileLongClick(Activity activity, Context context, View view, PFile pFile, String pFileFormatedPath, String finalName, Callbacks callbacks){
        // The menu is anchored to the pressed view and filled completely before it is shown at the
        // end of the method.
        PopupMenu popupMenu = new PopupMenu(context, view);

        // ===========================================================================
        // Others contexts
        // ===========================================================================

        //OPEN WITH
        SubMenu openWith = popupMenu.getMenu().addSubMenu("Open with");

        // Records whether any module item landed in the submenu; if none did, the empty submenu is
        // removed after the loop.
        boolean isAdded = false;

        // The loop visits every module and every entry in its contextMenus list. The list holds
        // plain Objects, so each entry is filtered by instanceof before it is cast.
        for(Module module : EditorCore.getAllModules()){
            ModuleConfig moduleConfig = module.getConfigs();

            if(moduleConfig != null && moduleConfig.contextMenus != null){
                for(Object o : moduleConfig.contextMenus){
                    if(o instanceof ContextMenu){

                        ContextMenu cmm = (ContextMenu) o;

                        if(cmm != null){
                            // An entry qualifies only when FormatDictionaries.formatMatch accepts
                            // this file's extension against the entry's declared format.
                            if(FormatDictionaries.formatMatch(StringUtils.getExtensionName(pFile.getPath()), cmm.getFileFormat())){
                                // Only context menus whose type equals 336 are added to "Open
                                // with"; entries of any other type are ignored here.
                                if(cmm.getType() == 336){

                                    String buttonName = cmm.getButtonname();

                                    // A null or empty button name falls back to the module's
                                    // title, so every added item has a visible label.
                                    if(buttonName == null || buttonName.isEmpty()){
                                        buttonName = module.getTittle();
                                    }

                                    // Group 4684 marks module items so the click handler can
                                    // recognise them before any title matching. The item id is the
                                    // context menu's own id, and the handler uses it to find the
                                    // same entry again.
                                    openWith.add(4684, cmm.getItemID(), 0, buttonName);

                                    isAdded = true;
                                }
                            }

                        }
                    }
                }
            }
        }

        if(!isAdded){
            // This runs while the submenu's host item is still the only top-level item in the
            // menu, so removing by its id cannot hit any item added later.
            popupMenu.getMenu().removeItem(openWith.getItem().getItemId());
        }


        // ===========================================================================
        // Others
        // ===========================================================================

        if(pFile.type == PFile.Type.Object || pFile.type == PFile.Type.Vertex || pFile.type == PFile.Type.Obj || pFile.type == PFile.Type.Dae) {
            // The title comes from a string resource and is compared with the same resource in the
            // click handler, so both places always agree.
            popupMenu.getMenu().add(context.getResources().getString(R.string.activity_editor_pfilelongclick_copyworld));
        }

        if(pFile.type == PFile.Type.Plugin){
            popupMenu.getMenu().add("Install plugin");
        }

        if (pFile.type == PFile.Type.Obj) {
            popupMenu.getMenu().add("Extract vertex");
            popupMenu.getMenu().add("Extract and copy to world");
        }

        if (pFile.type == PFile.Type.Dae) {
            popupMenu.getMenu().add("Reimport");
            popupMenu.getMenu().add("Clear imported data");
        }

        // "Attach to selected" is offered only when a selected game object exists and is not
        // marked as garbage.
        if(pFile.type == PFile.Type.MagicScript || pFile.type == PFile.Type.NodeScript || pFile.type == PFile.Type.Java){
            if(Core.editor.inspectorConfig.selectedGameObject != null && !Core.editor.inspectorConfig.selectedGameObject.isGarbage()){
                popupMenu.getMenu().add("Attach to selected");
            }
        }

        // Textures reuse the same "Attach to selected" title, so the click handler tells scripts
        // and textures apart by pFile.type, not by title.
        if(pFile.type == PFile.Type.Texture){
            if(Core.editor.inspectorConfig.selectedGameObject != null && !Core.editor.inspectorConfig.selectedGameObject.isGarbage()){
                popupMenu.getMenu().add("Attach to selected");
            }
        }


        // ===========================================================================
        // Inflate
        // ===========================================================================
        if(pFile.type == PFile.Type.Directory){
            // Folders get the folder menu resource plus three items added by title, and files get
            // the file menu resource. Titles matched below but never added in this method, such as
            // "Extract all OBJ files", "HPOP" or "Texture", can only come from these inflated
            // resources.
            popupMenu.getMenuInflater().inflate(R.menu.project_view_long_click_folder, popupMenu.getMenu());
            popupMenu.getMenu().add("Import from Android");
            popupMenu.getMenu().add("Export package");
            popupMenu.getMenu().add("Export package (No Dependency)");
        }else {
            popupMenu.getMenuInflater().inflate(R.menu.project_view_long_click_file, popupMenu.getMenu());
        }


        // ===========================================================================
        // Click
        // ===========================================================================
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // This is worked out on each click. For a directory it is the path plus a slash;
                // for a file it is the parent folder with a trailing slash.
                String currentProjectPath = pFile.path + "/";

                if(pFile.type != PFile.Type.Directory){
                    // Example: "/p/Proj/Models/car.obj" keeps everything up to and including the
                    // last slash, giving "/p/Proj/Models/". A directory "/p/Proj/Models" gives
                    // "/p/Proj/Models/" from the line above.
                    currentProjectPath = pFile.path.substring(0, pFile.path.lastIndexOf("/") + 1);
                }

                // The group id is checked before any title, so a module button that happens to
                // share a title with a built-in item still goes to its module.
                int groupId = menuItem.getGroupId();

                //OPEN CONTEXT MENU
                if(groupId == 4684){
                    int itemID = menuItem.getItemId();

                    // The break below ends only the scan of one module's menus. Later modules are
                    // still scanned, so every module whose context menu carries the clicked item
                    // id receives the file.
                    for(Module module : EditorCore.getAllModules()){
                        ModuleConfig moduleConfig = module.getConfigs();

                        if(moduleConfig != null && moduleConfig.contextMenus != null){
                            for(Object o : moduleConfig.contextMenus){
                                if(o instanceof ContextMenu){
                                    ContextMenu cmm = (ContextMenu) o;

                                    if(cmm != null && cmm.getItemID() == itemID){
                                        // The module is brought into focus before it is asked to
                                        // open the file.
                                        if(EditorCore.editorCallbacks != null)EditorCore.editorCallbacks.requestFocus(module);

                                        // Removes the project location and its slash to get a
                                        // project-relative path. If the path is already relative,
                                        // replace finds nothing and the string stays unchanged.
                                        String currentProjectFile = pFileFormatedPath.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");

                                        JAVARuntime.PFile runtimeFile = new JAVARuntime.PFile(currentProjectFile);
                                        module.openFile(runtimeFile);

                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Module clicks are reported as handled whether or not any entry matched the
                    // item id.
                    return true;
                }

                // ===========================================================================
                // Others contexts
                // ===========================================================================
                if(menuItem.getTitle().equals("Attach to selected")){
                    // Only null is checked here; the garbage state was checked when the menu was
                    // built.
                    if(Core.editor.inspectorConfig.selectedGameObject != null) {
                        if(pFile.type == PFile.Type.Java){
                            // For Java files the class name is the file name produced by
                            // getFileName(path, true). Failures come back through the listener.
                            Core.jCompiller.tryAttachClassHasNewComponent(Core.editor.inspectorConfig.selectedGameObject, StringUtils.getFileName(pFileFormatedPath, true), new AttachmentListener() {
                                @Override
                                public void onError(String error) {
                                    // The error dialog is posted through runOnUiThread, so the
                                    // listener may be called from any thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                                            dialog.setTitle("Ops!");
                                            dialog.setContentText(error);
                                            dialog.setConfirmText("Ok");
                                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    dialog.dismissWithAnimation();
                                                }
                                            });
                                            dialog.show();
                                        }
                                    });
                                }
                            });
                        }else if(pFile.type == PFile.Type.MagicScript || pFile.type == PFile.Type.NodeScript){
                            // Stays null if loading or parsing fails, in which case nothing is
                            // attached.
                            NodeScript scriptToAdd = null;

                            if(pFile.type == PFile.Type.NodeScript){
                                // The node script's JSON is read straight from the clicked file
                                // and parsed with Gson. Its type is set afterwards, whatever the
                                // JSON held.
                                String nodeJson = Core.classExporter.loadJson(pFileFormatedPath, context);
                                scriptToAdd = new Gson().fromJson(nodeJson, NodeScript.class);

                                if(scriptToAdd != null) scriptToAdd.type = NodeScript.Type.NodeScript;
                            }else if(pFile.type == PFile.Type.MagicScript){
                                // A MagicScript is read from its compiled companion, the same path
                                // with "c" appended (for example "Scripts/a.ext" becomes
                                // "Scripts/a.extc"). Only the first script in that file's list is
                                // used.
                                String msJson = Core.classExporter.loadJson(pFileFormatedPath + "c", context);
                                MSCompiled cc = new Gson().fromJson(msJson, MSCompiled.class);

                                if(cc != null && cc.scripts != null && cc.scripts.size() > 0) {
                                    scriptToAdd = cc.scripts.get(0);
                                    scriptToAdd.type = NodeScript.Type.MagicScript;
                                }
                            }

                            // folder, fileName and enabled are filled in before the script goes
                            // into the selected object's ToAddScripts list.
                            if(scriptToAdd != null){
                                scriptToAdd.folder = StringUtils.getFileFolder(pFileFormatedPath);
                                scriptToAdd.fileName = StringUtils.getFileName(pFileFormatedPath);
                                scriptToAdd.enabled = true;
                                Core.editor.inspectorConfig.selectedGameObject.getObjectScripts().ToAddScripts.add(scriptToAdd);
                            }
                        }else if(pFile.type == PFile.Type.Texture){
                            ModelRenderer modelRenderer = null;

                            try{
                                // Any exception here, including a ClassCastException if the found
                                // component is not a ModelRenderer, leaves the value null and
                                // leads to the "No ModelRenderer found" toast.
                                modelRenderer = (ModelRenderer) Core.editor.inspectorConfig.selectedGameObject.getObjectComponents().findComponent(Component.Type.ModelRenderer);
                            }catch (Exception ingore){}

                            if(modelRenderer != null){
                                if(modelRenderer.material != null){
                                    String currentProjectFile = pFileFormatedPath.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");
                                    // The texture is stored in the material's "Texture" slot by
                                    // its project-relative path.
                                    modelRenderer.material.setTextureFile("Texture", currentProjectFile);
                                }else {
                                    Toast.makeText(activity, "No Material in ModelRenderer found", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(activity, "No ModelRenderer found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }else

                // COPY TO WORLD
                if (menuItem.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_copyworld))) {
                    // Object files load as prefabs, and Vertex and Obj files load as OBJ models.
                    // Dae files first look for objects already imported into their sidecar folder.
                    if (pFile.type == PFile.Type.Object) {
                        WorldUtils.loadPrefab(finalName, pFileFormatedPath);
                    }else if (pFile.type == PFile.Type.Vertex || pFile.type == PFile.Type.Obj) {
                        WorldUtils.loadObj(finalName, pFileFormatedPath);
                    }else if (pFile.type == PFile.Type.Dae) {
                        // The sidecar folder is the removeExtension result plus ".meta/". If that
                        // turns "Models/tree.dae" into "Models/tree", the folder is
                        // "Models/tree.meta/".
                        String folder = StringUtils.removeExtension(pFileFormatedPath) + ".meta/";

                        // Becomes true once any object-format file in the sidecar folder has been
                        // loaded; otherwise the DAE is imported again below.
                        boolean done = false;

                        File folderFile = new File(Core.projectController.getLoadedProjectLocation(context) + "/" + folder);
                        if(folderFile.exists()){
                            try{
                                // listFiles can return null if the folder cannot be listed. The
                                // catch absorbs that and any loading error, leaving done as it
                                // was.
                                for(File f : folderFile.listFiles()){
                                    if(FormatDictionaries.formatMatch(StringUtils.getExtensionName(f.getAbsolutePath()), FormatDictionaries.OBJECT)){
                                        // Each prefab is named by its file name and loaded from
                                        // the project-relative sidecar path, for example
                                        // "Models/tree.meta/" plus the file name.
                                        WorldUtils.loadPrefab(StringUtils.getFileName(f.getAbsolutePath(), true), folder + f.getName());
                                        done = true;
                                    }
                                }
                            }catch (Exception ignore){}
                        }

                        // A fresh import with true runs only when the folder was missing, empty of
                        // object files, or failed to list. Reimport passes false.
                        if(!done) DAE.importFile(pFileFormatedPath, context, true);
                    }
                }else

                // OPEN
                if (menuItem.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_open))) {
                    // Opening from the menu goes through the same routine as a normal open and
                    // uses the same callbacks.
                    onOpen(pFile, context, activity, callbacks);
                }else

                if (menuItem.getTitle().equals("Install plugin")) {
                    // Passes the absolute path and the part after its last slash, so "/a/b/name"
                    // gives "name".
                    ProjectViewUtils.installPlugin(context, pFile.path, pFile.path.substring(pFile.path.lastIndexOf("/") + 1));
                }else

                // EXTRACT
                if (menuItem.getTitle().equals("Extract vertex")) {
                    if (pFile.type == PFile.Type.Obj) {
                        // A successful extraction refreshes the listing; errors are ignored.
                        ProjectViewUtils.ShowObjExtractPopup(context, pFileFormatedPath, new PopupCallbacks() {
                            @Override
                            public void onSucess() {
                                if (callbacks != null) callbacks.refresh();
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                }else

                // REIMPORT
                if (menuItem.getTitle().equals("Reimport")) {
                    if (pFile.type == PFile.Type.Dae) {
                        DAE.importFile(pFileFormatedPath, context, false);
                    }
                }else

                // CLEAR IMPORTED
                if (menuItem.getTitle().equals("Clear imported data")) {
                    if (pFile.type == PFile.Type.Dae) {
                        // This is the same sidecar folder that copy-to-world reads, so clearing it
                        // makes the next copy-to-world import the DAE again.
                        String folder = StringUtils.removeExtension(pFileFormatedPath) + ".meta/";

                        File folderFile = new File(Core.projectController.getLoadedProjectLocation(context) + "/" + folder);
                        if(folderFile.exists()){
                            // The listing is refreshed on both success and error, so it shows
                            // whatever the deletion left behind.
                            Core.projectController.deletion.DodeleteFile(folderFile, new Listener() {
                                @Override
                                public void onFileDeleted() {

                                }

                                @Override
                                public void onSucess() {
                                    if (callbacks != null) callbacks.refresh();
                                }

                                @Override
                                public void onError() {
                                    if (callbacks != null) callbacks.refresh();
                                }
                            });
                        }
                    }
                }else

                // EXTRACT AND COPY
                if (menuItem.getTitle().equals("Extract and copy to world")) {
                    // Runs the same extraction popup as "Extract vertex", then copies the result
                    // into the world.
                    ProjectViewUtils.ShowObjExtractPopup(context, pFileFormatedPath, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            // The refresh runs before the prefab load. The prefab path is the
                            // model folder plus the file name plus ".go", so "car" gives
                            // "<modelFolder>/car.go".
                            if (callbacks != null) callbacks.refresh();

                            String fileName = StringUtils.getFileName(pFileFormatedPath, true);
                            String modelFolder = ObjImport.getModelFolder(pFileFormatedPath, context) + "/" + fileName + ".go";
                            WorldUtils.loadPrefab(fileName, modelFolder);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }else

                // EXTRACT FOLDER
                if (menuItem.getTitle().equals("Extract all OBJ files")) {
                    // Uses currentProjectPath, so on a file entry this extracts from the file's
                    // parent folder.
                    ProjectViewUtils.ShowObjExtractFromFolderPopup(context, currentProjectPath, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) callbacks.refresh();
                        }

                        @Override
                        public void onError() {

                        }
                    });

                }else



                // NEW FOLDER
                if (menuItem.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_folder))) {
                    // The listing is refreshed whether creating the folder succeeds or fails.
                    ProjectViewUtils.ShowNewFolderPopup(context, currentProjectPath, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) {
                                callbacks.refresh();
                            }
                        }

                        @Override
                        public void onError() {
                            if (callbacks != null) {
                                callbacks.refresh();
                            }
                        }
                    });
                }else

                // IMPORT FROM ANDROID
                if (menuItem.getTitle().equals("Import from Android")) {

                    // The project-relative folder is used only in the success toast; for example
                    // "/p/Proj/Models/" becomes "/Models/".
                    String folderNonRoot = currentProjectPath.replace(Core.projectController.getLoadedProjectLocation(context), "");

                    Activity editorActivity = null;
                    try{
                        // Any exception while fetching the editor activity leaves editorActivity null
                        // and takes the else branch.
                        editorActivity = Core.eventListeners.core2editor.getActivity();
                    }catch (Exception ignore){}

                    if(editorActivity != null){
                        // currentProjectPath is reassigned above, so it is not effectively final
                        // and cannot be captured by the anonymous classes; cp is a final copy.
                        final String cp = currentProjectPath;
                        // The project is saved before the file picker opens. The picker opens only
                        // after a successful save, and a failed save does nothing.
                        Core.eventListeners.requestSave(editorActivity, new SaveListener() {
                            @Override
                            public void onError(Activity activity) {

                            }

                            @Override
                            public void onSuccess(Activity act) {
                                EditorAndroidExtras.openFilePicking(act, new OnFileReturn() {
                                    @Override
                                    public void onSuccess(int requestCode, int resultCode, Intent data, Activity activity) {
                                        if(data != null){
                                            Uri uri = data.getData();

                                            // Read permission on the picked Uri is granted to the
                                            // engine package before the file is read.
                                            act.grantUriPermission("com.valrerix.engine", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            String filePath = uri.getPath();

                                            // The Uri's own path is kept when it has a dot or
                                            // points inside the projects directory; otherwise
                                            // RealFilePath resolves it. Only the file name is used
                                            // afterwards.
                                            if(filePath == null || (!filePath.contains(".") && !filePath.contains("external_files_files/ValreRix/Projects"))) {
                                                filePath = RealFilePath.getPath(context, uri);
                                            }

                                            // cp already ends with a slash, so this produces a
                                            // double slash that is collapsed below:
                                            // "/p/Proj/Models/" + "/" + "a.png" gives
                                            // "/p/Proj/Models//a.png", which becomes
                                            // "/p/Proj/Models/a.png".
                                            String targetPath = cp + "/" + StringUtils.getFileName(filePath);

                                            if(EditorAndroidExtras.importUri(uri, targetPath.contains("//") ? targetPath.replace("//", "/") : targetPath, act)){
                                                Toast.makeText(act, "(" + StringUtils.getFileName(filePath) + ") copied to (" + folderNonRoot + ") folder", Toast.LENGTH_LONG).show();
                                            }else {
                                                Toast.makeText(act, "failed to import image", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }
                                });
                            }
                        });
                    }else {
                        // Reached when no editor activity could be fetched. Even the toast is
                        // guarded, and a failure there is only printed.
                        try{
                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                }else

                // EXPORT FILE
                if (menuItem.getTitle().equals("Export package")) {
                    // The folder is passed as a project-relative path. The true or false argument
                    // is the only difference between each plain export title and its "(No
                    // Dependency)" counterpart.
                    ProjectViewUtils.ShowExportPopup(activity, currentProjectPath.replace(Core.projectController.getLoadedProjectLocation(context), ""), true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else

                // EXPORT FILE (NO DEPENDENCY)
                if (menuItem.getTitle().equals("Export package (No Dependency)")) {
                    // Same as the export above but passes false, matching the "(No Dependency)"
                    // title.
                    ProjectViewUtils.ShowExportPopup(activity, currentProjectPath.replace(Core.projectController.getLoadedProjectLocation(context), ""), false, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else

                // EXPORT FOLDER GROUP
                if (menuItem.getTitle().equals("Export all folders packages")) {
                    // Exports the folder's child folders as separate packages, with true as in the
                    // plain export.
                    ProjectViewUtils.ShowExportFolderChildsPopup(context, currentProjectPath.replace(Core.projectController.getLoadedProjectLocation(context), ""), true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else

                // EXPORT FOLDER GROUP (NO DEPENDENCY)
                if (menuItem.getTitle().equals("Export all folders packages (No Dependency)")) {
                    // Child-folder export with false, matching its "(No Dependency)" title.
                    ProjectViewUtils.ShowExportFolderChildsPopup(context, currentProjectPath.replace(Core.projectController.getLoadedProjectLocation(context), ""), false, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else

                // EXPORT FOLDER FILES FILE
                if (menuItem.getTitle().equals("Export all files packages")) {
                    // Exports the folder's child files as separate packages, with true.
                    ProjectViewUtils.ShowExportFolderChildFilesPopup(context, currentProjectPath.replace(Core.projectController.getLoadedProjectLocation(context), ""), true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else

                // EXPORT FOLDER FILES FILE (NO DEPENDENCY)
                if (menuItem.getTitle().equals("Export all files packages (No Dependency)")) {
                    // Child-file export with false, matching its "(No Dependency)" title.
                    ProjectViewUtils.ShowExportFolderChildFilesPopup(context, currentProjectPath.replace(Core.projectController.getLoadedProjectLocation(context), ""), false, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(context, "Unknow error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else

                // NEW NODESCRIPT
                if (menuItem.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_nodescript))) {
                    // Each "new" action creates its file in currentProjectPath, the clicked folder
                    // or the file's parent, and refreshes only on success.
                    ProjectViewUtils.ShowNewNSPopup(context, currentProjectPath, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) {
                                callbacks.refresh();
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });

                } else

                // NEW MAGICSCRIPT
                if (menuItem.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_magicscript))) {
                    ProjectViewUtils.ShowNewMSPopup(context, currentProjectPath, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) {
                                callbacks.refresh();
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });

                } else

                // NEW JAVA
                if (menuItem.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_java))) {
                    // New Java sources trigger a full recompile after the refresh, so the new
                    // class is compiled right away.
                    ProjectViewUtils.ShowNewJavaPopup(context, currentProjectPath, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) {
                                callbacks.refresh();
                            }
                            Core.jCompiller.recompileAll();
                        }

                        @Override
                        public void onError() {

                        }
                    });

                } else

                // NEW MODULE
                if (menuItem.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_module))) {
                    // False here and true in the example branch below are the only difference
                    // between a new module and a new module example.
                    ProjectViewUtils.ShowNewModulePopup(context, currentProjectPath, false, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) {
                                callbacks.refresh();
                            }
                            Core.jCompiller.recompileAll();
                        }

                        @Override
                        public void onError() {

                        }
                    });

                } else

                // NEW MODULE EXAMPLE
                if (menuItem.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_module_example))){
                    ProjectViewUtils.ShowNewModulePopup(context, currentProjectPath, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) {
                                callbacks.refresh();
                            }
                            Core.jCompiller.recompileAll();
                        }

                        @Override
                        public void onError() {

                        }
                    });

                } else

                // NEW MATERIAL
                if (menuItem.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_material))) {
                    ProjectViewUtils.ShowMaterialPopup(context, currentProjectPath, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) {
                                callbacks.refresh();
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });

                } else

                // NEW ANIMATION
                if (menuItem.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_animation))) {
                    ProjectViewUtils.ShowAnimationPopup(context, currentProjectPath, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) {
                                callbacks.refresh();
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });

                } else

                // NEW HPOP
                if (menuItem.getTitle().equals("HPOP")) {
                    // "HPOP", "SkeletonData", "TerrainData" and "Texture" are matched by literal
                    // title, so they must stay in step with the inflated menu resources.
                    ProjectViewUtils.ShowHPOPPopup(context, currentProjectPath, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) {
                                callbacks.refresh();
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });

                } else

                // NEW SkeletonData
                if (menuItem.getTitle().equals("SkeletonData")) {
                    ProjectViewUtils.ShowSkeletonDataPopup(context, currentProjectPath, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) {
                                callbacks.refresh();
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });

                } else

                // NEW TerrainData
                if (menuItem.getTitle().equals("TerrainData")) {
                    ProjectViewUtils.ShowTerrainDataopup(context,currentProjectPath,true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) {
                                callbacks.refresh();
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else

                // NEW TEXTURE
                if (menuItem.getTitle().equals("Texture")) {
                    ProjectViewUtils.ShowTexturepopup(context,currentProjectPath,true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) {
                                callbacks.refresh();
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else

                // NEW WORLD
                if (menuItem.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_new_world))) {
                    ProjectViewUtils.ShowNewWorldPopup(context, currentProjectPath, true, new PopupCallbacks() {
                        @Override
                        public void onSucess() {
                            if (callbacks != null) {
                                callbacks.refresh();
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }else

                // REFACTOR
                if (menuItem.getTitle().equals(context.getResources().getString(R.string.activity_editor_pfilelongclick_delete))) {
                    // The user is asked before deletion, and the absolute path is passed. Java
                    // files also lose their sidecar folder and trigger a recompile.
                    Core.projectController.deletion.askDeleteFile(context, pFile.path, new Listener() {
                        @Override
                        public void onFileDeleted() {

                        }

                        @Override
                        public void onSucess() {
                            if (callbacks != null) {
                                callbacks.refresh();
                            }

                            if(FormatDictionaries.formatMatch(StringUtils.getExtensionName(pFileFormatedPath), FormatDictionaries.JAVA)){
                                // The sidecar folder comes from replacing ".java" with ".meta/":
                                // "Scripts/Player.java" gives "<project>/Scripts/Player.meta/".
                                File meta = new File(Core.projectController.getLoadedProjectLocation(context) + "/" + pFileFormatedPath.replace(".java", ".meta/"));
                                if(meta.exists()){
                                    // Called without a listener, using only its boolean result.
                                    // When that reports success, meta.delete() is also called on
                                    // the folder itself.
                                    if (Core.projectController.deletion.DodeleteFile(meta, null)){
                                        try{
                                            meta.delete();
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                }

                                // Recompiles after every deleted Java file, whether or not a
                                // sidecar folder existed.
                                Core.jCompiller.recompileAll();
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }else

                if (menuItem.getTitle().equals(context.getResources().getString(R.string.activity_editor_refactor_duplicate))) {
                    // Folders are refused with a snackbar message; files go to the duplicate popup
                    // by absolute path, with no refresh afterwards.
                    if(pFile.type == PFile.Type.Directory){
                        SnackCore.addMessage(new SnackMessage("Duplicating folders are not supported yet.", "Refactor", R.drawable.error_center_x, R.color.snackbar_red, SnackMessage.Time.SHORT));
                    }else {
                        ProjectViewUtils.ShowDuplicatePopup(context, pFile.path, new PopupCallbacks() {
                            @Override
                            public void onSucess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                }


                // Every click is reported as handled, including titles that matched no branch.
                return true;
            }
        });
        // Shown only after the listener is set, so no click can arrive before it exists.
        popupMenu.show();
    }

    /**
     * callbacks must not be null, because its openFile is called first; only the directory branch
     * checks it again. If openFile returns true, the caller has handled the entry and nothing else
     * runs.
     */
    public static void onOpen(PFile pFile, Context context, Activity activity, Callbacks callbacks){
        boolean eco = callbacks.openFile(pFile);

        if(eco) return;

        if (pFile.type == PFile.Type.MagicScript || pFile.type == PFile.Type.Java) {
            // Scripts open by project-relative path. Exceptions from the editor bridge are printed
            // and not passed on.
            String newFile = pFile.path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");
            try{
                Core.eventListeners.core2editor.openScript(newFile);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }else if (pFile.type == PFile.Type.NodeScript) {
            // Example: location "/p/Proj" and path "/p/Proj/Scripts/F" give newFile "/Scripts/F",
            // folderNonRoot "/Scripts/" and fileNonRoot "F".
            String newFile = pFile.path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");
            newFile = "/" + newFile;
            String folderNonRoot = newFile.substring(0, newFile.lastIndexOf("/") + 1);
            String fileNonRoot = newFile.replace(folderNonRoot, "");
            Core.eventListeners.openNodeScriptEditor(folderNonRoot, fileNonRoot, context);
        }else if (pFile.type == PFile.Type.World) {

            // The current state is saved before a world loads. The load runs only after a
            // successful save, so a failed save leaves the current world open.
            Core.eventListeners.requestSave(activity, new SaveListener() {
                @Override
                public void onError(Activity activity) {

                }

                @Override
                public void onSuccess(Activity activity) {
                    // The path is split into a folder and a file name the same way as for node
                    // scripts: "/p/Proj/Worlds/W" gives "/Worlds/" and "W".
                    String newFile = pFile.path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");
                    newFile = "/" + newFile;
                    String folder = newFile.substring(0, newFile.lastIndexOf("/") + 1);
                    String file = newFile.replace(folder, "");
                    Core.worldController.backgroundLoadWorld(folder, file, true, context);
                }
            });

        }else if (pFile.type == PFile.Type.Directory) {
            String newFile = pFile.path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");
            newFile = "/" + newFile;
            String folder = newFile.substring(0, newFile.lastIndexOf("/") + 1);
            String file = newFile.replace(folder, "");
            // The selected folder is stored as a slash-prefixed project-relative path, so
            // "/p/Proj/Models" stores "/Models".
            ProjectConfig.selectedDirectoryFolder = newFile;

            if(callbacks != null){
                callbacks.openClose(pFile);
            }
        }else if (pFile.type == PFile.Type.Texture) {
            // A texture is selected as a new PFile built from its project-relative path and its
            // file name.
            String newFile = pFile.path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");
            Core.eventListeners.selectFile(new PFile(newFile, StringUtils.getFileName(pFile.path))) ;
        }else if (pFile.type == PFile.Type.Material) {
            // The material opens by project-relative path, as a renderer's material file names it.
            Core.eventListeners.selectMaterial(MaterialManager.load(pFile.path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "")));
        }
    }
}
