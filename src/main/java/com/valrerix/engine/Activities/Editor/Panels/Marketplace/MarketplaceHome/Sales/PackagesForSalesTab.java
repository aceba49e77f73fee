/*
 * Supplies the Sales tab: each onAttach inflates a new, unparented view from the sale-packages
 * layout, and the icon and title identify the tab in the store panel.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.Sales;

import android.view.View;

import com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.Tab;
import com.valrerix.engine.R;

public class PackagesForSalesTab extends Tab {
    @Override
    public View onAttach() {
        return layoutInflater.inflate(R.layout.marketplace_packages_sale_panel, null);
    }

    @Override
    public int getIcon() {
        return R.drawable.packages_promotion_sale;
    }

    @Override
    public String getTittle() {
        return "Sales";
    }
}
