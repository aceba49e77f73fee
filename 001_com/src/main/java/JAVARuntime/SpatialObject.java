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

    public String getName() {
        return instance.getName();
    }

    /**
     * The first component of this object with the given name (e.g. "Camera"), or null.
     */
    @MethodArgs("name")
    public Component findComponent(String name) {
        java.util.List<com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component> components = instance.getComponentsEngine().getComponentsList();
        for (int i = 0; i < components.size(); i++) {
            com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component component = components.get(i);
            if (component != null && name.equals(component.getSerializedName())) {
                return component.toJAVARuntime();
            }
        }
        return null;
    }

    /**
     * Attaches the engine component that the given wrapper stands for.
     */
    @MethodArgs("component")
    public void addComponent(Component component) {
        instance.addComponent((com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component) component.getEngineComponent());
    }

    @MethodArgs("component")
    public boolean removeComponent(Component component) {
        return instance.removeComponent((com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component) component.getEngineComponent());
    }

    @Exposed
    public GameObject getGameObject() {
        return instance;
    }
}
