/*
 * Builds the same kind of single-ad module: a titled horizontal container whose modules row holds
 * the ad layout. The ad layout opens a marketplace search anchored under the hidden view-more
 * link. The fields marked @Serialized supply the title and search options, and subTittle is only
 * reachable through its getter.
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

public class ValreRixAd extends Module {

    @Serialized
    private String tittle;
    @Serialized
    private String subTittle;
    @Serialized
    private final Optional<MarketplaceApi.Search.SearchOptions> searchOptions = Optional.of(new MarketplaceApi.Search.SearchOptions());

    @Override
    public View createView() {
        View ad = inflater.inflate(R.layout.marketplace_horizontal_elements_module, null);
        // The ad layout is inflated without a parent and is attached only by the addView call into
        // the modules row.
        View view = inflater.inflate(R.layout.marketplace_ad_module, null);


        LinearLayout elementsLayout = ad.findViewById(R.id.modules);
        TextView name = ad.findViewById(R.id.tittle);
        LinearLayout view_more = ad.findViewById(R.id.view_more);

        // view_more is hidden but not removed, because it is still the anchor handed to
        // openSearch.
        view_more.setVisibility(View.GONE);

        name.setText(tittle);


        elementsLayout.addView(view);

        if (searchOptions != null && searchOptions.isPresent()) {
            MarketplaceApi.Search.SearchOptions options = searchOptions.get();

            // The whole ad layout is the click target, not the title or the container.
            view.setOnClickListener(new ClickListener() {

                @Override
                public void handleClick(View v) {
                    MarketplaceNavigator.openSearch(options, view_more, Anchor.Position.Below);

                }
            });
        }


        return ad;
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
