/*
 * Chooses the tree-row icon for a game object. Among its enabled components whose icon is not the
 * unknown-component placeholder, the one with the highest iconPriority supplies the image, shown
 * with its own colors. If no component qualifies, an object with children gets the group icon
 * tinted with the interface text color, and an object without children has its icon hidden.
 */
package com.valrerix.engine.Activities.Editor.Panels.Objects;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeElement;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeIconDrawer;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjectIconDrawer implements TreeIconDrawer {

    @Override
    public void draw(Context context, ImageView imageView, TreeElement treeElement) {
        if (treeElement instanceof ObjectElement) {
            GameObject obj = ((ObjectElement) treeElement).getGameObject();
            if (obj != null) {
                setIcon(imageView, obj, context);
            }
        }
    }

    public static void setIcon(ImageView icon, GameObject obj, Context context) {
        if (obj != null && icon != null) {
            List<Component> componentList = new ArrayList<>(obj.componentCount());
            for (int i = 0; i < obj.componentCount(); i++) {
                Component component = obj.componentAt(i);
                // Null, disabled and placeholder-icon components are skipped, so none of them can
                // supply the icon.
                if (component != null && component.enabled && component.getIconResource() != R.drawable.unknow_component_icon_2) {
                    componentList.add(component);
                }
            }

            if (!componentList.isEmpty()) {
                // The sort is ascending, so the last element has the highest priority: with
                // priorities 1.0 and 3.5, the 3.5 component ends up last. Collections.sort is
                // stable, so on a tie the later component in the object's order wins.
                Collections.sort(componentList, (obj1, obj2) -> Float.compare(obj1.iconPriority(), obj2.iconPriority()));

                Component highestPriority = componentList.get(componentList.size() - 1);

                icon.setVisibility(View.VISIBLE);

                ImageUtils.setFromResources(icon, highestPriority.getIconResource(), context);
                // Clears any tint set earlier by the fallback branch, so the component icon keeps
                // its own colors.
                ImageUtils.clearColor(icon);
            } else {
                if (!obj.getChildren().isEmpty()) {
                    icon.setVisibility(View.VISIBLE);
                    ImageUtils.setFromResources(icon, R.drawable.wo_multi, context);
                } else {
                    icon.setVisibility(View.GONE);
                }

                icon.setColorFilter(ContextCompat.getColor(context, R.color.interface_text_color));
            }
        }
    }

}
