/*
 * Hosts the marketplace's two tabs in a ViewPager driven by a SmartTabLayout, with a user top bar
 * and snackbar above them: a packages tab backed by StoreFragment and an earn tab backed by
 * EarnFragment. onCreate builds the views once, and onResume refreshes the top bar. Leaving
 * through back destroys the top bar and calls StoreCore.exitStore before finishing. A portrait or
 * landscape configuration change replaces the activity with a fresh instance.
 */
package com.valrerix.engine.Activities.Social.MarketPlace;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.EarnFragment;
import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.StoreFragment;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.engine.Activities.Social.User.Listeners;
import com.valrerix.engine.Activities.Social.User.StoreUserTopBar;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.CSnackbar;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class MarketPlace extends AppCompatActivity {
    public Activity activity;
    public boolean created = false;
    public StoreUserTopBar userTopBar;
    public CSnackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_place);

        activity = this;

        createView();
    }

    private void createView() {
        created = true;

        userTopBar = new StoreUserTopBar(activity, (LinearLayout) findViewById(R.id.usertopbar),
                Core.settingsController.userController, findViewById(R.id.userbar), new Listeners() {
            @Override
            public Activity getActivity() {
                return activity;
            }
        });

        snackbar = new CSnackbar((LinearLayout) findViewById(R.id.snackbar), this);

        createViewPager();
    }

    private void createViewPager() {
        FragmentPagerItems items = FragmentPagerItems.with(this)
                .create();

        // Tab titles come from string resources, and the order in which items are added is the tab
        // order.
        items.add(FragmentPagerItem.of(getResources().getString(R.string.activity_marketplace_packages), StoreFragment.class));
        items.add(FragmentPagerItem.of(getResources().getString(R.string.activity_marketplace_earn), EarnFragment.class));

        FragmentPagerItemAdapter adapter1 = new FragmentPagerItemAdapter(getSupportFragmentManager(), items);

        ViewPager pager = findViewById(R.id.viewpager);
        pager.setAdapter(adapter1);
        // A limit far above the two pages keeps both fragments alive when switching tabs, instead
        // of recreating them.
        pager.setOffscreenPageLimit(999);

        SmartTabLayout layout = findViewById(R.id.stab);
        // The click listener is left empty; tab clicks need no extra handling here.
        layout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {

            }
        });
        // The pager is bound last, so the tabs are created from the adapter's finished item list.
        layout.setViewPager(pager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the top bar each time the screen returns to the foreground, for example after
        // a child store screen closes.
        if (userTopBar != null) userTopBar.update();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        // The top bar and store state are torn down only on this path, before finish.
        if (userTopBar != null) userTopBar.destroy();

        StoreCore.exitStore();

        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("ORIE", "config changed");
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                restart();
                Log.d("ORIE", "Portrait");
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                restart();
                Log.d("ORIE", "Landscape");
                break;
            default:
                Log.w("ORIE", "other: " + newConfig.orientation);
                break;
        }
    }

    public void restart() {
        // Starts a new MarketPlace and then finishes this one. Unlike exit, this path does not
        // destroy the top bar or call StoreCore.exitStore.
        Intent intent = new Intent(this, MarketPlace.class);
        startActivity(intent);
        finish();
    }
}
