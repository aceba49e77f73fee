/*
 * Last step of a heightmap import: it invalidates every terrain patch's heights and marks the data
 * for saving, then posts DismissDialogTask to the UI thread.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain;

import com.valrerix.engine.Activities.Main.Core.Main;

public class FinishImportTask implements JAVARuntime.Runnable {
    public final HeightmapImporter importer;

    public FinishImportTask(final HeightmapImporter importerArg) {
        this.importer = importerArg;
    }

    @Override
    public void run() {
        this.importer.terrain.markChunksDirty();
        Main.runOnUiThread(new DismissDialogTask(this));
    }
}
