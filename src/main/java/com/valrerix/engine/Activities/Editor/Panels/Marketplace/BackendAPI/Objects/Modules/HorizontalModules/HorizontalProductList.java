/*
 * Shows a titled, horizontally scrolling row of products, with ads mixed in when AdsManager
 * reports that ads are enabled. createView rebuilds the items list from the serialized products
 * and binds it to a RecyclerView through MarketplaceItemsAdapter. onScroll then collapses the
 * adapter to its first item or restores the full list, and active records which state is shown.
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

public class HorizontalProductList extends Module {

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
    private final Optional<MarketplaceApi.Search.SearchOptions> searchOptions = Optional.of(new MarketplaceApi.Search.SearchOptions());

    /**
     * Holds products and ads in display order. It is cleared and rebuilt on each createView, and
     * onScroll reuses it.
     */
    public final List<MarketplaceItem> items = new ArrayList<>();
    public boolean active = false;


    /**
     * Carrega a view do módulo dos produtos.
     */
    @Override
    public View createView() {
        rootView = inflater.inflate(R.layout.marketplace_horizontal_elements_module, null);
        TextView name = rootView.findViewById(R.id.tittle);
        LinearLayout view_more = rootView.findViewById(R.id.view_more);

        name.setText(tittle);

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


        // Prepara a lista de itens para a RecyclerView
        items.clear();
        int moduleCount = 0;
        // The first threshold is drawn from a lower range than later ones, so if it comes out 1 or
        // less, an ad comes before the first product.
        int maxModulesBeforeAd = RandomUtils.randomInt(0, 5);


        // Prepara a lista de itens para a RecyclerView
        for (Product product : products) {
            if (AdsManager.isAdsEnabled()) {
                moduleCount++;
                // Each ad goes before the product that reaches the threshold. With threshold 2 and
                // products A, B, C: A counts 1; B counts 2, which adds an ad and resets the count;
                // C counts 1. The result is A, Ad, B, C.
                if (moduleCount >= maxModulesBeforeAd) {
                    // Insere um anúncio entre os produtos
                    maxModulesBeforeAd = RandomUtils.randomInt(2, 5);
                    items.add(new AdItem("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));

                    moduleCount = 0;
                }
            }
            // Adiciona o produto
            items.add(new ProductItem(product));
        }

        if (AdsManager.isAdsEnabled()) {
            // items.size() includes ads. With the four items above, a new threshold of 5 adds a
            // trailing ad, and a threshold of 4 or less adds none.
            if (items.size() < maxModulesBeforeAd) {//Caso tenha poucos produtos , ele sempre colocará um anuncio
                items.add(new AdItem("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            }
        }

        recyclerView = rootView.findViewById(R.id.recycler);


        adapter = new MarketplaceItemsAdapter(items, context, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, the clear-and-refill in onScroll replaces the row's contents
        // without animation.
        recyclerView.setItemAnimator(null);

        return rootView;
    }

    @Override
    public void onScroll(ScrollView scrollView, boolean bundle) {
        // Verifica o estado de visibilidade e ativa/desativa o módulo adequadamente
        if (!bundle) {
            if (active) {
                return;
            }
            if (adapter != null) {
                adapter.clearItems();
                if (!items.isEmpty()) {
                    adapter.addItem(items.get(0));
                }
            }
            active = true;
        } else {
            // A true bundle restores every item only after a collapse has happened.
            if (!active) {
                return;
            }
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
