/*
 * Editor rule that keeps an object to at most one SUIAspectRatio. canAdd scans the object's
 * components and then the prefab's, and shows an error through the BindingContext on any match.
 * isAvailable applies the same check to a single list. Matching uses isAssignableFrom, so
 * subclasses count too.
 */
package editor.rules;

import binding.BindingContext;
import binding.ComponentBinding;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Utils.SUIAspectRatio;

import java.util.List;

/**
 * Allows only one SUIAspectRatio per object.
 */
public class AspectRatioRule extends ComponentBinding {

    @Override
    public boolean canAdd(List<Component> objectComponents, List<Component> prefabComponents, BindingContext e) {
        // Despite its name, this flag turns true when a match is found, so it means "already
        // present". The prefab list is searched only when the object list had none. Example:
        // object [SUIRect] with prefab [SUIAspectRatio] shows the error and returns false.
        boolean allowed = false;

        for (int i = 0; i < objectComponents.size(); i++) {
            if (SUIAspectRatio.class.isAssignableFrom(objectComponents.get(i).getClass())) {
                allowed = true;
                break;
            }
        }

        if (!allowed) {
            for (int i = 0; i < prefabComponents.size(); i++) {
                if (SUIAspectRatio.class.isAssignableFrom(prefabComponents.get(i).getClass())) {
                    allowed = true;
                    break;
                }
            }
        }
        if (!allowed) return true;
        e.showError("Ops!", "A AspectRatio component is already associated with this object: " + e.getTarget().getName());
        return false;
    }

    /**
     * Returns false at the first SUIAspectRatio or subclass in the list; an empty list gives true.
     */
    @Override
    public boolean isAvailable(List<Component> components) {
        for (int i = 0; i < components.size(); i++) {
            if(SUIAspectRatio.class.isAssignableFrom(components.get(i).getClass())){
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
