/*
 * Wraps one Vertex; isLoaded is true once it is non-null, and copy makes a new Model sharing the
 * same Vertex instance rather than duplicating it.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public class Model {
    private Vertex vertex;

    public Model() {

    }

    public Model(Vertex vertex) {
        this.vertex = vertex;
    }

    public Vertex getVertex() {
        return vertex;
    }

    public boolean isLoaded() {
        return vertex != null;
    }

    public void setVertex(Vertex vertex) {
        this.vertex = vertex;
    }

    public Model copy() {
        return new Model(vertex);
    }
}
