/*
 * Closes the heightmap import's progress dialog with its animation; FinishImportTask posts it to
 * the UI thread, and any exception is printed rather than thrown.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain;

public class DismissDialogTask implements Runnable {
    public final FinishImportTask owner;

    public DismissDialogTask(final FinishImportTask ownerArg) {
        this.owner = ownerArg;
    }

    @Override
    public void run() {
        try {
            this.owner.importer.dialog.dismissWithAnimation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
