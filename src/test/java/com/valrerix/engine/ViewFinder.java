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
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) if (title.contentEquals(menu.getItem(i).getTitle())) return menu.getItem(i);
        throw new AssertionError("no menu item " + title);
    }
}
