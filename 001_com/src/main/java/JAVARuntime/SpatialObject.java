package JAVARuntime;

import annotations.Exposed;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

/**
 * Script-facing wrapper over an engine GameObject. GameObject.toJAVARuntime keeps one wrapper
 * per object.
 */
@ClassCategory(cat = "Objects")
public final class SpatialObject {

    @Exposed
    public transient GameObject instance;

    @Exposed
    public SpatialObject(GameObject gameObject) {
        this.instance = gameObject;
    }

    /**
     * Creates a new engine object with the given name and wraps it.
     */
    @MethodArgs("name")
    public SpatialObject(String name) {
        this(new GameObject(name));
    }

    /**
     * Depth-first search of the children by exact name; null when no child matches.
     */
    @MethodArgs("name")
    public SpatialObject findChildObject(String name) {
        GameObject found = instance.findChildObject(name);
        return found != null ? found.toJAVARuntime() : null;
    }

    public Transform getTransform() {
        return instance.getTransform().toJAVARuntime();
    }

    @Exposed
    public GameObject getGameObject() {
        return instance;
    }
}
