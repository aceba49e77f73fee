/*
 * Builds Android popup menus for choosing from a shader tree or from a flat string list, and
 * reports the pick through a callback. The shader menu shows one tree level at a time, starting
 * from the active renderer's shader templates. Picking a folder opens a new popup for that
 * folder's children, anchored to the same view. Clicked items are mapped back to their source by
 * comparing the menu title with the label each item was added under.
 */
package com.valrerix.engine.Activities.UtilsClasses;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.valrerix.engine.Core.Components.Settings.Engine.Shaders.Shader;
import com.valrerix.engine.Engines.Engine.Engine;

import java.util.List;

public class InterfaceUtils {

    /**
     * Starts at the root level; nothing is shown when the context is null.
     */
    public static void showShadersPopup(Context context, View parentTittle, ShadersCallBack callBack) {
        if (context != null) {
            showShadersLevel(context, parentTittle, null, callBack);
        }
    }

    public static void showShadersLevel(Context context, final View holder, final Shader parentTittle, ShadersCallBack callBack) {
        if (context != null) {
            PopupMenu popup = new PopupMenu(context, holder);
            final ShadersCallBack cb = callBack;
            final List rootList;
            if (parentTittle == null) {
                List l = null;
                try {
                    // A failure reaching the templates is only printed, which leaves the root list
                    // null and the popup empty.
                    l = Engine.graphicsEngine.getActiveRenderer().shaderTemplates.getDictionary();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rootList = l;
            } else {
                rootList = parentTittle.getChildren();
            }

            if (rootList != null) {

                for (int i = 0; i < rootList.size(); i++) {
                    Shader shader = (Shader) rootList.get(i);

                    // Folders get a trailing " >" to mark a submenu, and empty folders are left
                    // out.
                    if (shader.getType() != Shader.Type.Folder) {
                        popup.getMenu().add(shader.getTittle());
                    } else {
                        if (shader.childrenCount() > 0) {
                            popup.getMenu().add(shader.getTittle() + " >");
                        }
                    }
                }

            }
            final Context c = context;

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Subfolder levels re-read the folder's children at click time.
                    List<Shader> l;
                    if (parentTittle == null) {
                        l = rootList;
                    } else {
                        l = parentTittle.getChildren();
                    }

                    Shader selected = null;
                    // Labels are rebuilt the way they were added. Because the loop has no break,
                    // the last shader matching the clicked title wins.
                    for (int i = 0; i < l.size(); i++) {
                        Shader shader = l.get(i);
                        String shaderLabel = shader.getTittle() + ((shader.getType() == Shader.Type.Folder) ? " >" : "");
                        if (item.getTitle().toString().equals(shaderLabel)) {
                            selected = shader;
                        }
                    }

                    if (selected != null) {
                        // Only a non-folder reaches the callback, which gets getTotalTittle()
                        // rather than the shown title.
                        if (selected.getType() == Shader.Type.Folder) {
                            showShadersLevel(c, holder, selected, cb);
                        } else {
                            if (cb != null) {
                                cb.onSelected(selected.getTotalTittle());
                            }
                        }
                    }

                    return true;
                }

            });
            popup.show();
        }
    }

    public static void showDropdown(Context context, View parentTittle, final List<String> itens, DropdownCallbacks callBack) {

        if (context != null) {

            PopupMenu popup = new PopupMenu(context, parentTittle);

            for (String s : itens) {
                popup.getMenu().add(s);
            }

            final DropdownCallbacks cb = callBack;
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int index = 0;
                    int i = 0;
                    // The first equal string wins, so duplicates report the index of the first
                    // copy; index stays 0 if nothing matches.
                    for (String sss : itens) {
                        if (sss.equals(item.getTitle().toString())) {
                            index = i;
                            break;
                        }
                        i++;
                    }

                    if (cb != null) {
                        cb.onSelected(index, item.getTitle().toString());
                    }

                    return true;
                }

            });
            // Any Exception or Error from show() is printed and swallowed.
            try {
                popup.show();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

        }

    }

}
