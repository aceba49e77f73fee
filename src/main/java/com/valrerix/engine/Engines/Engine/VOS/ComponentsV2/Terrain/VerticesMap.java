/*
 * Builds a square grid of terrain vertices as a list of columns. createMatrix makes resolution
 * columns, each indexed by its position and filled with resolution vertices, and it rebuilds only
 * when the requested resolution changes.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class VerticesMap implements Serializable {

    @Expose
    private ArrayList<VerticesCollum> matrix = new ArrayList<>();

    @Expose
    public int resolution = -1;

    /**
     * Returns early when the resolution is unchanged, which keeps existing vertex data. For
     * example, 4 clears the list and builds columns 0 to 3 with four positions and four normals
     * each. Because resolution starts at -1, the first call with 0 or more always builds.
     */
    public void createMatrix(int resolution) {
        if (this.resolution == resolution) return;
        getMatrix();
        matrix.clear();
        System.gc();

        this.resolution = resolution;
        for (int i = 0; i < resolution; i++) {
            VerticesCollum col = new VerticesCollum(i);
            col.createCollum(resolution);
            getMatrixQuick().add(col);
        }
    }

    public ArrayList<VerticesCollum> getMatrix() {
        if (matrix == null) matrix = new ArrayList<>();
        return matrix;
    }

    public ArrayList<VerticesCollum> getMatrixQuick() {
        return matrix;
    }

    /**
     * No null check, so this can fail if matrix was deserialized as null and getMatrix was not
     * called.
     */
    public VerticesCollum getCollum(int u) {
        return matrix.get(u);
    }
}
