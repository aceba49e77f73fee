/*
 * Triangle collision shape whose support query, which finds the vertex furthest along a direction,
 * scores the three vertices with one dot product each and copies the winner into the caller's
 * vector.
 */
package com.valrerix.engine.Engines.Physics.Objects;

import com.bulletphysics.collision.shapes.TriangleShape;
import com.bulletphysics.linearmath.VectorUtil;

import javax.vecmath.Vector3f;

public class FastTriangleShape extends TriangleShape {
    public FastTriangleShape() {
        super();
    }

    public FastTriangleShape(Vector3f p0, Vector3f p1, Vector3f p2) {
        super(p0, p1, p2);
    }

    // Picks the vertex that lies furthest along dir
    @Override
    public Vector3f localGetSupportingVertexWithoutMargin(Vector3f dir, Vector3f out) {
        Vector3f dots = new Vector3f();
        dots.set(
                dir.dot(vertices1[0]), dir.dot(vertices1[1]), dir.dot(vertices1[2])
        );

        try {
            // maxAxis returns the index of the largest component, so dots x, y and z map to
            // vertices 0, 1 and 2. For example, dots (1, 5, 3) copy vertex 1 into out. If this
            // step throws, out is returned unchanged.
            out.set(vertices1[VectorUtil.maxAxis(dots)]);
        } catch (Exception e) {
        }

        return out;
    }
}
