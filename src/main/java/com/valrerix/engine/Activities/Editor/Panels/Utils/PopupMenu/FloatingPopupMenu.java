/*
 * show wraps the item list in a FloatingPopupMenu panel and places it through PopupUtils; onAttach
 * then builds one TextView line per item. Clicking a folder calls show again with its children
 * anchored to that line, so nested menus stack side by side while this one stays open. Any other
 * item detaches this panel before its listener runs. copy makes a new panel over the same item
 * list.
 */
package com.valrerix.engine.Activities.Editor.Panels.Utils.PopupMenu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Utils.PopupMenu.MenuItem;

import java.util.List;

/**
 * A menu shown as a floating panel next to an anchor: one line per item; picking an item runs its
 * listener and closes the menu. A folder item opens its children as a new menu beside it.
 */
public class FloatingPopupMenu extends EditorPanel {
    private final List<MenuItem> items;

    public FloatingPopupMenu(List<MenuItem> items) {
        super(null, null);
        this.items = items;
    }

    public static FloatingPanelArea show(View anchor, PopupUtils.AnchorSide side, List<MenuItem> items, Context context) {
        // Size fractions for PopupUtils: width 0.2, and height 0.06 per item, at least one item's
        // worth and at most 0.8. For example, 5 items give 0.3 and 20 items give 0.8.
        FloatingPanelArea area = PopupUtils.inflateAnchoredFloatingPanel(anchor, new FloatingPopupMenu(items), side, 0.2f, Math.min(0.8f, 0.06f * Math.max(1, items.size())));
        area.hideTittleBar();
        area.setCloseWhenClickOutside(true);
        return area;
    }

    @Override
    public View onAttach() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // 8 dp converted to pixels by the screen density, so density 2 gives 16 px.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (final MenuItem item : items) {
            TextView line = new TextView(context);
            line.setText(item.tittle);
            line.setPadding(pad, pad, pad, pad);
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A folder whose childs is null falls through and acts like a plain item.
                    if (item.type == MenuItem.Type.Folder && item.childs != null) {
                        show(v, PopupUtils.AnchorSide.Right, item.childs, context);
                        return;
                    }
                    // The menu closes before the listener runs, so a listener that opens another
                    // panel is not closed with this one.
                    requestDetach();
                    if (item.onSelectedListener != null) item.onSelectedListener.onSelected();
                }
            });
            list.addView(line);
        }
        return list;
    }

    @Override
    public EditorPanel copy() {
        return new FloatingPopupMenu(items);
    }
}
