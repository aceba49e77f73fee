/*
 * Picks a view id for a GameObject. The first hierarchy-active LayoutComponent, in component
 * order, wins. Only when none is active does it take the first hierarchy-active SUIRect, and it
 * returns 0 when neither exists. Two separate passes let a LayoutComponent later in the list still
 * win over an earlier SUIRect.
 */
package scene.ui;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;

import ui.layout.LayoutComponent;

public class ViewIdResolver {
    public static int findViewId(GameObject gameObject){
        for(int i=0;i<gameObject.getComponentCount();i++){
            Component component = gameObject.getComponentAt(i);
            if(component instanceof LayoutComponent){
                LayoutComponent layoutComponent = (LayoutComponent) component;
                if(component.isHierarchyActive()){
                    return layoutComponent.getViewID();
                }
            }
        }

        //if it didn't return, search for an SUIRect
        for(int i=0;i<gameObject.getComponentCount();i++){
            Component component = gameObject.getComponentAt(i);
            if(component instanceof SUIRect){
                SUIRect rect = (SUIRect) component;
                if(component.isHierarchyActive()){
                    return rect.getViewID();
                }
            }
        }

        // 0 stands for no active match; a null gameObject throws NullPointerException at the first
        // loop.
        return 0;
    }
}
