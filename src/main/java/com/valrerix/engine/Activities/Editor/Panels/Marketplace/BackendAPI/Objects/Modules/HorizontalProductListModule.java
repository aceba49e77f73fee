/*
 * Renders a marketplace module: a titled horizontal row of product cards. On bind it inflates the
 * module layout, fills the product list with generated test products and sets the title. It wires
 * the view-more area to open a search with the stored options, then adds one card per product that
 * opens the product viewer below that card. The Gson @Expose fields hold the products, title,
 * subtitle and search options.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.CreateProductTest;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.ProductViewer.ViewerPanel;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.Search.SearchPanel;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalProductListModule extends Module{

    @Expose private final List<Product> products = new ArrayList<Product>();
    @Expose private String tittle, subTittle;
    /**
     * Starts as an empty options object. If setSearchOptions stores null, view-more gets no click
     * listener.
     */
    @Expose private SearchPanel.SearchOptions searchOptions = new SearchPanel.SearchOptions();

    public HorizontalProductListModule() {
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public void setSearchOptions(SearchPanel.SearchOptions searchOptions) {
        this.searchOptions = searchOptions;
    }

    public String getTittle() {
        return tittle;
    }

    public String getSubTittle() {
        return subTittle;
    }

    public int productCount(){
        return products.size();
    }

    /**
     * Throws IndexOutOfBoundsException for any index outside 0 to productCount() - 1.
     */
    public Product productAt(int index){
        return products.get(index);
    }

    @Override
    public View onBindViewHolder() {

        final View view = layoutInflater.inflate(R.layout.marketplace_horizontal_products_module, null);

        // The list is filled before setProductsList runs, so the row has cards to inflate.
        createProducts();

        final TextView tittle = view.findViewById(R.id.tittle);
        final LinearLayout viewMore = view.findViewById(R.id.view_more);

        tittle.setText(this.tittle);

        if (searchOptions != null) {
            viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchPanel.search(searchOptions, viewMore, PopupUtils.AnchorSide.Below);
                }
            });
        }

        setProductsList(view);
        return view;
    }

    private void setProductsList(View view) {
        final LinearLayout mainLayout = view.findViewById(R.id.modules);

        // A 40x40 Space goes between cards but not after the last. For example, three products
        // give card, space, card, space, card.
        for (int index = 0; index < products.size(); index++) {
            final Product product = products.get(index);
            final View item = layoutInflater.inflate(R.layout.marketplace_single_product_module, null);

            final TextView name = item.findViewById(R.id.name);
            name.setText(product.getTittle().getText().toString());

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewerPanel.show(product, false, item, PopupUtils.AnchorSide.Below);
                }
            });

            mainLayout.addView(item);
            if (index != products.size() - 1) mainLayout.addView(new Space(Main.getContext()), 40, 40);
        }
    }

    /**
     * Each call appends 15 generated products of type "house".
     */
    private void createProducts() {
        for (int index = 0; index < 15; index++) {
            products.add(CreateProductTest.create("house"));
        }
    }
}
