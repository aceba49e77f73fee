/*
 * Pairs two Vector3 endpoints; the constructor stores the given references, not copies.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class GizmoLine {
    public Vector3 from, to;

    public GizmoLine(Vector3 from, Vector3 to) {
        this.from = from;
        this.to = to;
    }
}
