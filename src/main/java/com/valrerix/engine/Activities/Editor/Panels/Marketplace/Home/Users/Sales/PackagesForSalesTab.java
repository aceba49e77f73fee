/*
 * A store tab that builds its promotions panel on the first getView call and returns the same view
 * on every later call. The panel holds a search bar and a column of product-list modules. The
 * search bar gets two listeners, and both use the one filterState object: the first opens a filter
 * panel that edits it, and the second writes the typed text into it and shows results anchored
 * below the search layout. Filter choices and the search text therefore travel together in a
 * single query object.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.Home.Users.Sales;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.HorizontalModules.HorizontalProductList;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.Super.Module;
import com.valrerix.engine.R;

import com.valrerix.engine.Core.Core;

import popups.Popup.Side;

import searchbar.FilterPanel;
import searchbar.SearchBar;

import store.StoreApi.Filters.SearchFilter;

import tabs.StoreTab;

import java.util.ArrayList;
import java.util.List;

import ui.ModuleViews;

public class PackagesForSalesTab extends StoreTab {

    /**
     * Double-brace initialization fills the list with two horizontal product lists at
     * construction. ModuleViews.build later renders them in this order.
     */
    @serialization.Serialized
    private final List<Module> modules = new ArrayList<Module>() {
        {
            HorizontalProductList saleToday = new HorizontalProductList();
            saleToday.setTittle("somente hoje");

            HorizontalProductList topSales = new HorizontalProductList();
            topSales.setTittle("mais baixados");

            add(saleToday);
            add(topSales);
        }
    };
    /**
     * Set only after a full build succeeds. While it is false, each getView call inflates and
     * wires a fresh panel.
     */
    public boolean initialized;
    public View panelView;
    /**
     * This single instance outlives each filter panel and search, so earlier filter settings stay
     * in effect for the next search.
     */
    public final SearchFilter filterState = new SearchFilter();
    /**
     * Holds the filter panel that is currently open, so the next filter tap can close it first.
     */
    public FloatingPanelArea panelArea;


    @Override
    public int getIcon() {
        return R.drawable.packages_promotion_sale;
    }

    @Override
    public String getTitle() {
        return "Sales";
    }

    @Override
    public View getView() {
        Context c = Core.getContext();

        if (!initialized) {

            panelView = inflater.inflate(R.layout.marketplace_packages_sale_panel, null);

            TextView tittle = panelView.findViewById(R.id.tittle_panel);
            tittle.setText(Lang.get(Lang.T.STORE_PROMOTIONS));

            LinearLayout searchLayout = panelView.findViewById(R.id.search_layout);
            final SearchBar searchPanel = new SearchBar(c);
            searchPanel.setListeners(new SearchBar.Listeners(new SearchBar.ClickListener() {
                @Override
                public void onClick(View view) {

                    // Closing the previous panel keeps at most one filter panel open when the
                    // button is tapped repeatedly.
                    if (panelArea != null)
                        panelArea.close();

                    panelArea = FilterPanel.open(filterState, view, Side.Below, new FilterPanel.Callback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }, new SearchBar.ClickListener() {
                @Override
                public void onClick(View view) {
                    String search = searchPanel.getText();
                    filterState.setSearch(search);
                    // The search layout is the anchor view for the results popup, which opens
                    // below it.
                    results.SearchResults.show(filterState, searchLayout, Side.Below);
                }
            }));
            searchLayout.addView(searchPanel.getView());

            LinearLayout content = panelView.findViewById(R.id.content);
            ModuleViews.build(modules, content, c);

            initialized = true;
        }

        return panelView;
    }

}
