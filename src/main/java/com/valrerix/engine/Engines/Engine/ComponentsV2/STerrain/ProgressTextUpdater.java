/*
 * A Runnable carrying one percentage, shown as "Reading N%" in the importer's progress dialog; any
 * exception the dialog throws is ignored, so a closed dialog stops nothing.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain;

public class ProgressTextUpdater implements Runnable {
    public final HeightmapImporter importer;
    public final int progress;

    public ProgressTextUpdater(final HeightmapImporter importerArg, final int progressArg) {
        this.importer = importerArg;
        this.progress = progressArg;
    }

    @Override
    public void run() {
        try {
            this.importer.dialog.setContentText("Reading " + this.progress + "%");
        } catch (Exception e) {
        }
    }
}
