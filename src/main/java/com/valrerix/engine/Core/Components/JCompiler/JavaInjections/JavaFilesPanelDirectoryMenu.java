/*
 * Adapts a runtime directory menu to the editor's FilesPanelDirectoryMenu. getMenuItem splits the
 * runtime's slash-separated menu path into a chain of nested MenuItems, turns every part except
 * the last into a folder, and returns the root. Selecting the leaf passes the directory to the
 * runtime's onClick through JavaJar.execute, rebuilt as a runtime File from its absolute path.
 */
package com.valrerix.engine.Core.Components.JCompiler.JavaInjections;

import com.valrerix.engine.Activities.Editor.Panels.Files.FilesPanelDirectoryMenu;
import com.valrerix.engine.Core.Components.JCompiler.Interfaces.Interface;
import com.valrerix.engine.Core.Components.JCompiler.JavaJar;
import com.valrerix.engine.Utils.PopupMenu.MenuItem;
import com.valrerix.engine.Utils.PopupMenu.OnSelectedListener;

import java.io.File;
import java.util.LinkedList;

/**
 * This class is used create a custom Files Panel Directory menu and link it to ValreRix Engine Editor {@link FilesPanelDirectoryMenu}.
 * <p>This menu will displayed in the menu of a Directory of the Files Panel.
 * <p>This a direct injection from {@link FilesPanelDirectoryMenu}
 */
public class JavaFilesPanelDirectoryMenu extends FilesPanelDirectoryMenu {

    private final JAVARuntime.FilesPanelDirectoryMenu filesPanelDirectoryMenu;

    public JavaFilesPanelDirectoryMenu(JAVARuntime.FilesPanelDirectoryMenu filesPanelDirectoryMenu) {
        this.filesPanelDirectoryMenu = filesPanelDirectoryMenu;
    }

    @Override
    public MenuItem getMenuItem(final File folder) {

        // With no runtime menu, this directory gets no item.
        if (filesPanelDirectoryMenu != null) {
            // Example: "Tools/Convert" gives ["Tools", "Convert"]; String.split drops trailing
            // empty parts, so "Tools/" yields only ["Tools"], while "" yields one empty-named
            // part.
            String[] menuParts = filesPanelDirectoryMenu.getMenu().split("/");
            MenuItem menuItem = null;
            MenuItem parent = null;
            for (int i = 0; i < menuParts.length; i++) {
                String menuPart = menuParts[i];
                if (parent == null) {
                    parent = new MenuItem(menuPart, new OnSelectedListener() {
                        @Override
                        public void onSelected() {
                            JavaJar.execute(new Interface() {
                                @Override
                                public void run() {
                                    filesPanelDirectoryMenu.onClick(new JAVARuntime.File(folder.getAbsolutePath()));
                                }
                            });
                        }
                    });
                } else {
                    // A further part exists, so the previous leaf becomes a folder and loses its
                    // click handler; only the final part stays clickable.
                    parent.type = MenuItem.Type.Folder;
                    parent.onSelectedListener = null;

                    MenuItem submenuItem = new MenuItem(menuPart, new OnSelectedListener() {
                        @Override
                        public void onSelected() {
                            JavaJar.execute(new Interface() {
                                @Override
                                public void run() {
                                    filesPanelDirectoryMenu.onClick(new JAVARuntime.File(folder.getAbsolutePath()));
                                }
                            });
                        }
                    });
                    if (parent.childs == null) {
                        parent.childs = new LinkedList<MenuItem>();
                    }
                    parent.childs.add(submenuItem);
                    // Descend so the next part nests under this one; for "Tools/Convert" this ends
                    // with Convert as the clickable leaf under the Tools folder.
                    parent = submenuItem;
                }

                // Set only on the first pass, so the returned item is always the root, never the
                // leaf.
                if (menuItem == null) {
                    menuItem = parent;
                }
            }

            return menuItem;
        }
        return null;
    }

}
