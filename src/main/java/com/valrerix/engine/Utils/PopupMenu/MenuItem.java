/*
 * Node of a popup menu tree: Folder nodes hold children, Item nodes carry a selection callback,
 * and Tittle nodes are headers. PopupMenu fills in the subMenu or menuItem handle when it builds
 * the platform menu. searchForChild and find then map a clicked platform item back to its node by
 * reference, and mergeChilds joins a second list of nodes into this tree.
 */
package com.valrerix.engine.Utils.PopupMenu;

import android.view.SubMenu;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MenuItem {

    public String tittle;
    /**
     * Null unless a constructor or mergeChilds sets it; the Type-and-title constructor creates an
     * empty list only for Folder.
     */
    public List<MenuItem> childs = null;
    public MenuItem.Type type;
    public int icon = -1;
    public OnSelectedListener onSelectedListener;

    public SubMenu subMenu;
    public MenuItem(String tittle, List<MenuItem> childs){
        type = Type.Folder;
        this.tittle = tittle;
        this.childs = childs;
    }

    public MenuItem(MenuItem.Type type, String tittle){
        this.type = type;
        this.tittle = tittle;
        if(type == Type.Folder) childs = new ArrayList<>();
    }

    public MenuItem(String tittle, OnSelectedListener onSelectedListener){
        type = Type.Item;
        this.tittle = tittle;
        this.onSelectedListener = onSelectedListener;
    }


    /**
     * PopupMenu sets this handle for Item and Tittle nodes; folders get subMenu instead, so
     * searchForChild never compares a folder by it.
     */
    public android.view.MenuItem menuItem;

    public MenuItem searchForChild(android.view.MenuItem menuItem){
        for(MenuItem m : childs){
            if(m.type == Type.Folder){
                MenuItem ms = m.searchForChild(menuItem);
                if(ms != null) return ms;
            }else {
                if(m.menuItem == menuItem)
                   return m;
            }
        }
        return null;
    }

    /**
     * Nodes match on equal type and title. For example, children [Folder A[x]] merged with [Folder
     * A[y], Item B] give [Folder A[x, y], Item B]. Unmatched nodes are appended as the same
     * objects, not copies.
     */
    public void mergeChilds(List<MenuItem> menuItems){
        if(menuItems == null) return;
        if(childs != null){
            for(int i = 0; i < menuItems.size(); i++){
                MenuItem menuItemA = menuItems.get(i);
                boolean contains = false;
                for(int n = 0; n < childs.size(); n++){
                    MenuItem menuItemB = childs.get(n);
                    if(menuItemA.type == menuItemB.type){
                        if(menuItemA.tittle.equals(menuItemB.tittle)){
                            menuItemB.mergeChilds(menuItemA.childs);
                            contains = true;
                            break;
                        }
                    }
                }
                if(!contains)
                    childs.add(menuItemA);
            }
        }else {
            childs = new LinkedList<>(menuItems);
        }
    }

    public MenuItem find(android.view.MenuItem menuItem){
        if(this.menuItem == menuItem) return this;
        if(childs != null) {
            for (int i = 0; i < childs.size(); i++) {
                MenuItem menuItemFinded = childs.get(i).find(menuItem);
                if(menuItemFinded != null)
                    return menuItemFinded;
            }
        }
        return null;
    }
    public static enum Type{
        Folder,
        Item,
        Tittle
    }
}
