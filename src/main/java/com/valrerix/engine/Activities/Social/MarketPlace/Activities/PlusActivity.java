/*
 * Shows the premium offering screen: a HomeListController fills the content layout with a premium
 * category, and the close control leaves through SocialActivity's exit. When Core.giap reports a
 * connection, the product list is downloaded first and the category is added in the download's
 * OnFinish callback; otherwise it is added at once.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.HomeListController;
import com.valrerix.engine.Activities.UtilsClasses.SocialActivity;
import com.valrerix.engine.Core.Components.GIAP.DownloadListener;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

public class PlusActivity extends SocialActivity {

    public PlusActivity() {
        super(R.layout.activity_marketplace_plus, false, true);

        restartWhenChangeOrientation = false;
        allowExitPopup = false;
    }

    @Override
    public void createView(View content, Bundle savedInstanceState) {
        super.createView(content, savedInstanceState);

        LinearLayout cont = findViewById(R.id.content);

        final HomeListController listController = new HomeListController(
                cont,
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                true
        );

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified super call reaches SocialActivity's exit from inside the anonymous
                // listener.
                PlusActivity.super.exit();
            }
        });

        // Both branches add the same premium category with the same colors; only the timing
        // differs.
        if(!Core.giap.isConnected()) {

        listController.addPremiumCategory(context, activity, true, true, R.color.plus_adback1, R.color.interface_text_color);
        }else {
            Core.giap.downloadProductList(context, new DownloadListener() {
                @Override
                public void OnFinish() {
                    listController.addPremiumCategory(context, activity, true, true, R.color.plus_adback1, R.color.interface_text_color);
                }
            });
        }
    }
}
