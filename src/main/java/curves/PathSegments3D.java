package curves;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

import segment.PathSegment3D;

/**
 * A 3D path sampled evenly along the curve.
 * You can also build segments of the path with position + direction + side + normal.
 */
public class PathSegments3D extends SampledPath3D {
    /**
     * Not final: the constructors taking up replace it with the caller's vector, stored by
     * reference.
     */
    public Vector3 up = new Vector3(0, 1, 0);
    public final List<PathSegment3D> segments = new ArrayList<>();


    public PathSegments3D() {
    }


    /**
     * Builds a list of 3D segments from the sampled points.
     * <p>
     * For each pair of neighboring samples, a segment is created.
     *
     * @return list of segments
     */
    public List<PathSegment3D> buildSegments() {
        List<Vector3> points = super.getSamples();
        segments.clear();

        // N samples give N-1 segments here plus one tail segment at the last point; under 2
        // samples gives an empty list.
        for (int i = 0; i < points.size() - 1; i++) {
            Vector3 a = points.get(i);
            Vector3 b = points.get(i + 1);

            PathSegment3D seg = new PathSegment3D();

            seg.position = a;

            // Forward direction
            seg.direction = b.subtract(a).normalized();

            // Basis vectors (side, normal)
            seg.normal = up.normalized();
            // Normal is always up, not re-orthogonalised against direction; when the path runs
            // parallel to up the cross product is zero.
            seg.side = Vector3.cross(seg.direction, seg.normal);
            seg.side.normalizeSelf();

            segments.add(seg);
        }

        // extra segment placed at the last point
        if (points.size() >= 2) {
            // The tail segment reuses the last pair's direction so the end point keeps the final
            // heading.
            Vector3 a = points.get(points.size() - 2);
            Vector3 b = points.get(points.size() - 1);

            PathSegment3D seg = new PathSegment3D();
            seg.position = b; // last point
            seg.direction = b.subtract(a).normalized();

            seg.normal = up.normalized();
            seg.side = Vector3.cross(seg.direction, seg.normal);
            seg.side.normalizeSelf();

            segments.add(seg);
        }

        return segments;
    }


    /**
     * Later edits to the passed up vector affect future buildSegments calls.
     */
    public PathSegments3D(float spacing, Vector3 up) {
        super(spacing);
        this.up = up;
    }

    public PathSegments3D(List<Vector3> points, float spacing, Vector3 up) {
        super(points, spacing);
        this.up = up;
    }

    public PathSegments3D(List<Vector3> points, boolean closed, float spacing, Vector3 up) {
        super(points, closed, spacing);
        this.up = up;
    }

    public PathSegments3D(boolean closed, float spacing, Vector3 up) {
        super(closed, spacing);
        this.up = up;
    }
}
