/*
 * Shows a white folder icon for a selected element and the primary-coloured folder icon otherwise.
 */
package com.valrerix.engine.Utils.FileExplorer.IconDrawers;

import android.content.Context;
import android.widget.ImageView;

import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeElement;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeIconDrawer;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

public class FolderIconDrawer implements TreeIconDrawer {

    @Override
    public void draw(Context context, ImageView image, TreeElement element) {
        // The early return stops the primary icon from overwriting the white one on selected rows.
        if(element.isSelected()){
            ImageUtils.setFromResources(image, R.drawable.folder_v5_white, context);
            return;
        }

        ImageUtils.setFromResources(image, R.drawable.folder_v5_primary, context);
    }

}
