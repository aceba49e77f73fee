/*
 * Editor rule for layout components. canAdd requires an SUIRect on the object or its prefab, and
 * asks the BindingContext to add a new one as a dependency when none is found. When an SUIRect is
 * already present, it refuses a second LayoutComponent. isAvailable mirrors these checks on a
 * single list, and acceptsDependency admits only SUIRect or its subclasses.
 */
package editor.rules;

import binding.BindingContext;
import binding.ComponentBinding;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import layout.LayoutComponent;

import java.util.List;

public class LayoutRule extends ComponentBinding {
    @Override
    public boolean canAdd(List<Component> objectComponents, List<Component> prefabComponents, BindingContext e) {
        // Here the flag becomes true once an SUIRect is found in either list. The prefab list is
        // searched only if the object had none.
        boolean allowed = false;

        for (int i = 0; i < objectComponents.size(); i++) {
            if (SUIRect.class.isAssignableFrom(objectComponents.get(i).getClass())) {
                allowed = true;
                break;
            }

        }

        if (!allowed) {
            for (int i = 0; i < prefabComponents.size(); i++) {
                if (SUIRect.class.isAssignableFrom(prefabComponents.get(i).getClass())) {
                    allowed = true;
                    break;
                }
            }
        }
        // Both a successful and a failed addDependency return here, so the duplicate-layout check
        // below runs only when an SUIRect was already present.
        if (!allowed) {
            // Try to add the missing SUIRect along with the layout
            if (e.addDependency(new SUIRect())) {
                return true;
            }

            e.showError("Ops!", "A layout needs a SUIRect on the same object: " + e.getTarget().getName());
            return false;
        }

        // The flag is reused with the opposite sense: it stays true only while no LayoutComponent
        // exists in the object or prefab lists. Example: object [SUIRect, a LayoutComponent]
        // passes the SUIRect check, fails the first loop here, and shows the duplicate error.
        allowed = true;

        for (int i = 0; i < objectComponents.size(); i++) {
            if (LayoutComponent.class.isAssignableFrom(objectComponents.get(i).getClass())) {
                allowed = false;
                break;
            }

        }
        if (allowed) {
            for (int i = 0; i < prefabComponents.size(); i++) {
                if (LayoutComponent.class.isAssignableFrom(prefabComponents.get(i).getClass())) {
                    allowed = false;
                    break;
                }
            }
        }


        if (allowed) return true;

        e.showError("Ops!", "A layout component is already associated with this object: " + e.getTarget().getName());
        return false;
    }

    @Override
    public boolean isAvailable(List<Component> components) {
        // Available only when the list holds an SUIRect and no LayoutComponent. Once the first
        // SUIRect is found, the inner loop rescans the whole list. An empty list, or one without
        // an SUIRect, gives false.
        for (int i = 0; i < components.size(); i++) {
            if(SUIRect.class.isAssignableFrom(components.get(i).getClass())){

                for (int i2 = 0; i2 < components.size(); i2++) {
                    if(LayoutComponent.class.isAssignableFrom(components.get(i2).getClass())){
                        return false;
                    }
                }

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean acceptsDependency(Component component) {
        if (SUIRect.class.isAssignableFrom(component.getClass())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
