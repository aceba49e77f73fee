/*
 * Wraps a vertex with an optional fast raycaster made at construction and sends ray traces to it,
 * falling back to the vertex's own traceRay when tryAlloc returned null.
 */
package org.ValreRix.Atlas;

import JAVARuntime.Vertex.RayMode;

import com.valrerix.engine.Engines.Engine.Laser.LaserHit;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Utils.FastVertexRaycaster;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public class VertexEntity {
    public Vertex vertex;
    public FastVertexRaycaster fastVertexRaycaster;

    public VertexEntity(Vertex v) {
        this.vertex = v;
        fastVertexRaycaster = FastVertexRaycaster.tryAlloc(v);
    }

    public LaserHit traceRay(Ray ray, RayMode mode, Vector3 hit, Vector3 rayOrigin, Vector3 rayVector, Vector3 v1, Vector3 v2, Vector3 v3, Vector3 uvHit, Vector3 normalComponent) {
        // The fast path always requests ClosestPoint, so mode affects only the fallback; both
        // paths pass true and the same caller-supplied scratch vectors.
        if (fastVertexRaycaster != null)
            return fastVertexRaycaster.traceRay(ray, RayMode.ClosestPoint, true, hit, rayOrigin, rayVector, v1, v2, v3, uvHit, normalComponent);

        return vertex.traceRay(ray, mode, true, hit, rayOrigin, rayVector, v1, v2, v3, uvHit, normalComponent);
    }
}
