/*
 * Shows a product news panel anchored to a view. It is created through PopupUtils with the same
 * 0.4f and 0.8f arguments as the other product information panels.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.Informations;

import android.view.View;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.R;

public class InfoNewsPanel extends EditorPanel {

    public Product product;

    public InfoNewsPanel(Product product) {
        // The name is the product title plus -news, so a null product throws before anything is
        // stored.
        super(null, product.getTittle() + "-news");
        this.product = product;
    }

    public static FloatingPanelArea show(Product product, View toAnchor, PopupUtils.AnchorSide side) {
        return PopupUtils.inflateAnchoredFloatingPanel(toAnchor, new InfoNewsPanel(product), side, 0.4f, 0.8f);
    }

    @Override
    public View onAttach() {
        // Only R.id.text is filled, with a fixed literal; nothing from the product is read here.
        View v = layoutInflater.inflate(R.layout.marketplace_product_news_panel, null);

        ((TextView) v.findViewById(R.id.text)).setText("description");

        return v;
    }
}
