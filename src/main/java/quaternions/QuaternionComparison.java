package quaternions;

import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;

/**
 * Exact comparison of a cached rotation against the current one, used to skip recomputing a
 * transform when nothing changed.
 */
public class QuaternionComparison {

    public static boolean equalsRotation(Quaternion cached, Quaternion current) {
        return cached.x == current.x && cached.y == current.y && cached.z == current.z && cached.w == current.w;
    }
}
