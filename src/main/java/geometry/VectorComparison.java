package geometry;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;

/**
 * Exact comparisons of cached 2D values against current ones, used to skip recomputing a transform
 * when nothing changed.
 */
public class VectorComparison {

    public static boolean equalsPoint(Vector2 cached, float x, float y) {
        return cached.x == x && cached.y == y;
    }

    public static boolean equalsVector(Vector2 cached, Vector2 current) {
        return cached.x == current.x && cached.y == current.y;
    }
}
