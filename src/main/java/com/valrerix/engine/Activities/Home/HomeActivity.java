/*
 * Hosts the home screen. onCreate starts Core, builds the top user bar, snackbar and a five-tab
 * pager, and records the screen orientation. It then handles a shared interstitial ad and the
 * Facebook terms check. The ad is shown at once if loaded. Otherwise a one-shot load listener is
 * registered, and onDestroy removes it only if it is still this instance's. Missing, unreadable or
 * unaccepted terms open the consent activity, while accepted terms enable SDK event logging.
 * destroy releases the top bar and snackbar and is shared by onCreate, exit and restart. Back asks
 * for confirmation, and a portrait or landscape change relaunches the activity.
 */
package com.valrerix.engine.Activities.Home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.valrerix.engine.Activities.Editor.Utils.NoAnimationViewPager;
import com.valrerix.engine.Activities.Home.Fragments.Projects.ProjectsFragment;
import com.valrerix.engine.Activities.Social.Community.CommunityFragment;
import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.CloudBuildFragment;
import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.EarnFragment;
import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.StoreFragment;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreUserTopBar;
import com.valrerix.engine.Activities.Utils.FacebookConsent;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.CSnackbar;
import com.valrerix.engine.Core.Components.Ads.Admob.Objects.OnLoadListener;
import com.valrerix.engine.Core.Components.Ads.Admob.Objects.RequestListener;
import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class HomeActivity extends AppCompatActivity {


    /**
     * Set to true once createView has built the UI.
     */
    public boolean created = false;

    /**
     * Also published to StoreCore.userTopBar, so other screens use this same instance.
     */
    public StoreUserTopBar userTopBar;

    public CSnackbar snackbar;

    public FacebookTerms facebookTerms;

    /**
     * Kept so onDestroy can tell whether the ad's load listener is still the one this activity
     * registered.
     */
    private OnLoadListener adLoadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_project_browser);

        Core.onStart(getApplicationContext());
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), hence the version guard.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // light status bar is only available from Marshmallow on
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


        // Any top bar or snackbar left from earlier is released before new ones are created. On a
        // fresh instance both are null, so this is a no-op.
        destroy();
        createView();

        // The ad is handled only when UserController.isTehc is set and the interstitial object
        // exists.
        if (UserController.isTehc && Core.admobAds.tehcInteresticial != null) {
            if (Core.admobAds.tehcInteresticial.isLoaded()) {
                Core.admobAds.tehcInteresticial.show(this, new RequestListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                // Runs once the ad finishes loading. It shows the ad against this activity, then
                // clears itself from the ad so it cannot fire again.
                adLoadListener = new OnLoadListener() {
                    @Override
                    public void onLoaded() {
                        Core.admobAds.tehcInteresticial.show(HomeActivity.this);
                        Core.admobAds.tehcInteresticial.onLoadListener = null;
                    }
                };
                Core.admobAds.tehcInteresticial.onLoadListener = adLoadListener;
            }
        }

        // The terms JSON is read from the settings directory's facebook folder and parsed with the
        // Core Gson builder. Any exception leaves facebookTerms null, which the check below treats
        // like terms never accepted.
        try {
            facebookTerms = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJsonFromRoot(Core.settingsController.editor.getSettingsDirectory(this) + "/facebook/", "terms.config", this), FacebookTerms.class);
        } catch (Exception e) {


        }


        // Both the null case and the not-accepted case open FacebookConsent. Only explicit
        // acceptance turns on SDK initialization and event logging.
        if (facebookTerms == null) {
            startActivity(new Intent(this, FacebookConsent.class));
        } else {
            if (facebookTerms.isAccepted() == true) {

                logFacebookEvents();

            } else {
                startActivity(new Intent(this, FacebookConsent.class));
            }
        }


    }

    /**
     * Turns on SDK auto-initialization, completes initialization, and enables automatic app-event
     * logging and advertiser ID collection.
     */
    public void logFacebookEvents() {


        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);


    }

    private void createView() {
        created = true;

        // The bar wraps both the usertopbar and userbar views and reads the shared user
        // controller.
        userTopBar = new StoreUserTopBar((LinearLayout) findViewById(R.id.usertopbar), Core.settingsController.userController, findViewById(R.id.userbar));

        snackbar = new CSnackbar((LinearLayout) findViewById(R.id.snackbar), this);

        // Screen.orientation is set before the pager and its fragments are created.
        workOrientation();

        StoreCore.userTopBar = userTopBar;
        createViewPager();
        // createView runs on every launch, including each orientation restart, so the device ID is
        // sent again each time.
        Core.settingsController.userController.sendFirebaseDeviceID(this);
    }

    private void createViewPager() {

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        FragmentPagerItems pages = creator.create();
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.activity_project_browser_projects), ProjectsFragment.class));
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.activity_marketplace_tittle), StoreFragment.class));
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.activity_community_tittle), CommunityFragment.class));
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.activity_marketplace_cloudbuild), CloudBuildFragment.class));
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.activity_marketplace_earn), EarnFragment.class));

        // This screen uses the library's stock adapter, not the custom weak-reference one.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        NoAnimationViewPager viewPager = (NoAnimationViewPager) findViewById(R.id.viewpager);
        if (viewPager != null) {
            viewPager.setPagingEnabled(false);
            viewPager.setAdapter(adapter);
            // 999 is far above the five pages, so every tab stays created once built and none is
            // destroyed on tab switches.
            viewPager.setOffscreenPageLimit(999);
            final SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.stab);
            if (viewPagerTab != null) {
                viewPagerTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                    @Override
                    public void onTabClicked(int position) {

                    }
                });
                viewPagerTab.setViewPager(viewPager);
            }
        }
    }

    private void workOrientation() {
        // Any orientation other than portrait, including undefined, is recorded as Landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Screen.orientation = Screen.Orientation.Portrait;
        } else {
            Screen.orientation = Screen.Orientation.Landscape;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // userTopBar is null after destroy, so the refresh is skipped once the activity is exiting
        // or restarting.
        if (userTopBar != null) {
            userTopBar.update();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared only if it is still this activity's. A newer HomeActivity, for
        // example one started by restart, may have registered its own, and that one must stay.
        if (Core.admobAds.tehcInteresticial != null && Core.admobAds.tehcInteresticial.onLoadListener == adLoadListener) {
            Core.admobAds.tehcInteresticial.onLoadListener = null;
        }
        adLoadListener = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back alone never closes the screen. Confirm dismisses the
        // dialog and calls exit, while cancel only dismisses it and the activity stays open.
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getResources().getString(R.string.activity_editor_exiteditor))
                .setContentText(getResources().getString(R.string.activity_projectbrowser_exit))
                .setConfirmText(getResources().getString(R.string.activity_editor_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        dialog.dismissWithAnimation();
                        exit();
                    }
                }).setCancelText(getResources().getString(R.string.activity_editor_cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        dialog.dismissWithAnimation();
                    }
                }).show();
    }

    private void exit() {
        // UI helpers are released before finish so nothing uses them while the activity winds
        // down.
        destroy();
        finish();
    }

    //Orientation
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("ORIE", "config changed");
        super.onConfigurationChanged(newConfig);
        // Portrait and landscape both trigger a full relaunch. Any other value is only logged, and
        // the current views are kept.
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
        }
    }

    /**
     * destroy runs first, then a new HomeActivity starts and this one finishes. The new instance
     * rebuilds every view and records the new orientation in its own onCreate.
     */
    public void restart() {
        destroy();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Both helpers are destroyed and nulled, so repeat calls are harmless. The null checks cover
     * calls made before createView or after an earlier destroy.
     */
    public void destroy() {
        if (userTopBar != null) {
            userTopBar.destroy();
        }
        userTopBar = null;
        if (snackbar != null) {
            snackbar.destroy();
        }
        snackbar = null;
    }

}
