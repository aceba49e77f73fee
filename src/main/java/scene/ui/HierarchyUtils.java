/*
 * Walks up a RenderGroup chain through parent links and appends the widget of each ElementGroup it
 * meets to the caller's list, nearest first.
 */
package scene.ui;

import java.util.List;

import ui.hierarchy.ElementGroup;
import ui.hierarchy.RenderGroup;
import ui.widget.UIOutlineWidget;

public class HierarchyUtils {
    public static void collectParents(RenderGroup noise, List<UIOutlineWidget> out){
        if(noise == null) return;
        if(noise instanceof ElementGroup){
            ElementGroup grp = (ElementGroup) noise;
            out.add(grp.widget);
            collectParents(grp.parent, out);
        }else{

            // Jump to next parent
            if(noise.parent == noise) throw new IllegalArgumentException("Parent pointer can't be == the same hierarchy object");
            collectParents(noise.parent, out);
        }
    }
}
