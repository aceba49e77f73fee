package registry;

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
}
