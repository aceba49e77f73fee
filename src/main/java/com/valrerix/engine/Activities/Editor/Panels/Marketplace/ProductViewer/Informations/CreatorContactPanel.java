/*
 * Opens an anchored floating panel holding the creator contact layout for a product. show creates
 * the panel and passes it to PopupUtils, and onAttach only inflates the layout.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.Informations;

import android.view.View;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.R;

public class CreatorContactPanel extends EditorPanel {
    private Product product;

    public CreatorContactPanel(Product product) {
        // The panel name joins the product title with -creator contact, so a null product throws
        // here.
        super(null, product.getTittle() + "-creator contact");
    }

    public static FloatingPanelArea show(Product product, View toAnchor, PopupUtils.AnchorSide side) {
        return PopupUtils.inflateAnchoredFloatingPanel(toAnchor, new CreatorContactPanel(product), side, 0.4f, 0.8f);
    }

    @Override
    public View onAttach() {
        View v = layoutInflater.inflate(R.layout.marketplace_product_creator_contact_panel, null);
        return v;
    }
}
