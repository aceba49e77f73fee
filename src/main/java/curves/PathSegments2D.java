package curves;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

import segment.PathSegment2D;

/**
 * A path that samples points evenly along a curve.
 * You can also build segments of the path with position + direction + normal.
 */
public class PathSegments2D extends SampledPath2D {

    public final Vector3 up = new Vector3(0, 1, 0);
    /**
     * Scratch output for triangleNormal, reused for every segment, so only the copied X/Z values
     * are kept.
     */
    public final Vector3 tempVector = new Vector3();
    public final List<PathSegment2D> segments = new ArrayList<>();


    public PathSegments2D() {
    }


    /**
     * Builds a list of segments from the sampled points.
     * <p>
     * For each pair of neighboring samples, a segment is created.
     *
     * @return list of segments
     */
    public List<PathSegment2D> buildSegments() {
        List<Vector2> points = super.getSamples();
        // The same list is cleared and refilled on each call, so a list returned earlier changes
        // too.
        segments.clear();

        // N samples give N-1 segments here plus one tail segment below; fewer than 2 samples give
        // an empty list.
        for (int i = 0; i < points.size() - 1; i++) {
            Vector2 a = points.get(i);
            Vector2 b = points.get(i + 1);

            PathSegment2D seg = new PathSegment2D();

            // Stores the sample object itself, not a copy.
            seg.position = a;

            // Forward direction
            seg.direction = b.minus(a).normalized();

            // Normal perpendicular to direction, using world up
            Vector3 forward = new Vector3(seg.direction.x, 0, seg.direction.y);
            // The 2D direction is lifted onto world X/Z so it is perpendicular to up; the normal's
            // X and Z map back to 2D x and y.
            Vector3 normal = Vector3.triangleNormal(tempVector, forward, up);
            seg.normal = new Vector2(normal.getX(), normal.getZ());

            segments.add(seg);
        }

        // extra segment placed at the last point
        if (points.size() >= 2) {
            // The tail segment reuses the last pair's direction, so the end point faces the same
            // way as the segment before it.
            Vector2 a = points.get(points.size() - 2);
            Vector2 b = points.get(points.size() - 1);

            PathSegment2D seg = new PathSegment2D();
            seg.position = b;
            seg.direction = b.minus(a).normalized();

            Vector3 forward = new Vector3(seg.direction.x, 0, seg.direction.y);
            Vector3 normal = Vector3.triangleNormal(tempVector, forward, up);
            seg.normal = new Vector2(normal.getX(), normal.getZ());

            segments.add(seg);
        }

        return segments;
    }


    public PathSegments2D(float spacing) {
        super(spacing);
    }

    public PathSegments2D(List<Vector2> points, float spacing) {
        super(points, spacing);
    }

    public PathSegments2D(List<Vector2> points, boolean closed, float spacing) {
        super(points, closed, spacing);
    }

    public PathSegments2D(boolean closed, float spacing) {
        super(closed, spacing);
    }
}
