/*
 * Adapts a runtime objects-panel menu to the editor's ObjectsPanelMenu for one GameObject. The
 * runtime's slash-separated menu string becomes a chain of nested MenuItems, and the root of that
 * chain is returned. Only the last segment is selectable, and selecting it calls the runtime's
 * onClick directly with the object's runtime form.
 */
package com.valrerix.engine.Core.Components.JCompiler.JavaInjections;

import com.valrerix.engine.Activities.Editor.Panels.Objects.ObjectsPanelMenu;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Utils.PopupMenu.MenuItem;
import com.valrerix.engine.Utils.PopupMenu.OnSelectedListener;

import java.util.LinkedList;

/**
 * This class is used create a custom Objects Panel Menu and link it to ValreRix Engine Editor {@link ObjectsPanelMenu}.
 * <p>This menu will displayed in the menu of an object in the Objects Panel.
 * <p>This a direct injection from {@link ObjectsPanelMenu}
 */
public class JavaObjectsPanelMenu extends ObjectsPanelMenu {

    private final JAVARuntime.ObjectsPanelMenu menu;

    public JavaObjectsPanelMenu(JAVARuntime.ObjectsPanelMenu menu) {
        this.menu = menu;
    }

    @Override
    public MenuItem getMenuItem(final GameObject gameObject) {

        // No runtime menu means no entry for this object.
        if (menu != null) {
            String[] menuParts = menu.getMenu().split("/");
            MenuItem menuItem = null;
            MenuItem parent = null;
            for (int i = 0; i < menuParts.length; i++) {
                String menuPart = menuParts[i];
                if (parent == null) {
                    parent = new MenuItem(menuPart, new OnSelectedListener() {
                        @Override
                        public void onSelected() {
                            // toJAVARuntime runs at selection time, not when the menu is built;
                            // unlike the file-panel menus, the call is not routed through
                            // JavaJar.execute.
                            menu.onClick(gameObject.toJAVARuntime());
                        }
                    });
                } else {
                    // Only runs when a later segment exists: "Physics/Add Body" leaves Physics as
                    // a folder with no handler and Add Body as its clickable child.
                    parent.type = MenuItem.Type.Folder;
                    parent.onSelectedListener = null;

                    MenuItem submenuItem = new MenuItem(menuPart, new OnSelectedListener() {
                        @Override
                        public void onSelected() {
                            menu.onClick(gameObject.toJAVARuntime());
                        }
                    });
                    if (parent.childs == null) {
                        parent.childs = new LinkedList<MenuItem>();
                    }
                    parent.childs.add(submenuItem);
                    parent = submenuItem;
                }

                // Captured once on the first segment, so the root is returned.
                if (menuItem == null) {
                    menuItem = parent;
                }
            }

            return menuItem;

        }

        return null;
    }
}
