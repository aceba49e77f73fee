/*
 * Wraps android.widget.PopupMenu anchored to one view, offering two styles. The deprecated tree
 * form turns MenuItem nodes into platform entries through propagateMenuItem, storing each created
 * handle back in its node. Clicks are then dispatched by reference match to that node's
 * OnSelectedListener. The other show overloads add plain strings or inflate a menu resource and
 * pass the clicked item and its title to a Listener. Every show call builds a new platform popup,
 * installs a click handler that returns true, and shows it at once.
 */
package com.valrerix.engine.Utils.PopupMenu;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;

import java.util.List;

public class PopupMenu {
    private Context context;
    private View anchor;

    public PopupMenu(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    @Deprecated
    public void show(List<MenuItem> menuItems) {
        show(menuItems, (String) null);
    }

    /**
     * Builds the popup in this order: optional header, then each top-level node through
     * propagateMenuItem, then the click dispatcher, then show.
     */
    @Deprecated
    public void show(List<MenuItem> menuItems, String tittle) {
        android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(context, anchor);
        Menu menu = popupMenu.getMenu();
        if(tittle != null && tittle.length()>0){
            // Disabled red header entry
            SpannableString spanString = new SpannableString(tittle);
            spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
            // Group 0, id -1, order 0; this entry has no node in the tree, so the dispatcher below
            // finds no match for it.
            menu.add(0,-1,0,tittle).setEnabled(false).setTitle(spanString);
        }

        // Propagation has to run before any click can arrive, because it stores the platform
        // handles that the dispatcher compares against.
        for(int i = 0; i < menuItems.size(); i ++){
            MenuItem menuItem = menuItems.get(i);

            propagateMenuItem(popupMenu, menuItem);

        }

        // Walks only the top-level list: folders are searched recursively with searchForChild, and
        // other nodes are compared directly. The first reference match runs its onSelected, and
        // the labelled break stops the search. True is returned even when nothing matched.
        popupMenu.setOnMenuItemClickListener(item -> {

            foundItems:
            for(int i = 0; i < menuItems.size(); i ++){
                MenuItem menuItem = menuItems.get(i);

                if(menuItem.type == MenuItem.Type.Folder){
                    MenuItem finded = menuItem.searchForChild(item);
                    if(finded != null){
                        finded.onSelectedListener.onSelected();
                        break foundItems;
                    }
                }else {
                    if (menuItem.menuItem == item) {
                        menuItem.onSelectedListener.onSelected();
                        break foundItems;
                    }
                }
            }

            return true;

        });
        popupMenu.show();
    }

    /**
     * Folder nodes become submenus whose children recurse through the SubMenu overload. Item nodes
     * become plain entries, and any other type, Tittle, becomes a disabled red entry with id -1.
     * Each node keeps its created handle for later click matching.
     */
    public static void propagateMenuItem(android.widget.PopupMenu popupMenu, MenuItem menuItem){
        if(menuItem.type == MenuItem.Type.Folder){

            menuItem.subMenu = popupMenu.getMenu().addSubMenu(menuItem.tittle);

            if(menuItem.childs != null && !menuItem.childs.isEmpty()){
                for(MenuItem menuItemChild : menuItem.childs){
                    propagateMenuItem(menuItem.subMenu, menuItemChild);
                }
            }
        }else if(menuItem.type == MenuItem.Type.Item){
            menuItem.menuItem = popupMenu.getMenu().add(menuItem.tittle);
        }else{
            SpannableString spanString = new SpannableString(menuItem.tittle);
            spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
            menuItem.menuItem = popupMenu.getMenu().add(0, -1, 0, spanString);
            menuItem.menuItem.setEnabled(false).setTitle(spanString);
        }
    }

    /**
     * Same mapping as the overload above, but it adds into a submenu, so folders nest as submenus
     * within submenus.
     */
    public static void propagateMenuItem(SubMenu subMenu, MenuItem menuItem){
        if(menuItem.type == MenuItem.Type.Folder){

            menuItem.subMenu = subMenu.addSubMenu(menuItem.tittle);

            if(menuItem.childs != null && !menuItem.childs.isEmpty()){
                for(MenuItem menuItemChild : menuItem.childs){
                    propagateMenuItem(menuItem.subMenu, menuItemChild);
                }
            }
        }else if(menuItem.type == MenuItem.Type.Item){
            menuItem.menuItem = subMenu.add(menuItem.tittle);
        }else{
            SpannableString spanString = new SpannableString(menuItem.tittle);
            spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
            menuItem.menuItem = subMenu.add(0, -1, 0, spanString);
            menuItem.menuItem.setEnabled(false).setTitle(spanString);
        }
    }

    /**
     * Adds one entry per string in list order; a null listener is allowed, and the click is then
     * just consumed.
     */
    public void show(List<String> options, Listener listener) {
        android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(context, anchor);
        for (String option : options) {
            popupMenu.getMenu().add(option);
        }
        popupMenu.setOnMenuItemClickListener(item -> {

            if(listener != null)
                listener.onItemSelected( item, item.getTitle().toString());
            return true;
        });
        popupMenu.show();
    }

    public void show(String[] options, Listener listener) {
        android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(context, anchor);
        for (String option : options) {
            popupMenu.getMenu().add(option);
        }
        popupMenu.setOnMenuItemClickListener(item -> {

            if(listener != null)
                listener.onItemSelected(item, item.getTitle().toString());
            return true;

        });
        popupMenu.show();
    }

    /**
     * Single-entry variant of the list form.
     */
    public void show(String option, Listener listener) {
        android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(context, anchor);
        popupMenu.getMenu().add(option);
        popupMenu.setOnMenuItemClickListener(item -> {

            if(listener != null)
                listener.onItemSelected(item, item.getTitle().toString());
            return true;
        });
        popupMenu.show();
    }

    /**
     * Entries come from the menu resource rid; the listener gets the inflated item's title text.
     */
    public void show(int rid, Listener listener) {
        android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(context, anchor);
        popupMenu.getMenuInflater().inflate(rid, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {

            if(listener != null)
                listener.onItemSelected(item, item.getTitle().toString());
            return true;
        });
        popupMenu.show();
    }

    /**
     * Resource entries are inflated first, so the extra strings appear after them.
     */
    public void show(int rid, List<String> stringOptions, Listener listener) {
        android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(context, anchor);
        popupMenu.getMenuInflater().inflate(rid, popupMenu.getMenu());
        for (String option : stringOptions) {
            popupMenu.getMenu().add(option);
        }
        popupMenu.setOnMenuItemClickListener(item -> {

            if(listener != null)
                listener.onItemSelected(item, item.getTitle().toString());

            return true;
        });
        popupMenu.show();
    }

}
