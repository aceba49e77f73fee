/*
 * Hides the icon entirely; View.GONE also removes its layout space, unlike INVISIBLE, and nothing
 * here makes it visible again.
 */
package com.valrerix.engine.Utils.FileExplorer.IconDrawers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeElement;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeIconDrawer;

public class HideIconDrawer implements TreeIconDrawer {

    @Override
    public void draw(Context context, ImageView image, TreeElement element) {
        image.setVisibility(View.GONE);
    }

}
