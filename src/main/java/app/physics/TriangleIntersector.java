package app.physics;

import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

/**
 * Encapsulates and reuses vectors needed for triangle intersection calculations.
 */
public class TriangleIntersector {
    /**
     * Used as a two-sided band around zero by intersectMoller and only as a lower bound by
     * intersectFrontFace.
     */
    public static final float PARALLEL_EPSILON = 1.0e-6f;

    // Reusable vectors to avoid allocations in intersection tests
    public final Vector3 edge1;
    public final Vector3 edge2;
    public final Vector3 tvec;
    public final Vector3 pvec;
    public final Vector3 qvec;

    /**
     * The five vectors are scratch space. They must be distinct, and one instance must not run on
     * two threads at once.
     */
    public TriangleIntersector(Vector3 edge1, Vector3 edge2, Vector3 tvec, Vector3 pvec, Vector3 qvec) {
        this.edge1 = edge1;
        this.edge2 = edge2;
        this.tvec = tvec;
        this.pvec = pvec;
        this.qvec = qvec;
    }

    /**
     * Möller–Trumbore intersection algorithm.
     */
    public boolean intersectMoller(Ray ray, Vector3 v0, Vector3 v1, Vector3 v2, Vector3 result) {
        // Find vectors for the two edges sharing vertex0
        v1.subtractIntoVector(v0, edge1);
        v2.subtractIntoVector(v0, edge2);

        // Begin calculating determinant - also used to calculate U parameter
        ray.rayDirection.dir.crossInto2(edge2, pvec);

        // If determinant is near zero, ray lies in plane of triangle
        final float det = edge1.dotProduct(pvec);

        // Use PARALLEL_EPSILON to check if ray is parallel to triangle
        if (det > -PARALLEL_EPSILON && det < PARALLEL_EPSILON) {
            return false;
        }

        // Calculate distance from vertex0 to ray origin
        final float inv_det = 1.0f / det;
        // Only the band around zero is rejected, so back faces still hit. With det negative,
        // inv_det flips sign and u, v and t keep their meaning.
        ray.getOrigin().subtractIntoVector(v0, tvec);

        // Calculate U parameter and test bound
        final float u = tvec.dotProduct(pvec) * inv_det;
        if (u < 0.0f || u > 1.0f) {
            return false;
        }

        // Prepare to test V parameter
        tvec.crossInto2(edge1, qvec);

        // Calculate V parameter and test bound
        final float v = ray.rayDirection.dir.dotProduct(qvec) * inv_det;
        if (v < 0.0f || u + v > 1.0f) {
            return false;
        }

        // Calculate t, ray intersection distance
        final float t = edge2.dotProduct(qvec) * inv_det;

        // Return results with barycentric coordinates
        result.set(t, u, v);
        // On a miss result is left untouched, so check the return value before reading it.
        return true;
    }

    /**
     * Front-face only version of the Möller–Trumbore intersection algorithm.
     */
    public boolean intersectFrontFace(Ray ray, Vector3 v0, Vector3 v1, Vector3 v2, Vector3 result) {
        v1.subtractIntoVector(v0, edge1);
        v2.subtractIntoVector(v0, edge2);
        ray.rayDirection.dir.crossInto2(edge2, pvec);
        final float det = edge1.dotProduct(pvec);

        // Check if determinant is very close to zero or negative
        if (det < PARALLEL_EPSILON) {
            // No hit, or hit is on a back-facing triangle (we return false)
            return false;
        }

        // Dist between triangle vertex0 and ray origin
        ray.getOrigin().subtractIntoVector(v0, tvec);

        // Compute U parameter
        final float u = tvec.dotProduct(pvec);
        // Division is deferred here, so u and v are still scaled by det. Because det > 0, the
        // bounds 0..1 become 0..det. Example: raw u=1 with det=2 passes and ends as 0.5.
        if (u < 0.0f || u > det) {
            // UV is out of bounds
            return false;
        }

        // Compute Q vector for V and T params
        tvec.crossInto2(edge1, qvec);

        // Test V parameter and test bounds
        final float v = ray.rayDirection.dir.dotProduct(qvec);
        if (v < 0.0f || u + v > det) {
            // UV is out of bounds
            return false;
        }

        // Compute t, dist btw triangle and origin
        final float t = edge2.dotProduct(qvec);

        final float inv_det_val = 1.0f / det; // det != 0 guaranteed by check above

        // t is not bounded by sign or ray length, and a negative value means the triangle lies
        // behind the origin.
        result.set(t * inv_det_val, u * inv_det_val, v * inv_det_val);  // All coordinates scaled by inv_det_val

        return true; // HIT
    }
}
