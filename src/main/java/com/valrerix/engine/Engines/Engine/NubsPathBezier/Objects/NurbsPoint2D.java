package com.valrerix.engine.Engines.Engine.NubsPathBezier.Objects;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;

/**
 * One sample of a directional 2D path: where it is, where the path heads, and the side direction.
 */
public class NurbsPoint2D {
    public Vector2 position;
    public Vector2 direction;
    public Vector2 perpDirection;

    public NurbsPoint2D() {
    }
}
