package com.valrerix.engine;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Finds what a user taps in a running screen: a shown text, a menu item by its title.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    /**
     * The first shown text view under view whose text is text, or null.
     */
    public static TextView shown(View view, String text) {
        return shown(view, text, View.NO_ID);
    }

    /**
     * The same, among the views of that id only (NO_ID: any view).
     */
    public static TextView shown(View view, String text, int id) {
        if (view instanceof TextView && (id == View.NO_ID || view.getId() == id) && view.isShown() && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), text, id);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A tap on the first text view with this text under group: the view under the finger that
     * takes clicks (the text itself or the nearest of its parents) gets it.
     */
    public static boolean tapText(ViewGroup group, String text) {
        View view = shown(group, text);
        if (view == null) return false;
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        return view.performClick();
    }

    /** The entry titled so, in the menu or one of its submenus; null if none. */
    public static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) return item;
            MenuItem inSub = item.hasSubMenu() ? item(item.getSubMenu(), title) : null;
            if (inSub != null) return inSub;
        }
        return null;
    }
}
