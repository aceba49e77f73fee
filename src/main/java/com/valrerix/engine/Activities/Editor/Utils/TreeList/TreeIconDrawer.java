/*
 * Draws an element's icon into its row's ImageView on each bind.
 */
package com.valrerix.engine.Activities.Editor.Utils.TreeList;

import android.content.Context;
import android.widget.ImageView;

public interface TreeIconDrawer {
    void draw(Context context, ImageView image, TreeElement element);
}
