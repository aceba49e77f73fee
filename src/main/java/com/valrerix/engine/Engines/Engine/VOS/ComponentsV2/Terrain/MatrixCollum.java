/*
 * One column of a square height grid, kept as a lazily created list of floats, together with the
 * column's index in the grid given at construction.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

class MatrixCollum implements Serializable {

    @Expose
    private ArrayList<Float> heights;

    @Expose
    private int gridSideID;

    public MatrixCollum(int gridSideID) {
        this.gridSideID = gridSideID;
    }

    /**
     * Appends height copies of defaultValue without clearing first, so a second call doubles the
     * column; getHeights runs first so that getHeightsQuick is not null.
     */
    public void createCollum(int height, float defaultValue) {
        getHeights();
        for (int i = 0; i < height; i++) {
            getHeightsQuick().add(defaultValue);
        }
    }
    public float getHeight(int index) {
        return heights.get(index);
    }

    public void setHeight(int index, float value) {
        heights.set(index, value);
    }

    public ArrayList<Float> getHeights() {
        if (heights == null)
            heights = new ArrayList<>();
        return heights;
    }

    /**
     * Skips the null check, so this is null until getHeights, createCollum or setHeights has given
     * the column a list.
     */
    public ArrayList<Float> getHeightsQuick() {
        return heights;
    }

    public void setHeights(ArrayList<Float> heights) {
        this.heights = heights;
    }

    public int getGridSideID() {
        return gridSideID;
    }

    public void setGridSideID(int gridSideID) {
        this.gridSideID = gridSideID;
    }
}
