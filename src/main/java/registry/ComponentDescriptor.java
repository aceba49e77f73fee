package registry;

import com.google.gson.JsonObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;

/**
 * Describes a component type for ComponentRegistry. Component classes describe themselves under
 * several names (getComponentClass, getType or componentClass for the class; getComponentName,
 * getName, getTypeName or componentName for the name), so each name falls back to the next one.
 */
public interface ComponentDescriptor {

    default Class getComponentClass() {
        return getType();
    }

    default Class getType() {
        return componentClass();
    }

    default Class componentClass() {
        return getClassType();
    }

    default Class getClassType() {
        return null;
    }

    default String getComponentName() {
        return getName();
    }

    default String getName() {
        return getTypeName();
    }

    default String getTypeName() {
        return componentName();
    }

    default String componentName() {
        return getSerializedName();
    }

    default String getSerializedName() {
        return null;
    }

    /**
     * Name shown in menus; without one the component name is shown.
     */
    default String getDisplayName() {
        return getTitle();
    }

    default String getTitle() {
        return getComponentName();
    }

    /**
     * Menu the component is listed under; null when it has none.
     */
    default String getCategory() {
        return getDisplayMenu();
    }

    default String getDisplayMenu() {
        return null;
    }

    /**
     * Builds the component from its saved JSON; null when the type is not built this way.
     */
    default Component createFromJson(JsonObject json) {
        return null;
    }
}
