/*
 * Editor rule that allows one SUIRect per object. canAdd shows an error and returns false when the
 * object or its prefab already has an SUIRect or subclass. isAvailable checks a single list the
 * same way, and acceptsDependency refuses every component.
 */
package editor.rules;

import binding.BindingContext;
import binding.ComponentBinding;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;

import java.util.List;

public class SUIRectRule extends ComponentBinding {
    @Override
    public boolean canAdd(List<Component>objectComponents, List<Component>prefabComponents, BindingContext e) {
        boolean allowed = true;
        for (int i = 0; i < objectComponents.size(); i++) {
            if (SUIRect.class.isAssignableFrom(objectComponents.get(i).getClass())) {
                allowed = false;
                break;
            }
        }

        // Unlike the other rules, both lists are always scanned. The prefab loop runs even after
        // the object loop found a match, and it can only set the flag to false again.
        for (int i = 0; i < prefabComponents.size(); i++) {
            if (SUIRect.class.isAssignableFrom(prefabComponents.get(i).getClass())) {
                allowed = false;
                break;
            }
        }

        if (allowed) return true;

        e.showError("Ops!", "A sui rect component is already associated with this object: " + e.getTarget().getName());
        return false;
    }

    @Override
    public boolean isAvailable(List<Component> components) {
        for (int i = 0; i < components.size(); i++) {
            if (SUIRect.class.isAssignableFrom(components.get(i).getClass())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean acceptsDependency(Component component) {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
