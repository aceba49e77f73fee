/*
 * Holds the snapshot matrix array, stored by reference and not copied, and the Vertex that genData
 * merges.
 */
package com.valrerix.engine.Engines.Engine.Material;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

class RendererBake {

    public float[] matrix;
    public Vertex vertex;

    public RendererBake(float matrix[], Vertex vertex) {
        this.matrix = matrix;
        this.vertex = vertex;
    }
}
