/*
 * Shows a titled horizontal row of promotion products, with ads mixed in when AdsManager reports
 * that ads are enabled. It follows the product row's flow: createView rebuilds items from products
 * and binds them to a horizontal RecyclerView, and onScroll toggles between the first item and the
 * full list. The differences are that each ad follows the product that reaches the threshold, both
 * thresholds come from the same range, and the adapter's third argument is true.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.HorizontalModules;

import adapters.MarketplaceItemsAdapter;

import ads.AdsManager;

import anchor.Anchor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.Super.Module;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.R;

import items.AdItem;
import items.MarketplaceItem;
import items.ProductItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import listeners.ClickListener;

import marketplace.MarketplaceApi;

import navigation.MarketplaceNavigator;

import serialization.Serialized;

import utils.RandomUtils;

public class HorizontalPromotionList extends Module {

    public RecyclerView recyclerView;
    public MarketplaceItemsAdapter adapter;
    public View rootView;

    @Serialized
    private String tittle;
    @Serialized
    private String subTittle;
    @Serialized
    private final List<Product> products = new ArrayList<>();
    @Serialized
    private Optional<MarketplaceApi.Search.SearchOptions> searchOptions = Optional.of(new MarketplaceApi.Search.SearchOptions());

    /**
     * Holds the display list of products and ads. It is cleared at each createView so repeated
     * calls do not duplicate entries.
     */
    public final List<MarketplaceItem> items = new ArrayList<>();
    /**
     * This flag is true while onScroll has the row collapsed to its first item.
     */
    public boolean active = false;


    /**
     * Carrega a view do módulo de promoção.
     */
    @Override
    public View createView() {
        rootView = inflater.inflate(R.layout.marketplace_horizontal_elements_module, null);
        TextView name = rootView.findViewById(R.id.tittle);
        LinearLayout view_more = rootView.findViewById(R.id.view_more);

        name.setText(tittle);

        // When search options are present, the view-more link opens a search anchored below
        // itself. Otherwise the link is hidden.
        if (searchOptions != null && searchOptions.isPresent()) {
            MarketplaceApi.Search.SearchOptions options = searchOptions.get();


            view_more.setOnClickListener(new ClickListener() {
                @Override
                public void handleClick(View v) {
                    MarketplaceNavigator.openSearch(options, view_more, Anchor.Position.Below);
                }
            });
        } else {
            view_more.setVisibility(View.GONE);
        }


        // Cria a lista de itens (produtos + ads)
        items.clear();
        int moduleCount = 0;
        // The count resets after each ad, so gaps between ads vary with every new random draw.
        int maxModulesBeforeAd = RandomUtils.randomInt(2, 5);

        for (Product product : products) {
            items.add(new ProductItem(product));
            if (AdsManager.isAdsEnabled()) {
                moduleCount++;
                // Here the product is added before the check, so each ad follows it. With
                // threshold 2 and products A, B, C: A counts 1; B counts 2, adds an ad and resets;
                // C counts 1. The result is A, B, Ad, C.
                if (moduleCount >= maxModulesBeforeAd) {

                    // Insere um anúncio entre os produtos
                    maxModulesBeforeAd = RandomUtils.randomInt(2, 5);
                    items.add(new AdItem("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));

                    moduleCount = 0;
                }
            }


        }

        if (AdsManager.isAdsEnabled()) {
            // The size compared here includes ads. With four items and a new threshold of 5, a
            // trailing ad is added. An empty product list with ads enabled yields just one ad.
            if (items.size() < maxModulesBeforeAd) {//Caso tenha poucos produtos , ele sempre colocará um anuncio
                items.add(new AdItem("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            }
        }

        recyclerView = rootView.findViewById(R.id.recycler);


        adapter = new MarketplaceItemsAdapter(items, context, true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Disabling item animations makes the clear-and-refill in onScroll take effect
        // immediately.
        recyclerView.setItemAnimator(null);

        return rootView;
    }

    @Override
    public void onScroll(ScrollView scrollView, boolean bundle) {
        // A false bundle shows only items.get(0) and sets active, and the early return makes
        // repeated calls harmless. If createView has not run, the adapter is null and only the
        // flag changes.
        if (!bundle) {
            if (active) return;
            if (adapter != null) {
                adapter.clearItems();
                if (!items.isEmpty()) adapter.addItem(items.get(0));
            }
            active = true;
        } else {
            // A true bundle restores the full list only after a collapse, then clears active.
            if (!active) return;
            if (adapter != null) {
                adapter.clearItems();
                adapter.addItems(items);
            }
            active = false;
        }
    }

    public String getSubTittle() {
        return subTittle;
    }

    public String getTittle() {
        return tittle;
    }

    public Product getProduct(int index) {
        // An index outside 0 to getProductCount()-1 throws IndexOutOfBoundsException, as List.get
        // does.
        return products.get(index);
    }

    public int getProductCount() {
        return products.size();
    }

    @Deprecated
    public void setTittle(String tittle) {
        this.tittle = tittle;
    }
}
