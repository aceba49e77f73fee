package JAVARuntime;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;

import annotations.Exposed;

import java.lang.reflect.Method;

/**
 * Base class of every script component: the user's Java components and the wrappers over engine
 * components. The engine calls start once and repeat every frame while the component is enabled
 * (disabledRepeat while it is disabled). myObject is the object the component is attached to.
 */
@ClassCategory(cat = "Components")
public class Component {

    public transient SpatialObject myObject;

    /**
     * The engine component this one wraps; null for a user's script.
     */
    @Exposed
    public transient Object engineComponent;

    public Component() {
    }

    @Exposed
    public Component(Object engineComponent) {
        this.engineComponent = engineComponent;
    }

    public void start() {
    }

    public void repeat() {
    }

    public void disabledRepeat() {
    }

    /**
     * Color of the component's header in the inspector; null keeps the default.
     */
    public Color getComponentColor() {
        return null;
    }

    /**
     * Menu path of the component in the component menu (e.g. "Enemies/AI"); null lists it by its
     * class name.
     */
    public String getComponentMenu() {
        return null;
    }

    @Exposed
    public Object getEngineComponent() {
        return engineComponent;
    }

    @Exposed
    public boolean componentClassMatch(Component component, Component component2) {
        return componentClassMatch(component, component2, getClass());
    }

    /**
     * True when both components are of exactly the given class.
     */
    @Exposed
    public boolean componentClassMatch(Component component, Component component2, Class clazz) {
        return component != null && component2 != null && component.getClass() == clazz && component2.getClass() == clazz;
    }

    /**
     * A wrapper hands the call to its engine component (a Lua component runs its function). A
     * user's script calls its own public method with that name whose parameters accept the
     * arguments; nothing happens when there is none.
     */
    @MethodArgs({"name", "args"})
    public void callFunction(String name, Object... args) {
        if (engineComponent instanceof com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component) {
            ((com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component) engineComponent).callFunction(name, args);
            return;
        }
        Object[] values = args == null ? new Object[0] : args;
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == values.length) {
                try {
                    method.invoke(this, values);
                    return;
                } catch (IllegalArgumentException e) {
                    // Parameter types do not accept the arguments: try the next overload.
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
    }

    /**
     * The inspector's entry for Component (listed in ClassInspectorDic). Component references are shown but not saved: save gives null, so the field keeps the value the script gives it.
     */
    public static InspectorController inspectorController() {
        final Class thisClass = Component.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String className, SerializationContext context) {
                if (NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(className))) return true;
                // Script components: any class the compiler knows that extends Component.
                Class found = com.valrerix.engine.Core.Core.jCompiller.trySearchClass(className);
                return found != null && thisClass.isAssignableFrom(found);
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return null;
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                return null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                return null;
            }

            @Override
            public boolean isRestorable() {
                return false;
            }
        });
    }
}
