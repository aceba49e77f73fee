/*
 * Supplies a popup menu item for a game object; the shown method returns null for every object.
 */
package com.valrerix.engine.Activities.Editor.Panels.Objects;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Utils.PopupMenu.MenuItem;

public class ObjectsPanelMenu {

    public MenuItem getMenuItem(GameObject obj){
        return null;
    }

}
