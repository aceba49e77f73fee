/*
 * A seller tab that supplies a fixed title and an icon resource, and builds its content by
 * inflating the marketplace dashboard layout with the inflater it inherits from Tab.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.SellerTabs.MyPackages;

import android.view.View;

import com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.Tab;
import com.valrerix.engine.R;

public class MyPackagesSellerTab extends Tab {
    @Override
    public String getTittle() {
        return "My Packages Sale";
    }

    @Override
    public int getIcon() {
        return R.drawable.my_packages_for_sale_icon;
    }

    @Override
    public View onAttach() {

        // The layout is inflated with no parent, so the caller that receives this view decides
        // where to attach it.
        return layoutInflater.inflate(R.layout.marketplace_dashboard_panel, null);
    }
}
