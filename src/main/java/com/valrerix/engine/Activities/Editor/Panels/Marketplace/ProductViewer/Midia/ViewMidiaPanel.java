/*
 * Displays one drawable in a floating panel that has no title bar and closes when the user clicks
 * outside it. show first detaches the area passed in as oldMidiaPanel. A caller that keeps each
 * returned area and passes it back on the next call therefore has only one image open at a time.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.Midia;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.R;

public class ViewMidiaPanel extends EditorPanel {

    Drawable drawable;

    /**
     * This calls the EditorPanel constructor with no arguments, so unlike the other product panels
     * no name is built from a title.
     */
    public ViewMidiaPanel(Drawable drawable) {
        this.drawable = drawable;
    }

    public static FloatingPanelArea show(FloatingPanelArea oldMidiaPanel, Drawable drawable, View toAnchor, PopupUtils.AnchorSide side) {
        if (oldMidiaPanel != null) {
            oldMidiaPanel.requestDetach();
        }
        FloatingPanelArea area = PopupUtils.inflateAnchoredFloatingPanel(toAnchor, new ViewMidiaPanel(drawable), side, 0.3f, 0.6f);
        area.hideTittleBar();
        area.setCloseWhenClickOutside(true);
        return area;
    }

    @Override
    public View onAttach() {
        View v = layoutInflater.inflate(R.layout.marketplace_product_view_midia_panel, null);

        ((ImageView) v.findViewById(R.id.image_view)).setImageDrawable(drawable);

        return v;
    }
}
