/*
 * Rule set for SUIScrollView: an object may carry at most one ScrollView, and only together with a
 * SUIRect. attach first looks for a SUIRect among the existing and simultaneous components, asking
 * the callbacks to add one if none exists; otherwise it refuses when either list already contains
 * a SUIScrollView. isAllowed checks the same two conditions on one list without adding anything.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.RequireCallbacks;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIScrollView;

import java.util.List;

public class ScrollViewComponentRequired extends ComponentRequired {
    @Override
    public boolean attach(List<Component> components, List<Component> simultaneous, RequireCallbacks callbacks) {
        boolean hasUIRect = false;
        // isAssignableFrom on each entry's runtime class accepts SUIRect subclasses as well; a
        // null entry throws NullPointerException.
        for(int i = 0; i < components.size(); i++){
            if(SUIRect.class.isAssignableFrom(components.get(i).getClass())){
                hasUIRect = true;
                break;
            }
        }

        if(!hasUIRect){
            for(int i = 0; i < simultaneous.size(); i++){
                if(SUIRect.class.isAssignableFrom(simultaneous.get(i).getClass())){
                    hasUIRect = true;
                    break;
                }
            }
        }

        // A successful SUIRect add returns true at once and skips the duplicate ScrollView check.
        // A failed add shows a message and refuses the ScrollView.
        if(!hasUIRect){
            if(callbacks.addComponent(new SUIRect())) return true;
            callbacks.showMessage("Ops!", "A ScrollView needs a SUIRect on the same object");
            return false;
        }

        boolean canAdd = true;

        // Both lists are scanned, so a ScrollView already on the object or one in the simultaneous
        // list blocks this one. Example: components [SUIRect, SUIScrollView] with an empty
        // simultaneous list stops here and shows the duplicate message.
        for(int i = 0; i < components.size(); i++){
            if(SUIScrollView.class.isAssignableFrom(components.get(i).getClass())){
                canAdd = false;
                break;
            }
        }

        for(int i = 0; i < simultaneous.size(); i++){
            if(SUIScrollView.class.isAssignableFrom(simultaneous.get(i).getClass())){
                canAdd = false;
                break;
            }
        }

        if(canAdd) return true;
        callbacks.showMessage("Ops!", "A ScrollView component is already associated with this object");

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
        // No SUIRect means no ScrollView; unlike attach, nothing is added here.
        if(!canAdd) return false;

        canAdd = true;
        for(int i = 0; i < components.size(); i++){
            if(SUIScrollView.class.isAssignableFrom(components.get(i).getClass())){
                canAdd = false;
                break;
            }
        }
        return canAdd;
    }

    @Override
    public boolean require() {
        // Returns true unconditionally, as the layout rule set does.
        return true;
    }

    @Override
    public boolean isRequired(Component component) {
        // Only SUIRect instances, including subclasses, are reported as required.
        return SUIRect.class.isAssignableFrom(component.getClass());
    }
}
