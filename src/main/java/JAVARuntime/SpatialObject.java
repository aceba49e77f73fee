package JAVARuntime;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;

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
        // A script's new object joins the world (the engine adds it on its next frame).
        com.valrerix.engine.Engines.Engine.World.WorldInstantiate.instantiate(instance);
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

    @MethodArgs("name")
    public void setName(String name) {
        instance.getTransform().setName(name);
    }

    /**
     * Removes the object from the world; the world takes it out at its next update.
     */
    public void destroy() {
        instance.Destroy();
    }

    /**
     * The object as the world saves it.
     */
    public String toJson() {
        return instance.serialize(com.valrerix.engine.Activities.Main.Core.Main.getContext()).toString();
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

    /**
     * The inspector's entry for SpatialObject (listed in ClassInspectorDic). The reference is kept in a GameObject variable, which lives only while the world is loaded, so it is not restorable from a saved file.
     */
    public static InspectorController inspectorController() {
        final Class thisClass = SpatialObject.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String className, SerializationContext context) {
                return NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(className));
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return null;
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                return variable.type == Variable.Type.GameObject && variable.gameObject_value != null ? new SpatialObject(variable.gameObject_value) : null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                SpatialObject spatialObject = (SpatialObject) object;
                return new Variable(name, spatialObject != null ? spatialObject.instance : null);
            }

            @Override
            public boolean isRestorable() {
                return false;
            }
        });
    }
}
