/*
 * Holds a terrain's saved state: the height map, its resolution, the render model and the
 * collision triangles, with changedSaved blocking repeated saves. update applies a scheduled
 * resolution change and re-arms saving, and saveData writes the object as JSON through
 * Core.classExporter.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.SnackCore;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.SnackMessage;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;

public class TerrainData implements Serializable {

    @Expose
    public TerrainHeightMap terrainHeightMap;
    @Expose
    public int resolution = 64;
    @Expose
    public TerrainModel terrainModel = new TerrainModel();
    /**
     * True once a save has started; reset and a scheduled reset set it back to false so the next
     * saveData writes again.
     */
    @Expose
    public boolean changedSaved = false;
    @Expose
    public ArrayList<CollisionTriangle> collisionTriangles;

    /**
     * Not serialized and cleared by resetModels; nothing here sets it.
     */
    public transient TerrainCollision collisionController = null;

    /**
     * update applies scheduleResolution only when this is set, then clears it; the height map is
     * not rebuilt there.
     */
    public boolean scheduleReset = false;
    public int scheduleResolution = 64;

    public void update() {
        if (scheduleReset) {
            changedSaved = false;
            resolution = scheduleResolution;
            scheduleReset = false;
        }
    }

    public void resetModels() {
        terrainModel = new TerrainModel();
        collisionController = null;
        collisionTriangles = new ArrayList<>();
    }

    public void reset() {
        changedSaved = false;
    }

    public void setDefault() {
        resolution = 64;
        resetModels();
        terrainHeightMap = new TerrainHeightMap();
        // The fresh map has a resolution of -1, so this always builds 64 columns of 64 heights,
        // each 0.25.
        terrainHeightMap.createMatrix(resolution, 0.25f);
    }

    /**
     * changedSaved is set before the thread starts, so later calls skip until reset. A null or
     * empty path still counts as saved. The serialization runs on the calling thread and the
     * file is written on a background thread.
     */
    public void saveData(String filepath, Context context) {
        if (!changedSaved) {

            changedSaved = true;
            try {
                // A failure while showing the message is only printed, so the save still goes
                // ahead.
                SnackCore.addMessage(new SnackMessage("Saving terrain", "ValreRix", R.drawable.fire, R.color.snackbar_yellow, SnackMessage.Time.MEDIUM));
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String json = (filepath == null || filepath.isEmpty()) ? null : Core.classExporter.getBuilder().toJson(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (filepath == null || filepath.isEmpty()) {

                    } else {
                        Core.classExporter.exportJson(filepath, json, context);
                    }
                }
            }).start();
        }
    }
}
