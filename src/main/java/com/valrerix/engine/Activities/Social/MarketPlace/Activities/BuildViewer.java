/*
 * Detail screen for one cloud build, which is chosen elsewhere and held in the static
 * PackageBuilder.selectedBuild. onCreate builds the top bar, snackbar and detail views from that
 * build. For users flagged by UserController.isTehc it also shows a shared interstitial ad, either
 * at once or once the ad loads. The build's status code decides whether a download button or a
 * progress message appears. Back, the top-bar back button and a missing selection all go through
 * exit, which clears the selection. Rotation instead relaunches the activity with the selection
 * intact.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreUserTopBar;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.CSnackbar;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Components.Ads.Admob.Objects.OnLoadListener;
import com.valrerix.engine.Core.Components.Ads.Admob.Objects.RequestListener;
import com.valrerix.engine.Core.Components.PackageBuilder.PackageBuilder;
import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

public class BuildViewer extends AppCompatActivity {

    //View
    public ViewPager slide;
    public CSnackbar snackbar;
    public PopupDialog popupDialog;
    public StoreUserTopBar userTopBar;
    public Context context;
    /**
     * This is the load listener this instance attached to the shared interstitial. It is kept so
     * onDestroy can detach it if the ad never loaded.
     */
    private OnLoadListener tehcLoadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_viewer);

        //Create userTopBar
        userTopBar = new StoreUserTopBar(findViewById(R.id.usertopbar), Core.settingsController.userController, findViewById(R.id.userbar));

        //Create Snackbar
        snackbar = new CSnackbar(findViewById(R.id.snackbar), this);

        context = this;
        // The build arrives only through the static selection, which CloudBuildFragment.selectPack
        // sets before starting this activity. Without it the screen closes at once through exit.
        if (PackageBuilder.selectedBuild != null) {

            //Create View
            createView();

            // If the shared interstitial is already loaded, it is shown now. Otherwise a one-shot
            // listener shows it when loading finishes and then removes itself from the ad.
            if (UserController.isTehc) {
                if (Core.admobAds.tehcInteresticial != null) {
                    if (Core.admobAds.tehcInteresticial.isLoaded()) {
                        Core.admobAds.tehcInteresticial.show(this, new RequestListener() {
                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                    } else {

                        // The same listener object goes to both the ad and tehcLoadListener. The
                        // field lets onDestroy compare identity with whatever the ad currently
                        // holds.
                        Core.admobAds.tehcInteresticial.onLoadListener = tehcLoadListener = new OnLoadListener() {
                            @Override
                            public void onLoaded() {

                                Core.admobAds.tehcInteresticial.show(BuildViewer.this);
                                Core.admobAds.tehcInteresticial.onLoadListener = null;
                            }
                        };
                    }
                }
            }

        } else {


            exit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The shared listener is cleared only if it is still the one this instance registered. A
        // listener set later by another screen is left alone.
        if (tehcLoadListener != null && Core.admobAds.tehcInteresticial != null && Core.admobAds.tehcInteresticial.onLoadListener == tehcLoadListener) {
            Core.admobAds.tehcInteresticial.onLoadListener = null;
        }
        tehcLoadListener = null;

        if (snackbar != null) {
            snackbar.destroy();
        }
        snackbar = null;

        if (userTopBar != null) {

            userTopBar.destroy();
        }
        userTopBar = null;

        if (popupDialog != null) {

            popupDialog.destroy();
        }
        popupDialog = null;

        slide = null;
        context = null;
    }

    //Create view
    private void createView() {

        //Create PopupDialog
        popupDialog = new PopupDialog(this, new Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });

        //Topbar
        TextView title = findViewById(R.id.tittleTopbar);
        title.setText(PackageBuilder.selectedBuild.appname);

        //Build back button
        ImageView back = findViewById(R.id.backTopbar);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exit();
            }
        });

        //Builded app
        ScrollView mScrollview = findViewById(R.id.scrollview);

        TextView titleText = findViewById(R.id.tittle);
        titleText.setText(PackageBuilder.selectedBuild.appname);
        TextView descriptionText = findViewById(R.id.desc);
        // Puts the package name on one line and "versionName - versionCode" on the next, e.g.
        // "com.example.app\n1.2 - 5".
        descriptionText.setText(PackageBuilder.selectedBuild.packagename + "\n" + PackageBuilder.selectedBuild.versioname + " - " + PackageBuilder.selectedBuild.versioncode);
        TextView userText = findViewById(R.id.user);
        userText.setText(PackageBuilder.selectedBuild.local_project_name);

        LinearLayout waitLayout = findViewById(R.id.waitbutton);
        final LinearLayout downloadLayout = findViewById(R.id.downloadButton);

        TextView status = findViewById(R.id.statustext);

        // Status "3" is the only value that shows the download button and the compile time. Every
        // other value hides the button and picks a message: "0", "1", "2" and "4" each map to
        // their own string. An unknown value leaves the status text as laid out.
        if (PackageBuilder.selectedBuild.status.equals("3")) {

            downloadLayout.setVisibility(View.VISIBLE);

            status.setText("Builded at " + PackageBuilder.selectedBuild.compilled_at);

            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Opens the download page in a browser, with the build's apk token as the
                        // "at" query value. Any failure here, such as no app able to handle
                        // ACTION_VIEW, is swallowed silently.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://builds.example/getBuild/index.php?at=" + PackageBuilder.selectedBuild.apktoken));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                    }
                }
            });

        } else {

            downloadLayout.setVisibility(View.GONE);

            if (PackageBuilder.selectedBuild.status.equals("0")) {

                status.setText(context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_waitingassets));
            } else if (PackageBuilder.selectedBuild.status.equals("1")) {

                // Position "0" shows the waiting-for-compiler text. Any other position is spliced
                // into the queue message; for example, position "2" gives the queue text, then " 2
                // ", then the in-front text.
                if (PackageBuilder.selectedBuild.position.equals("0")) {

                    status.setText(context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_waitingcompiller));
                } else {

                    status.setText(context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_waitingqueue) + " " + PackageBuilder.selectedBuild.position + " " + context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_frontyou));
                }
            } else if (PackageBuilder.selectedBuild.status.equals("2")) {

                status.setText(context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_building));
            } else if (PackageBuilder.selectedBuild.status.equals("4")) {

                status.setText(context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_buildingerror));
            }
        }
    }

    @Override
    public void onBackPressed() {

        exit();
    }

    //Exit
    private void exit(){

        // Clearing the static selection before finishing means any later BuildViewer started
        // without a new selection exits immediately in onCreate.
        PackageBuilder.selectedBuild = null;
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }




    //Orientation
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("ORIE", "config changed");
        super.onConfigurationChanged(newConfig);

        // A switch to landscape or portrait relaunches the activity rather than adjusting in
        // place. Other orientation values are only logged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                restart();
                Log.d("ORIE", "Landscape");
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                restart();
                Log.d("ORIE", "Portrait");
                break;
            default:
                Log.w("ORIE", "other: " + newConfig.orientation);
                break;
        }
    }

    /**
     * Starts a fresh BuildViewer before finishing this one. selectedBuild is not cleared here, so
     * the new instance rebuilds its views for the same build, while this instance's onDestroy
     * releases its helpers.
     */
    public void restart() {

        Intent intent = new Intent(this, BuildViewer.class);
        startActivity(intent);
        finish();
    }

}
