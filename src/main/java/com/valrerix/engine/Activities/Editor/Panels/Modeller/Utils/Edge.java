/*
 * Pairs two picked vertices with a normal; the normal decides the winding of side faces built
 * along this edge.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;

public class Edge {
    public PickVertice v0, v1;
    public Vector3 normal;

    public Edge(PickVertice v0, PickVertice v1, Vector3 normal) {
        this.v0 = v0;
        this.v1 = v1;
        this.normal = normal;
    }

}
