/*
 * Builds a dashboard card that shows the sales count under a title chosen by the serialized type.
 * The icon is the sales drawable for every type, unlike MoneySold, where the icon depends on the
 * type.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.Home.Sellers.Dashboard.Cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerix.engine.R;

import images.ImageLoader;

import serialization.Serialized;

public class Sales extends cards.DashboardCard {

    @Serialized
    private int sales;

    @Serialized
    private SalesType type;

    @Override
    public View createView() {
        View v = inflater.inflate(R.layout.marketplace_dashboard_card_type1, null);

        ImageView icon = v.findViewById(R.id.icon);
        TextView tittle = v.findViewById(R.id.tittle);
        TextView content = v.findViewById(R.id.content);

        // A null type throws NullPointerException here, so setType must be called before
        // createView. Both enum values set a title.
        switch (type) {
            case TODAY:
                tittle.setText("Sales today");
                break;
            case YESTERDAY:
                tittle.setText("Sales yesterday");
                break;
        }

        // Concatenating with an empty string turns the int into its plain decimal text, with no
        // formatting.
        content.setText("" + sales);

        ImageLoader.load(icon, R.drawable.sales, context);

        return v;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public void setType(SalesType type) {
        this.type = type;
    }

    /**
     * Only the card's title text depends on this value.
     */
    public enum SalesType {

        TODAY, YESTERDAY

    }

}
