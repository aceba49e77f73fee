/*
 * Shows one fixed unknown-file icon from resources for any element, ignoring its path and its
 * selection state.
 */
package com.valrerix.engine.Utils.FileExplorer.IconDrawers;

import android.content.Context;
import android.widget.ImageView;

import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeElement;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeIconDrawer;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

public class UnknowFileIconDrawer implements TreeIconDrawer {

    @Override
    public void draw(Context context, ImageView image, TreeElement element) {
        ImageUtils.setFromResources(image, R.drawable.unknow_file, context);
    }

}
