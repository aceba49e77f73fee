/*
 * Shows a product's description, version, launch date and last update date in a floating panel
 * anchored to a given view. show builds a new AboutPanel around the product and hands it to
 * PopupUtils for placement. onAttach then inflates the about layout and fills its text views from
 * the product kept since construction, turning the created and updated timestamps into text
 * through DateObject.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.Informations;

import android.view.View;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.Utils.Date.DateObject;
import com.valrerix.engine.R;

public class AboutPanel extends EditorPanel {

    public Product product;

    public AboutPanel(Product product) {
        // The title is read before the field is set, so a null product throws here. A product
        // titled Forest Pack gets the panel name Forest Pack-about.
        super(null, product.getTittle() + "-about");
        this.product = product;
    }

    public static FloatingPanelArea show(Product product, View toAnchor, PopupUtils.AnchorSide side) {
        return PopupUtils.inflateAnchoredFloatingPanel(toAnchor, new AboutPanel(product), side, 0.4f, 0.8f);
    }

    @Override
    public View onAttach() {
        View v = layoutInflater.inflate(R.layout.marketplace_product_about_panel, null);

        TextView tDescription = v.findViewById(R.id.text_description);
        TextView tVersion = v.findViewById(R.id.text_version);
        TextView tReleaseDate = v.findViewById(R.id.text_release_date);
        TextView tUpdatedDate = v.findViewById(R.id.text_updated_date);
        TextView tSize = v.findViewById(R.id.text_size);
        TextView tVersionValreRix = v.findViewById(R.id.text_version_app);
        TextView tOfferBy = v.findViewById(R.id.text_offered_by);

        // toString is called on whatever getDescription returns, so a null description throws a
        // NullPointerException and no view is returned.
        tDescription.setText(product.getDescription().toString());
        tVersion.setText("Version: " + product.getCurrentVersion());

        // Each timestamp gets its own DateObject, whose toString supplies the text after the
        // Launched and Updated labels.
        DateObject releaseDate = new DateObject(product.getCreatedAt());
        DateObject updatedDate = new DateObject(product.getUpdatedAt());

        tReleaseDate.setText("Launched: " + releaseDate.toString());
        tUpdatedDate.setText("Updated: " + updatedDate.toString());

        tSize.setText("Size: ");

        tVersionValreRix.setText("ValreRix version: ");
        tOfferBy.setText("Powered by: ");

        return v;
    }
}
