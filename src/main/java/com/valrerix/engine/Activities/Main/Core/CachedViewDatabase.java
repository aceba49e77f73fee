package com.valrerix.engine.Activities.Main.Core;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Class that stores cached views inside a hash map
 */
public class CachedViewDatabase {

    public Map<String, View> viewsMap = new HashMap<String, View>();

    /**
     * Save the cached view at the map
     */
    public void storeView(String path, View view) {
        // A second store under the same path replaces the earlier view, and a null view can be
        // stored too.
        viewsMap.put(path, view);
    }

    /**
     * Search for the cached view stored under the given key
     * @return the view, or null if none is stored
     */
    public View findView(String path) {
        return viewsMap.get(path);
    }
}
