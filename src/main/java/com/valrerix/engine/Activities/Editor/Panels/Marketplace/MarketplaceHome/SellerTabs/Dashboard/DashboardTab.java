/*
 * Supplies the seller Dashboard tab, which HomePanel lists only for pro users. Each onAttach
 * inflates a new, unparented view from the dashboard layout, and getIcon and getTittle give the
 * tab its left-bar icon and its title.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.SellerTabs.Dashboard;

import android.view.View;

import com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.SellerTabs.Dashboard.Cards.Card;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.SellerTabs.Dashboard.Cards.SalesToday;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.SellerTabs.Dashboard.Cards.SalesYesterday;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.Tab;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

public class DashboardTab extends Tab {
    /**
     * Holds one SalesToday card and one SalesYesterday card, both created along with the tab.
     */
    private List<Card> tabs = new ArrayList<Card>() {{
        add(new SalesToday());
        add(new SalesYesterday());
    }};

    @Override
    public View onAttach() {
        return layoutInflater.inflate(R.layout.marketplace_dashboard_panel, null);
    }

    @Override
    public int getIcon() {
        return R.drawable.dashboard_icon;
    }

    @Override
    public String getTittle() {
        return "Dashboard";
    }
}
