/*
 * Sets a file's icon by passing the element's path to FormatDictionaries.setIcon, so the chosen
 * image depends on that path.
 */
package com.valrerix.engine.Utils.FileExplorer.IconDrawers;

import android.content.Context;
import android.widget.ImageView;

import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeElement;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeIconDrawer;
import com.valrerix.engine.Utils.FormatDictionaries;

public class FileIconDrawer implements TreeIconDrawer {

    @Override
    public void draw(Context context, ImageView image, TreeElement element) {
        FormatDictionaries.setIcon(image, element.path, context);
    }

}
