/*
 * A dashboard card that supplies the title "Sales yesterday" and passes view creation to the base
 * Card's onAttach.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.SellerTabs.Dashboard.Cards;

import android.view.View;

public class SalesYesterday extends Card {

    @Override
    public View onAttach() {
        return super.onAttach();
    }

    @Override
    public String getTittle() {
        return "Sales yesterday";
    }
}
