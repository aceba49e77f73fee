package registry;

import com.google.gson.JsonObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the component types that register themselves from their static blocks.
 */
public class ComponentRegistry {

    private static final List<ComponentDescriptor> descriptors = new ArrayList<>();

    public static synchronized void register(ComponentDescriptor descriptor) {
        descriptors.add(descriptor);
    }

    /**
     * The component built from its saved JSON by the descriptor of its type; null when no
     * descriptor of the type builds it.
     */
    public static synchronized Component createFromJson(Class type, JsonObject json) {
        for (ComponentDescriptor descriptor : descriptors) {
            if (descriptor.getComponentClass() == type) return descriptor.createFromJson(json);
        }
        return null;
    }
}
