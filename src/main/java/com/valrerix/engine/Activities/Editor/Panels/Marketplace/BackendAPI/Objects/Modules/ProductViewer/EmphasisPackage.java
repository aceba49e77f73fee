/*
 * Builds a marketplace card with a title, an optional view-more button that opens a search, and
 * one tappable item showing a product's name. createView sets up the header and button, then
 * addPackageModule appends the item to the modules container. Tapping the item opens the product
 * panel for that product's id. The product comes from the constructor and cannot be reassigned.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.ProductViewer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.Super.Module;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.R;

import common.ClickListener;

import java.util.Optional;

import marketplace.MarketplaceAPI;

import productpanel.ProductPanel;

import search.SearchPanel;

import serialization.Serialized;

import transitions.Transition;

public class EmphasisPackage extends Module {
    /**
     * Must not be null: building the view reads its details' name and its id.
     */
    @Serialized
    private final Product product;
    @Serialized
    private String tittle;
    @Serialized
    private String subTittle;
    /**
     * Final and created present, so with this field as declared createView takes the branch that
     * wires the view-more button.
     */
    @Serialized
    private final Optional<MarketplaceAPI.Store.SearchOptions> searchOptions = Optional.of(new MarketplaceAPI.Store.SearchOptions());

    public EmphasisPackage(Product product) {
        this.product = product;
    }

    @Override
    public View createView() {
        View moduleView = inflater.inflate(R.layout.marketplace_horizontal_elements_module, null);

        TextView tittleTv = moduleView.findViewById(R.id.tittle);
        LinearLayout viewMoreBt = moduleView.findViewById(R.id.view_more);

        tittleTv.setText(tittle);


        if (searchOptions != null && searchOptions.isPresent()) {
            MarketplaceAPI.Store.SearchOptions options = searchOptions.get();
            viewMoreBt.setOnClickListener(new ClickListener() {
                @Override
                public void onClick(View view) {
                    SearchPanel.open(options, viewMoreBt, Transition.Direction.Below);
                }
            });
        } else viewMoreBt.setVisibility(View.GONE);

        addPackageModule(moduleView);

        return moduleView;
    }

    public String getSubTittle() {
        return subTittle;
    }

    public String getTittle() {
        return tittle;
    }

    /**
     * Each call appends another product item to R.id.modules of the given view.
     */
    public final void addPackageModule(View moduleView) {
        LinearLayout modulesLayout = moduleView.findViewById(R.id.modules);
        View moduleViewPackage = inflater.inflate(R.layout.marketplace_emphasis_package_module, null);

        TextView nameTv = moduleViewPackage.findViewById(R.id.name);
        nameTv.setText(product.getDetails().getName());

        moduleViewPackage.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped item is the anchor view for the panel's transition from below.
                ProductPanel.open(moduleViewPackage, Transition.Direction.Below, product.getId());
            }
        });

        modulesLayout.addView(moduleViewPackage);
    }

    /**
     * Only the field changes; an existing view keeps its old title.
     */
    @Deprecated
    public void setTittle(String tittle) {
        this.tittle = tittle;
    }
}
