/*
 * Follows fixedTo links upward from findingFor, one per recursive call, and is true once a link
 * equals findTo; findingFor itself never counts, and a null argument or the end of the chain gives
 * false.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Utls;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.NS2AdapterHolder;

public class NS2EditorUtils {

    public static boolean isHierarchyFixed(NS2AdapterHolder findingFor, NS2AdapterHolder findTo){
        if(findingFor == null) return false;
        if(findingFor.fixedTo() == null) return false;
        if(findTo == null) return false;
        if(findingFor.fixedTo() == findTo) return true;

        return isHierarchyFixed(findingFor.fixedTo(), findTo);
    }

}
