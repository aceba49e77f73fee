package JAVARuntime;

import android.view.View;

import annotations.Exposed;

import com.valrerix.engine.Activities.Editor.Modules.Core.JavaModule;

/**
 * Base class of an editor module written as a script. The constructor registers it as an editor
 * module named by title; the on... methods are called by the editor, and the other methods
 * shape the module's editor (panels, views, options) and move work between the engine thread and
 * the module's UI thread.
 */
@ClassCategory(cat = "Modules")
public class Module {

    /**
     * The editor module this script drives.
     */
    @Exposed
    public transient JavaModule module;

    @MethodArgs("title")
    public Module(String title) {
        this.module = new JavaModule(title, this);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Called when the module starts in a built game.
     */
    public void onStartBuilded() {
    }

    @MethodArgs("file")
    public void onOpenFile(PFile file) {
    }

    /**
     * Called with the selected object, or null when the selection is cleared.
     */
    @MethodArgs("spatialObject")
    public void onObjectSelected(SpatialObject spatialObject) {
    }

    @MethodArgs("executionAllow")
    public void setExecution(ExecutionAllow executionAllow) {
        module.executionAllow = executionAllow;
        // The editor asks getExecution whether the module may start in the game's state.
        module.setExecution(executionAllow);
    }

    @MethodArgs("moduleConfig")
    public void setModuleConfigs(ModuleConfig moduleConfig) {
        module.moduleConfig = moduleConfig;
    }

    @MethodArgs("hide")
    public void setHideEditorTools(boolean hide) {
        module.hideEditorTools = hide;
    }

    @MethodArgs("close")
    public void setCloseWhenDetach(boolean close) {
        module.closeWhenDetached = close;
    }

    @MethodArgs("show")
    public void setShowInPanelAtStart(boolean show) {
        module.setShowInPanelAtStart(show);
    }

    /**
     * Adds a default editor panel (by its id) on the left; shown by editors opened afterwards.
     */
    @MethodArgs("defaultID")
    public void addLeftPanel(int defaultID) {
        module.addLeftPanel(defaultID);
    }

    @MethodArgs("defaultID")
    public void addRightPanel(int defaultID) {
        module.addRightPanel(defaultID);
    }

    @MethodArgs("defaultID")
    public void addBottomPanel(int defaultID) {
        module.addBottomPanel(defaultID);
    }

    @MethodArgs("view")
    public void addView(View view) {
        module.addView(view);
    }

    @MethodArgs("view")
    public void removeView(View view) {
        module.removeView(view);
    }

    public void closeAllPanels() {
        module.closeAllPanels();
    }

    @MethodArgs("runnable")
    public void runOnEngine(Runnable runnable) {
        module.runOnEngine(runnable);
    }

    @MethodArgs("runnable")
    public void runOnModule(Runnable runnable) {
        module.runOnModule(runnable);
    }

    /**
     * Detaches the module from the editor and closes its tab.
     */
    public void detachAndClose() {
        module.detachAndClose();
    }

    /**
     * Creates the folder (and the folders above it) under the loaded project.
     */
    @MethodArgs("path")
    public void createFolder(String path) {
        new java.io.File(projectFile(path)).mkdirs();
    }

    /**
     * Deletes the folder under the loaded project with everything in it; a missing folder is
     * left as it is.
     */
    @MethodArgs("path")
    public void deleteFolder(String path) {
        deleteRecursive(new java.io.File(projectFile(path)));
    }

    /**
     * Copies a project file to another project path, replacing what is there. A file that can't be
     * read or written is reported on the console.
     */
    @MethodArgs({"from", "to"})
    public void copyFile(String from, String to) {
        java.io.File target = new java.io.File(projectFile(to));
        if (target.getParentFile() != null) target.getParentFile().mkdirs();
        try (java.io.InputStream in = new java.io.FileInputStream(projectFile(from));
             java.io.OutputStream out = new java.io.FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    private static String projectFile(String path) {
        return com.valrerix.engine.Core.Components.ProjectController.ProjectController.getLoadedProjectLocation() + "/" + path;
    }

    private static void deleteRecursive(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) deleteRecursive(child);
        }
        file.delete();
    }

    /**
     * The editor camera's distance from the point it looks at.
     */
    @MethodArgs("zoom")
    public void setEditorCameraZoom(float zoom) {
        com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.CameraControllers.cameraZoom = zoom;
    }

    @MethodArgs("pitch")
    public void setEditorCameraPitch(float pitch) {
        com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.CameraControllers.setPitch(pitch);
    }

    @MethodArgs("yaw")
    public void setEditorCameraYaw(float yaw) {
        com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.CameraControllers.setYaw(yaw);
    }

    /**
     * The point the editor camera looks at.
     */
    @MethodArgs("position")
    public void setEditorCameraPosition(Vector3 position) {
        com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.CameraControllers.targetPosition.set(position.instance);
    }

    @MethodArgs({"x", "y", "z"})
    public void setEditorCameraPosition(float x, float y, float z) {
        com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.CameraControllers.targetPosition.set(x, y, z);
    }

    /**
     * Selects the object in the editor (hierarchy, inspector and scene view); null clears the
     * selection.
     */
    @MethodArgs("object")
    public void setSelectedObject(SpatialObject object) {
        com.valrerix.engine.Core.Core.eventListeners.selectGameObject(object != null ? object.instance : null);
    }

    /**
     * Shows the material's settings in the inspector.
     */
    @MethodArgs("material")
    public void setSelectedMaterial(Material material) {
        if (material == null || material.material == null) return;
        com.valrerix.engine.Core.Core.eventListeners.selectMaterial(material.material);
    }

    /**
     * Points the editor camera at the selected object; nothing happens with no selection.
     */
    public void centerViewAtSelected() {
        com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject selected = com.valrerix.engine.Core.Core.editor.inspectorConfig.selectedGameObject;
        if (selected == null) return;
        com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.CameraControllers.targetPosition.set(selected.transform.getGlobalPosition());
    }

    /**
     * The camera of the editor's scene view, null before the editor has one.
     */
    public Camera getEditorCamera() {
        com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera camera = com.valrerix.engine.Core.Core.editor.worldViewConfig.camera;
        return camera != null ? new Camera(camera) : null;
    }

    /**
     * Puts a package exported to the editor's exported packages folder up for sale in the store:
     * its name, category, price in coins and images (the first one is the thumbnail). The user
     * is asked to log in first; without a login the request is canceled.
     */
    @MethodArgs({"packageFileName", "category", "images", "name", "price", "listener"})
    public void requestSellPackage(String packageFileName, int category, String[] images, String name, String price,
                                   final com.valrerix.engine.Activities.Social.MarketPlace.Activities.RequestListener listener) {
        android.content.Context context = com.valrerix.engine.Activities.Main.Core.Main.getContext();
        if (!com.valrerix.engine.Core.Core.settingsController.userController.requestLogin(context)) {
            if (listener != null) listener.onCanceled();
            return;
        }
        java.io.File file = new java.io.File(com.valrerix.engine.Core.Core.settingsController.editor.getExportedPackagesDirectory(context) + "/" + packageFileName);
        java.util.List<com.valrerix.engine.Activities.Social.Community.Core.PendingMediaUpload> media = new java.util.ArrayList<>();
        if (images != null) {
            for (String image : images) {
                media.add(new com.valrerix.engine.Activities.Social.Community.Core.PendingMediaUpload(android.net.Uri.fromFile(new java.io.File(image))));
            }
        }
        com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.PackageUpload upload = new com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.PackageUpload(
                name, name, "", "", String.valueOf(category), file, media.isEmpty() ? null : media.get(0), media,
                com.valrerix.engine.Engines.Utils.Mathematicals.Mathf.stringToInt(price, 0),
                new com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.PackageUploadListener() {
                    @Override
                    public void onSucess() {
                        if (listener != null) listener.onUploaded();
                    }

                    @Override
                    public void onError(String returnString) {
                        if (listener != null) listener.onError();
                    }
                });
        com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore.publishPackage(upload, context);
    }
}
