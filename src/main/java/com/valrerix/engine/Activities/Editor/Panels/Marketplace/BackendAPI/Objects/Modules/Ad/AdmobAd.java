/*
 * Shows a titled marketplace module holding a single ad block. createView inflates the shared
 * horizontal module container, puts the ad layout into its modules row and hides the view-more
 * link. It then makes the ad block open a search built from the serialized searchOptions.
 * subTittle is serialized but only read through its getter.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.Ad;

import anchor.Anchor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.Super.Module;
import com.valrerix.engine.R;

import java.util.Optional;

import listeners.ClickListener;

import marketplace.MarketplaceApi;

import navigation.MarketplaceNavigator;

import serialization.Serialized;

public class AdmobAd extends Module {

    @Serialized
    private String tittle;
    @Serialized
    private String subTittle;
    @Serialized
    private final Optional<MarketplaceApi.Search.SearchOptions> searchOptions = Optional.of(new MarketplaceApi.Search.SearchOptions());

    @Override
    public View createView() {
        // Infla o layout base do módulo
        View moduleView = inflater.inflate(R.layout.marketplace_horizontal_elements_module, null);
        // Both layouts are inflated with no parent, so the ad layout gets a parent only when it is
        // added to the modules row below.
        View adView = inflater.inflate(R.layout.marketplace_ad_module, null);

        LinearLayout elementsLayout = moduleView.findViewById(R.id.modules);
        TextView tittle = moduleView.findViewById(R.id.tittle);
        LinearLayout viewMore = moduleView.findViewById(R.id.view_more);

        // The link is hidden but stays in the tree, because the click handler still passes it to
        // openSearch as the anchor.
        viewMore.setVisibility(View.GONE);

        // Define o título do módulo
        tittle.setText(this.tittle);


        // Adiciona o AdView no layout
        elementsLayout.addView(adView);

        // Verifica as opções de busca
        if (searchOptions != null && searchOptions.isPresent()) {
            // The options are unwrapped once here, so the listener captures the SearchOptions
            // object rather than the Optional.
            MarketplaceApi.Search.SearchOptions options = searchOptions.get();
            adView.setOnClickListener(new ClickListener() {
                @Override
                public void handleClick(View v) {
                    MarketplaceNavigator.openSearch(options, viewMore, Anchor.Position.Below);
                }
            });
        }

        return moduleView;
    }

    public String getSubTittle() {
        return subTittle;
    }

    public String getTittle() {
        return tittle;
    }

    @Deprecated
    public void setTittle(String tittle) {
        this.tittle = tittle;
    }
}
