/*
 * Builds a dashboard card that shows a sold amount under a Today or Yesterday title, reading the
 * serialized sold and type fields, which must be set before createView runs. The DOLLAR types
 * differ from the MONEY types only in their icon.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.Home.Sellers.Dashboard.Cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrerix.engine.R;

import images.ImageLoader;

import serialization.Serialized;

public class MoneySold extends cards.DashboardCard {

    @Serialized
    private int sold;

    @Serialized
    private MoneyType type;

    @Override
    public View createView() {
        View v = inflater.inflate(R.layout.marketplace_dashboard_card_type1, null);

        ImageView icon = v.findViewById(R.id.icon);
        TextView tittle = v.findViewById(R.id.tittle);
        TextView content = v.findViewById(R.id.content);

        // This is the default icon for the MONEY types. The DOLLAR cases overwrite it before
        // reaching the shared load, so DOLLAR_TODAY loads the money drawable with the Today title.
        int icn = R.drawable.coin_shadow;

        // Switching on a null enum throws NullPointerException, so setType must be called before
        // createView.
        switch (type) {
            // Dollar cards swap the icon, then fall through to the shared setup
            case DOLLAR_TODAY:
                icn = R.drawable.money;
            case MONEY_TODAY:
                ImageLoader.load(icon, icn, context);
                tittle.setText("Today");
                break;
            case DOLLAR_YESTERDAY:
                icn = R.drawable.money;
            case MONEY_YESTERDAY:
                ImageLoader.load(icon, icn, context);
                tittle.setText("Yesterday");
                break;
        }

        // The value is shown raw, with no currency symbol or grouping, so 1250 displays as 1250.
        content.setText("" + sold);

        return v;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public void setType(MoneyType type) {
        this.type = type;
    }

    public enum MoneyType {

        MONEY_TODAY, MONEY_YESTERDAY, DOLLAR_TODAY, DOLLAR_YESTERDAY

    }

}
