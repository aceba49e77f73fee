/*
 * Opens the SelectorDialog activity for picking a GameObject and passes options through static
 * fields rather than Intent extras. These are the listener, an optional parent, an optional
 * componentSearch, and brakeLoops, which Adapter's refresh loops poll. The base show clears
 * componentSearch, so the overloads that take a search assign it after calling show. Parent is
 * never cleared by the base show, so a value from an earlier call stays.
 */
package com.valrerix.engine.Utils.ObjectSelectorUtil;

import android.content.Context;
import android.content.Intent;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public abstract class ObjectSelector {
    public static SelectorInterface listener;
    public static GameObject selectedObject;
    public static ComponentSearch componentSearch;
    public static GameObject parent;
    public static boolean brakeLoops;

    public static void show(Context context, SelectorInterface listener) {
        if (context == null || listener == null)
            return;

        ObjectSelector.listener = listener;
        ObjectSelector.componentSearch = null;
        brakeLoops = false;

        Intent intent = new Intent(context, SelectorDialog.class);
        // Starting from the application context requires NEW_TASK; REORDER_TO_FRONT brings an
        // already running dialog forward instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.getApplicationContext().startActivity(intent);
    }

    public static void show(Context context, SelectorInterface listener, GameObject parent) {
        componentSearch = null;
        ObjectSelector.parent = parent;
        show(context, listener);
    }

    public static void show(Context context, SelectorInterface listener, ComponentSearch componentSearch) {
        show(context, listener);
        ObjectSelector.componentSearch = componentSearch;
    }

    public static void show(Context context, SelectorInterface listener, GameObject parent, ComponentSearch componentSearch) {
        ObjectSelector.parent = parent;
        show(context, listener);
        ObjectSelector.componentSearch = componentSearch;
    }
}
