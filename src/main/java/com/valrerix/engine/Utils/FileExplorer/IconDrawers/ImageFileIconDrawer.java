/*
 * Uses an image file's own contents as its icon, reading the file from the loaded project's
 * folder.
 */
package com.valrerix.engine.Utils.FileExplorer.IconDrawers;

import android.content.Context;
import android.widget.ImageView;

import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeElement;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeIconDrawer;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.Utils.ImageUtils;

public class ImageFileIconDrawer implements TreeIconDrawer {

    @Override
    public void draw(Context context, ImageView image, TreeElement element) {
        // The element path is relative to the project: for location /p/demo and path tex/a.png,
        // the string /p/demo/tex/a.png goes through fixPath before loading.
        ImageUtils.setFromFile(image, StringUtils.fixPath(ProjectController.getLoadedProjectLocation(context) + "/" + element.path), context);
    }

}
