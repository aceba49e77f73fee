/*
 * Stores one column of terrain vertex data as two parallel lists, positions and normals, tagged
 * with the column's index within the grid. Both lists start null and are created on demand by the
 * checked getters, while the Quick getters return the field as it stands. createCollum creates the
 * lists and then grows them in step.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;
import java.util.ArrayList;

class VerticesCollum implements Serializable {

    /**
     * Filled together with normals by createCollum, so index i of both lists describes the same
     * vertex.
     */
    @Expose
    private ArrayList<Vector3> positions;
    @Expose
    private ArrayList<Vector3> normals;

    @Expose
    private int gridSideID;

    public VerticesCollum(final int gridSideID) {
        this.gridSideID = gridSideID;
    }

    /**
     * The checked getters run first so the Quick getters in the loop never return null. Each of
     * the index passes appends one default Vector3 to each list, so 3 adds three to each, and zero
     * or a negative value adds none. Existing entries are kept, so a second call lengthens the
     * column.
     */
    public void createCollum(int index) {
        getHeights();
        getNormals();
        while (index-- > 0) {
            getHeightsQuick().add(new Vector3());
            getNormalsQuick().add(new Vector3());
        }
    }

    /**
     * Does not create the list, so before createCollum or setHeights this throws
     * NullPointerException.
     */
    public Vector3 getPosition(int u) {
        return positions.get(u);
    }

    public Vector3 getNormal(int u) {
        return normals.get(u);
    }

    public ArrayList<Vector3> getHeights() {
        if (positions == null) positions = new ArrayList<>();
        return positions;
    }

    /**
     * Skips the null check and may return null before the list exists.
     */
    public ArrayList<Vector3> getHeightsQuick() {
        return positions;
    }

    public void setHeights(ArrayList<Vector3> positions) {
        this.positions = positions;
    }

    public ArrayList<Vector3> getNormals() {
        if (normals == null) normals = new ArrayList<>();
        return normals;
    }

    public ArrayList<Vector3> getNormalsQuick() {
        return normals;
    }

    public void setNormals(ArrayList<Vector3> normals) {
        this.normals = normals;
    }

    public int getGridSideID() {
        return gridSideID;
    }

    public void setGridSideID(int gridSideID) {
        this.gridSideID = gridSideID;
    }



}
