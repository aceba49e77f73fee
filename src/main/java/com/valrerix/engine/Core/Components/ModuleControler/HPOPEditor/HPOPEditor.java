/*
 * Configures and reacts to an external editor module that is opened as a separate activity. Before
 * opening it, launch creates two transparent brush materials, saves a fresh pipeline, and
 * generates the project tree. It then calls the base launch. When the activity returns,
 * returnResult either stops the game or reads the pipeline back, applies it, clears the selection
 * and reloads the editor scene in the background. checkExistence keeps the latest availability
 * result in installed.
 */
package com.valrerix.engine.Core.Components.ModuleControler.HPOPEditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrerix.engine.Core.Components.ModuleControler.Module;
import com.valrerix.engine.Core.Components.ModuleControler.Objects.ModulePipeline;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.World.WorldUtils;

public class HPOPEditor extends Module {

    private String packageName = "com.valrerix.hpopeditor";
    private String moduleName;

    private boolean installed;

    public HPOPEditor(Context context, int activityIntCode) {
        super("com.valrerix.hpopeditor", activityIntCode, "HPOP Editor");
        this.moduleName = "HPOP Editor";
    }

    @Override
    public boolean checkExistence(Context context) {
        // The base check's result is cached in installed and returned unchanged, so each call
        // refreshes the field.
        installed = super.checkExistence(context);
        return installed;
    }

    @Override
    public void returnResult(int requestCode, int resultCode, Intent data, Context context) {
        super.returnResult(requestCode, resultCode, data, context);

        // A paused game is stopped, and in that case the returned pipeline is never read.
        if(Core.gameController.paused) {
            Core.gameController.stopGame(context);
        } else {
            if(Core.gameController.gameRunning) {
                // A running game that is not a scheduled run is stopped, and the method returns
                // before the pipeline is loaded or the scene reloaded.
                if(!Core.gameController.scheduleGameRunning) {
                    Core.gameController.stopGame(context);
                    return;
                }
            }

            // The pipeline is read back, so any changes the external activity wrote to it are
            // applied by doPipelineGenerics.
            ModulePipeline modulePipeline = super.loadPipeline(context);
            super.doPipelineGenerics(modulePipeline, context);

            // The selection is cleared by passing null before the editor scene is reloaded.
            Core.eventListeners.selectGameObject(null);
            Core.worldController.backgroundLoadWorld("_EDITOR", "currentScene.scn", false, context);
        }
    }

    @Override
    public void launch(Activity activity) {
        // The materials and the saved pipeline must exist before the base launch starts the
        // activity that uses them.
        makeNecessary(activity);
        generateProjectTree(activity, Core.projectController.getLoadedProjectName());

        super.launch(activity);
    }

    private void makeNecessary(Context context) {
        // The two brush materials share the first colour component and differ only in the other
        // three.
        WorldUtils.createTransparentAxisMaterial("brushAdd", new ColorINT(100, 0, 0, 255), context);
        WorldUtils.createTransparentAxisMaterial("brushRemove", new ColorINT(100, 255, 0, 0), context);
        super.savePipeline(context, super.createPipeline(context));
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }
}
