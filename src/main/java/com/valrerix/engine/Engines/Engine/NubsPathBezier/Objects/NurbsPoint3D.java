package com.valrerix.engine.Engines.Engine.NubsPathBezier.Objects;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

/**
 * One sample of a directional 3D path: where it is, where the path heads, its up and its side
 * direction.
 */
public class NurbsPoint3D {
    public Vector3 position;
    public Vector3 direction;
    public Vector3 upDirection;
    public Vector3 perpDirection;

    public NurbsPoint3D() {
    }
}
