/*
 * Opens an anchored floating panel for a product's reviews. show builds the panel and hands it to
 * PopupUtils, and onAttach returns the inflated review layout as it is.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.Review;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.R;

public class ReviewsPanel extends EditorPanel {
    private Product product;
    private RecyclerView recyclerView;

    public ReviewsPanel(Product product) {
        // The panel name is the product title plus -reviews, for example Forest Pack-reviews. The
        // product is then kept in a field.
        super(null, product.getTittle() + "-reviews");
        this.product = product;
    }

    public static FloatingPanelArea show(Product product, View toAnchor, PopupUtils.AnchorSide side) {
        return PopupUtils.inflateAnchoredFloatingPanel(toAnchor, new ReviewsPanel(product), side, 0.4f, 0.8f);
    }

    @Override
    public View onAttach() {
        View v = layoutInflater.inflate(R.layout.marketplace_product_review_panel, null);
        return v;
    }
}
