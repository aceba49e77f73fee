/*
 * Pairs a Vertex with the path key it is registered under in VertexController.
 */
package com.valrerix.engine.Engines.Engine.Controllers;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;

public class VertexEntry {
    public String file;
    public Vertex vertex;

    public VertexEntry(String file, Vertex vertex){
            this.file = file;
            this.vertex = vertex;
    }
}
