/*
 * Supplies the My Packages tab for the store panel: onAttach inflates the my-packages layout and
 * returns it, while getIcon and getTittle give the tab its left-bar icon and its title.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.MyPackages;

import android.view.View;

import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.CreateProductTest;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.Tab;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

public class MyPackagesTab extends Tab {
    private List<Product> products = new ArrayList<>();
    @Override
    public View onAttach() {
        // The view is inflated with no parent; HomePanel adds it to its content area once it is
        // returned.
        View view = layoutInflater.inflate(R.layout.marketplace_my_packages_panel, null);

        for (int i = 0; i < 10; i++) {
            products.add(CreateProductTest.create("house"));
        }

        return view;
    }

    @Override
    public int getIcon() {
        return R.drawable.my_packages;
    }

    @Override
    public String getTittle() {
        return "My Packages";
    }
}
