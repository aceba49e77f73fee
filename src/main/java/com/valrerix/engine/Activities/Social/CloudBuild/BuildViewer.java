/*
 * Shows one cloud build taken from the static PackageBuilder.selectedBuild, which must be set
 * before this activity starts; if it is null, the activity exits at once. It fills in the top bar,
 * the title, the package and version, the project name and the status text. A download button
 * appears only for status "3" and opens a builds URL carrying the build's apk token. Leaving
 * through the back arrow or the back key clears selectedBuild. A switch to portrait or landscape
 * starts a new instance instead.
 */
package com.valrerix.engine.Activities.Social.CloudBuild;

import android.app.Activity;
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

import com.valrerix.engine.Activities.Social.User.Listeners;
import com.valrerix.engine.Activities.Social.User.StoreUserTopBar;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.CSnackbar;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Components.PackageBuilder.MarketPlace.MPBuild;
import com.valrerix.engine.Core.Components.PackageBuilder.PackageBuilder;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

public class BuildViewer extends AppCompatActivity {

    public Activity activity;
    public ViewPager slide;

    public StoreUserTopBar userTopBar;

    public PopupDialog popupDialog;

    public Context context;
    public CSnackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_viewer);

        activity = this;

        // The top bar is built on the user controller held by Core.settingsController, and its
        // listener hands back this activity.
        userTopBar = new StoreUserTopBar(activity, (LinearLayout) findViewById(R.id.usertopbar), Core.settingsController.userController, findViewById(R.id.userbar), new Listeners() {
            @Override
            public Activity getActivity() {
                return activity;
            }
        });

        snackbar = new CSnackbar((LinearLayout) findViewById(R.id.snackbar), this);

        this.context = this;

        if (PackageBuilder.selectedBuild != null) {

            this.createView();
        } else {
            // exit clears selectedBuild and finishes with a slide animation, so no view is built.
            this.exit();
        }


    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each helper is destroyed and then set to null, so references to it are not kept after
        // the activity ends.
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

        this.slide = null;

        this.context = null;

    }



    private void createView() {

        // Both the OK and cancel handlers of the popup do nothing.
        popupDialog = new PopupDialog(activity, new Listener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });


        ((TextView) this.findViewById(R.id.tittleTopbar)).setText(PackageBuilder.selectedBuild.appname);
        ((ImageView) this.findViewById(R.id.backTopbar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });

        ScrollView scrollView = this.findViewById(R.id.scrollview);

        ((TextView) this.findViewById(R.id.tittle)).setText(PackageBuilder.selectedBuild.appname);
        ((TextView) this.findViewById(R.id.desc)).setText(PackageBuilder.selectedBuild.packagename + "\n" + PackageBuilder.selectedBuild.versioname + " - " + PackageBuilder.selectedBuild.versioncode);

        ((TextView) this.findViewById(R.id.user)).setText(PackageBuilder.selectedBuild.local_project_name);

        final LinearLayout wait_button = this.findViewById(R.id.waitbutton);
        final LinearLayout download_button = this.findViewById(R.id.downloadButton);
        final TextView stauts_text = this.findViewById(R.id.statustext);



            // Only "3" shows the download button.
            String status = statusText(context, PackageBuilder.selectedBuild);
            // A null result, for an unknown status, leaves the status text from the layout.
            if (status != null) stauts_text.setText(status);
            if(PackageBuilder.selectedBuild.status.equals("3")){

                download_button.setVisibility(View.VISIBLE);

                download_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The apk token is appended to the query string as it is. Any
                            // exception from parsing or starting the viewer is caught and ignored,
                            // so the tap then has no effect.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://builds.example/getBuild/index.php?at="+PackageBuilder.selectedBuild.apktoken));
                            startActivity(i);
                        } catch (Exception e) {

                        }
                    }
                });


            }else{

                download_button.setVisibility(View.GONE);

            }

    }

    /**
     * The words for a build's status: "3" built (with its time), "0", "1" (with the builds in
     * front of it), "2" and "4"; null for any other value. A null status throws here.
     */
    public static String statusText(Context context, MPBuild build) {
        // The checks run in order. For "3", compilled_at is appended as it is, for example
        // "Builded at " followed by the stored time.
        if (build.status.equals("3")) return "Builded at " + build.compilled_at;
        if (build.status.equals("0")) return context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_waitingassets);
        if (build.status.equals("1")) {
            // Position "0" means no build is waiting ahead. Any other value is placed between the
            // queue string and the front-of-you string, so position "2" gives the queue text, then
            // " 2 ", then the front text.
            if (build.position.equals("0")) return context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_waitingcompiller);
            return context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_waitingqueue) + " " + build.position + " " + context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_frontyou);
        }
        if (build.status.equals("2")) return context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_building);
        if (build.status.equals("4")) return context.getResources().getString(R.string.activity_marketplace_cloudbuild_build_buildingerror);
        return null;
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {

        // The static is cleared first, so a BuildViewer started later without a new selection
        // exits straight away.
        PackageBuilder.selectedBuild = null;
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("ORIE", "config changed");
        super.onConfigurationChanged(newConfig);
        int currentOrientation = newConfig.orientation;
        // Only portrait and landscape restart the activity; any other orientation value is just
        // logged.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            restart();
            Log.d("ORIE", "Portrait");
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            restart();
            Log.d("ORIE", "Landscape");
        } else {
            Log.w("ORIE", "other: " + currentOrientation);
        }
    }

    public void restart() {
        // The new instance reads PackageBuilder.selectedBuild again. Calling finish instead of
        // exit leaves that field set, so the same build is shown after the restart.
        startActivity(new Intent(this, BuildViewer.class));
        finish();
    }

}
