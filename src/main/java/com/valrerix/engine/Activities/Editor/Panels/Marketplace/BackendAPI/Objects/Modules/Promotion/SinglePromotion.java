/*
 * Builds a marketplace card with a title, an optional view-more button that opens a search, and
 * one product view that ProductViews.add places in the modules container. None of the fields has a
 * default, so each stays null until assigned, for example when the module is read from JSON.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.Promotion;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.Super.Module;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.R;

import common.ClickListener;

import java.util.Optional;

import marketplace.MarketplaceAPI;

import productviews.ProductViews;

import search.SearchPanel;

import serialization.Serialized;

import transitions.Transition;

public class SinglePromotion extends Module {
    @Serialized
    private String tittle;
    @Serialized
    private String subTittle;
    @Serialized
    private Product product;
    /**
     * No default here, so a JSON without this field leaves it null and createView hides the
     * view-more button.
     */
    @Serialized
    private Optional<MarketplaceAPI.Store.SearchOptions> searchOptions;

    public SinglePromotion() {
    }

    public String getSubTittle() {
        return subTittle;
    }

    public String getTittle() {
        return tittle;
    }

    /**
     * Only sets the field; a view already created is not updated.
     */
    @Deprecated
    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    @Override
    public View createView() {
        View moduleView = inflater.inflate(R.layout.marketplace_horizontal_elements_module, null);

        TextView tittleTv = moduleView.findViewById(R.id.tittle);
        tittleTv.setText(tittle);

        LinearLayout viewMoreBt = moduleView.findViewById(R.id.view_more);
        if (searchOptions != null && searchOptions.isPresent()) {
            MarketplaceAPI.Store.SearchOptions options = searchOptions.get();
            viewMoreBt.setOnClickListener(new ClickListener() {
                @Override
                public void onClick(View view) {
                    SearchPanel.open(options, viewMoreBt, Transition.Direction.Below);
                }
            });
        } else viewMoreBt.setVisibility(View.GONE);

        // The product view goes into the same modules container the other horizontal modules fill,
        // after the header is set up.
        LinearLayout layout = moduleView.findViewById(R.id.modules);
        ProductViews.add(product, layout);

        return moduleView;
    }
}
