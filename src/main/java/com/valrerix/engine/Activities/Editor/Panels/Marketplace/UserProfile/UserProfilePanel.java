/*
 * Supplies a floating editor panel whose inflated layout has a new-product button, and a static
 * show method that anchors a fresh panel to a target view.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.UserProfile;

import android.view.View;
import android.widget.Button;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.ViewerPanel;
import com.valrerix.engine.R;

public class UserProfilePanel extends EditorPanel {

    @Override
    public View onAttach() {
        View v = layoutInflater.inflate(R.layout.marketplace_user_profiler_panel, null);

        Button nProducts = v.findViewById(R.id.new_product);

        nProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new Product titled "product" and opens ViewerPanel on it,
                // anchored to the right side of this panel's root view v.
                Product product = new Product();
                product.setTittle("product");
                ViewerPanel.show(product, true, v, PopupUtils.AnchorSide.Right);
            }
        });

        return v;
    }

    /**
     * Creates a new panel on each call and returns the area built by PopupUtils, passing the
     * target, side and the two fixed fractions through unchanged.
     */
    public static FloatingPanelArea show(View target, PopupUtils.AnchorSide side) {
        UserProfilePanel panel = new UserProfilePanel();
        return PopupUtils.inflateAnchoredFloatingPanel(target, panel, side, 0.4f, 0.8f);
    }
}
