/*
 * A square grid of heights stored as resolution columns of resolution floats each; resolution
 * starts at -1, before any grid is built.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class TerrainHeightMap implements Serializable {

    @Expose
    private ArrayList<MatrixCollum> matrix = new ArrayList<>();

    @Expose
    public int resolution = -1;

    public void createMatrix(int heights) {
        createMatrix(heights, 0);
    }

    public void createMatrix(int heights, float height) {
        // The same size returns early and keeps the heights, so createMatrix(64) after
        // createMatrix(64, 0.25f) leaves every value at 0.25.
        if (resolution == heights) {
            return;
        }

        getMatrix();
        matrix.clear();
        System.gc();
        resolution = heights;
        for (int i = 0; i < heights; i++) {
            MatrixCollum matrixCollum = new MatrixCollum(i);
            matrixCollum.createCollum(heights, height);
            getMatrixQuick().add(matrixCollum);
        }
    }

    public ArrayList<MatrixCollum> getMatrix() {
        if (matrix == null)
            matrix = new ArrayList<>();
        return matrix;
    }

    /**
     * Skips the null check that getMatrix makes.
     */
    public ArrayList<MatrixCollum> getMatrixQuick() {
        return matrix;
    }

    /**
     * Columns are indexed from 0 to resolution - 1; any other id throws IndexOutOfBoundsException.
     */
    public MatrixCollum getCollum(int id) {
        return matrix.get(id);
    }
}
