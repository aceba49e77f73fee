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
}
