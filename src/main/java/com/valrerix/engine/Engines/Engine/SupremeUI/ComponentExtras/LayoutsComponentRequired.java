/*
 * Rule set for ElementLayout components: an object may hold one layout only, and only alongside a
 * SUIRect. attach looks for a SUIRect in the existing and simultaneous lists, asks the callbacks
 * to add one when none is found, and otherwise refuses if either list already holds an
 * ElementLayout, reporting each refusal through showMessage. isAllowed applies the same two rules
 * to a single list, and isRequired names SUIRect as the needed type.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.RequireCallbacks;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Implementations.ElementLayout;

import java.util.List;

public class LayoutsComponentRequired extends ComponentRequired {
    @Override
    public boolean attach(List<Component> components, List<Component> simultaneous, RequireCallbacks callbacks) {

        boolean hasUIRect = false;
        // Matching uses isAssignableFrom on the runtime class, so subclasses of SUIRect count too;
        // a null entry would throw NullPointerException at getClass().
        for(int i = 0; i < components.size(); i++){
            if(SUIRect.class.isAssignableFrom(components.get(i).getClass())){
                hasUIRect = true;
                break;
            }
        }

        if(!hasUIRect){
            // The simultaneous list is searched only when the existing components hold no SUIRect.
            for(int i = 0; i < simultaneous.size(); i++){
                if(SUIRect.class.isAssignableFrom(simultaneous.get(i).getClass())){
                    hasUIRect = true;
                    break;
                }
            }
        }

        // Adding the missing SUIRect returns true at once, so the duplicate layout check below is
        // skipped. If the add fails, a message is shown and the layout is refused.
        if(!hasUIRect){
            if(callbacks.addComponent(new SUIRect())) return true;
            callbacks.showMessage("Ops!", "A layout needs a SUIRect on the same object");
            return false;
        }

        boolean canAdd = true;

        // Example: components [SUIRect, SUIConstraintLayout] reach here with a rect found, then
        // this loop sees the ElementLayout and the method refuses with the duplicate message.
        for(int i = 0; i < components.size(); i++){
            if(ElementLayout.class.isAssignableFrom(components.get(i).getClass())){
                canAdd = false;
                break;
            }
        }

        for(int i = 0; i < simultaneous.size(); i++){
            if(ElementLayout.class.isAssignableFrom(simultaneous.get(i).getClass())){
                canAdd = false;
                break;
            }
        }

        if(canAdd) return true;
        callbacks.showMessage("Ops!", "A layout component is already associated with this object");
        return false;
    }

    @Override
    public boolean isAllowed(List<Component> components) {
        boolean canAdd = false;

        for(int i = 0; i < components.size(); i++){
            if(SUIRect.class.isAssignableFrom(components.get(i).getClass())){
                canAdd = true;
                break;
            }
        }
        // Without a SUIRect, isAllowed refuses outright instead of offering to add one as attach
        // does.
        if(!canAdd) return false;

        canAdd = true;
        for(int i = 0; i < components.size(); i++){
            if(ElementLayout.class.isAssignableFrom(components.get(i).getClass())){
                canAdd = false;
                break;
            }
        }
        return canAdd;
    }

    @Override
    public boolean require() {
        return true;
    }

    @Override
    public boolean isRequired(Component component) {
        // Any SUIRect or subclass instance counts as required.
        return SUIRect.class.isAssignableFrom(component.getClass());
    }
}
