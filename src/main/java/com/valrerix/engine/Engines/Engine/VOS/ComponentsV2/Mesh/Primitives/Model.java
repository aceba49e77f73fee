/*
 * Holds an optional Vertex and keeps loaded equal to whether it is non-null. appendVertex also
 * sets missingController to that same value, while setVertex and the constructors leave it
 * unchanged.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

public class Model {

    private boolean loaded = false;
    public boolean missingController;
    private Vertex vertex;

    public Model() {

    }

    public Model(Vertex vertex) {
        this.vertex = vertex;
        this.loaded = vertex != null;
    }

    public Vertex getVertex() {
        return vertex;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setVertex(Vertex vertex) {
        this.vertex = vertex;
        this.loaded = vertex != null;
    }

    public void appendVertex(Vertex vertex) {
        this.vertex = vertex;
        this.loaded = vertex != null;
        missingController = vertex!=null;
    }
}
