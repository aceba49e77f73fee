/*
 * Editor rule for SUIScrollView. canAdd needs an SUIRect on the object or its prefab, and asks the
 * BindingContext to add a new one as a dependency when none is found. When an SUIRect is already
 * present, it rejects a second SUIScrollView. isAvailable applies the same two conditions to a
 * single list, and acceptsDependency admits only SUIRect or its subclasses.
 */
package editor.rules;

import binding.BindingContext;
import binding.ComponentBinding;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIScrollView;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;

import java.util.List;

public class ScrollViewRule extends ComponentBinding {

    @Override
    public boolean canAdd(List<Component> objectComponents, List<Component> prefabComponents, BindingContext e) {
        // This flag becomes true once an SUIRect turns up. The prefab is searched only if the
        // object has none.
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
        // When the SUIRect is missing, the result depends solely on addDependency. Success returns
        // true without checking for an existing SUIScrollView, and failure shows the error.
        if (!allowed) {
            // Try to add the missing SUIRect along with the scroll view
            if (e.addDependency(new SUIRect())) {
                return true;
            }

            e.showError("Ops!", "A ScrollView needs a SUIRect on the same object:" + e.getTarget().getName());
            return false;
        }

        // The flag is reused with the opposite meaning: it stays true while no SUIScrollView is
        // found. Example: empty object with prefab [SUIRect, SUIScrollView] passes the first check
        // through the prefab, then fails here.
        allowed = true;

        for (int i = 0; i < objectComponents.size(); i++) {
            if (SUIScrollView.class.isAssignableFrom(objectComponents.get(i).getClass())) {
                allowed = false;
                break;
            }

        }
        if (allowed) {
            for (int i = 0; i < prefabComponents.size(); i++) {
                if (SUIScrollView.class.isAssignableFrom(prefabComponents.get(i).getClass())) {
                    allowed = false;
                    break;
                }
            }
        }


        if (allowed) return true;

        e.showError("Ops!", "A ScrollView component is already associated with this object:" + e.getTarget().getName());
        return false;
    }

    @Override
    public boolean isAvailable(List<Component> components) {
        // The list must contain an SUIRect and no SUIScrollView; an empty list returns false.
        for (int i = 0; i < components.size(); i++) {
            if(SUIRect.class.isAssignableFrom(components.get(i).getClass())){

                for (int i2 = 0; i2 < components.size(); i2++) {
                    if(SUIScrollView.class.isAssignableFrom(components.get(i2).getClass())){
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
