/*
 * Bridges a runtime file menu into the editor's FilesPanelFileMenu for a single file. Each
 * slash-separated segment of the runtime's menu string becomes one level of nested MenuItems. Only
 * the deepest item is selectable, and choosing it runs the runtime's onClick inside
 * JavaJar.execute, passing a runtime File made from the file's absolute path.
 */
package com.valrerix.engine.Core.Components.JCompiler.JavaInjections;

import com.valrerix.engine.Activities.Editor.Panels.Files.FilesPanelFileMenu;
import com.valrerix.engine.Core.Components.JCompiler.Interfaces.Interface;
import com.valrerix.engine.Core.Components.JCompiler.JavaJar;
import com.valrerix.engine.Utils.PopupMenu.MenuItem;
import com.valrerix.engine.Utils.PopupMenu.OnSelectedListener;

import java.io.File;
import java.util.LinkedList;

/**
 * This class is used create a custom Files Panel File menu and link it to ValreRix Engine Editor {@link FilesPanelFileMenu}.
 * <p>This menu will displayed in the menu of a File of the Files Panel.
 * <p>This a direct injection from {@link FilesPanelFileMenu}
 */
public class JavaFilesPanelFileMenu extends FilesPanelFileMenu {

    private final JAVARuntime.FilesPanelFileMenu filesPanelFileMenu;

    public JavaFilesPanelFileMenu(JAVARuntime.FilesPanelFileMenu filesPanelFileMenu) {
        this.filesPanelFileMenu = filesPanelFileMenu;
    }

    @Override
    public MenuItem getMenuItem(final File file) {

        // A missing runtime menu yields null, so this file gets no entry.
        if (filesPanelFileMenu != null) {
            String[] menuParts = filesPanelFileMenu.getMenu().split("/");
            MenuItem menuItem = null;
            // parent is the most recently built item; menuItem holds the first one, which is what
            // gets returned.
            MenuItem parent = null;
            for (int i = 0; i < menuParts.length; i++) {
                String menuPart = menuParts[i];
                if (parent == null) {
                    // The first segment starts out as a clickable item, so a one-segment menu such
                    // as "Rename" works without any nesting.
                    parent = new MenuItem(menuPart, new OnSelectedListener() {
                        @Override
                        public void onSelected() {
                            JavaJar.execute(new Interface() {
                                @Override
                                public void run() {
                                    filesPanelFileMenu.onClick(new JAVARuntime.File(file.getAbsolutePath()));
                                }
                            });
                        }
                    });
                } else {
                    // Reached only when another segment follows, so the prior item is demoted to a
                    // folder and its handler cleared.
                    parent.type = MenuItem.Type.Folder;
                    parent.onSelectedListener = null;

                    MenuItem submenuItem = new MenuItem(menuPart, new OnSelectedListener() {
                        @Override
                        public void onSelected() {
                            JavaJar.execute(new Interface() {
                                @Override
                                public void run() {
                                    filesPanelFileMenu.onClick(new JAVARuntime.File(file.getAbsolutePath()));
                                }
                            });
                        }
                    });
                    if (parent.childs == null) {
                        parent.childs = new LinkedList<MenuItem>();
                    }
                    // Example "Convert/To PNG": the To PNG item is appended under Convert, then
                    // becomes parent for any later segment.
                    parent.childs.add(submenuItem);
                    parent = submenuItem;
                }

                if (menuItem == null) {
                    menuItem = parent;
                }
            }

            return menuItem;
        }
        return null;
    }
}
