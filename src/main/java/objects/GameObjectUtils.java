package objects;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;

/**
 * Liveness checks on game objects under the names the component code uses; a destroyed
 * (garbage) object counts as missing, as in ObjectUtils.
 */
public class GameObjectUtils {

    public static boolean isValid(GameObject obj) {
        return ObjectUtils.notGarbage(obj);
    }

    public static boolean isAlive(GameObject obj) {
        return ObjectUtils.notGarbage(obj);
    }

    public static boolean isDestroyed(GameObject obj) {
        return ObjectUtils.isGarbage(obj);
    }

    public static boolean isInvalid(GameObject obj) {
        return ObjectUtils.isGarbage(obj);
    }

    public static boolean isNull(GameObject obj) {
        return ObjectUtils.isGarbage(obj);
    }

    /**
     * True for a missing object too.
     */
    public static boolean isDisabled(GameObject obj) {
        return !ObjectUtils.isEnabled(obj);
    }

    /**
     * The object and all its parents are enabled, and none is destroyed.
     */
    public static boolean isActiveInHierarchy(GameObject obj) {
        if (ObjectUtils.isGarbage(obj)) return false;
        for (GameObject o = obj; o != null; o = o.parent) {
            if (!o.isEnabled() || o.isGarbage()) return false;
        }
        return true;
    }

    public static void destroy(GameObject obj) {
        ObjectUtils.destroy(obj);
    }
}
