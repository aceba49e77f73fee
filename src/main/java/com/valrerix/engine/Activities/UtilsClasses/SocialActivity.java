/*
 * Wraps a subclass's layout in a shared frame with a title top bar, back button, user bar,
 * snackbar and popup dialog, then passes the inflated content to createView for the subclass to
 * fill. The constructor chosen sets the layout, the scroll mode and the exit confirmation.
 * onCreate builds the frame, so the topbar methods work only after it has run. System and top bar
 * back presses share one path that either exits at once or asks first, and onDestroy releases the
 * helpers.
 */
package com.valrerix.engine.Activities.UtilsClasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.engine.Activities.Social.User.Listeners;
import com.valrerix.engine.Activities.Social.User.StoreUserTopBar;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.CSnackbar;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

public class SocialActivity extends AppCompatActivity {

    private LinearLayout contentLayout;
    public StoreUserTopBar userTopBar;
    /**
     * Layout resource for the subclass's own content. It is inflated into contentView, or in
     * master mode set as the whole screen.
     */
    private int contentLayoutId;
    public View view;

    public LayoutInflater layoutInflater = null;
    private boolean scrollable;
    private boolean inflateHasMaster;

    public Activity activity;
    /**
     * Set true by the constructors that take an exit text; when true, back presses ask for
     * confirmation before exiting.
     */
    public boolean allowExitPopup = false;
    /**
     * Read only in onConfigurationChanged, which the system calls only for changes the manifest
     * declares the activity handles itself.
     */
    public boolean restartWhenChangeOrientation = false;
    private String exitPopupText;
    public Context context;
    public CSnackbar snackbar;
    private LinearLayout userTopbarContent;
    private TextView tittleTV;
    private View.OnClickListener backButtonListener;
    public View topbarBack;
    public PopupDialog popupDialog;

    /**
     * When false, back presses are ignored entirely: neither exit() nor the superclass back
     * handling runs.
     */
    public boolean listendAndroidBackButton = true;

    /**
     * Subclasses call one of these from their own no-argument constructor, since the system
     * creates activities that way. This form has no exit popup and a non-scrolling frame.
     */
    public SocialActivity(int content) {
        super();
        this.contentLayoutId = content;
    }

    public SocialActivity(int content, String exitPopupText) {
        super(R.layout.activity_social);
        this.contentLayoutId = content;
        this.exitPopupText = exitPopupText;
        allowExitPopup = true;
    }

    public SocialActivity(int content, String exitPopupText, boolean scrollable) {
        super(R.layout.activity_social);
        this.contentLayoutId = content;
        this.exitPopupText = exitPopupText;
        allowExitPopup = true;
        this.scrollable = scrollable;
    }

    public SocialActivity(int content, boolean scrollable) {
        this.scrollable = scrollable;
        this.contentLayoutId = content;
    }

    public SocialActivity(int content, boolean scrollable, boolean hasMaster) {
        this.scrollable = scrollable;
        this.contentLayoutId = content;
        this.inflateHasMaster = hasMaster;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;

        // In master mode only createView runs, with the window's root view. The topbar, snackbar
        // and dialog fields stay null, so their helper methods must not be used.
        if (inflateHasMaster) {
            setContentView(contentLayoutId);
            createView(findViewById(android.R.id.content).getRootView(), savedInstanceState);
        } else {


            if (scrollable) {
                setContentView(R.layout.activity_social_scrollable);
            } else {
                setContentView(R.layout.activity_social);
            }

            contentLayout = (LinearLayout) findViewById(R.id.contentView);
            LayoutInflater inflater = getLayoutInflater();
            layoutInflater = inflater;
            if (inflater != null) {
                view = inflater.inflate(contentLayoutId, null);
                contentLayout.addView(view);

                try {
                    // A failure building the user bar is printed and leaves userTopBar null, which
                    // onDestroy checks before destroying it.
                    userTopBar = new StoreUserTopBar(activity, (LinearLayout) findViewById(R.id.usertopbar), Core.settingsController.userController, findViewById(R.id.userbar), new Listeners() {
                        @Override
                        public Activity getActivity() {
                            return activity;
                        }
                    });
                } catch (Exception | Error e) {
                    //Erro ao Inicializar a userTopbar

                    e.printStackTrace();
                }

                snackbar = new CSnackbar((LinearLayout) findViewById(R.id.snackbar), this);

                userTopbarContent = (LinearLayout) findViewById(R.id.topbar);

                tittleTV = (TextView) findViewById(R.id.tittleTopbar);

                // The top bar back button calls onBackPressed, so it follows the same confirmation
                // rules as the system back key.
                backButtonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                };

                topbarBack = findViewById(R.id.backTopbar);
                topbarBack.setOnClickListener(backButtonListener);


                popupDialog = new PopupDialog(this, new Listener() {
                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });

                // Runs last, after every helper is built, so the subclass can use them from
                // createView.
                createView(view, savedInstanceState);

            }


        }
    }

    /**
     * A null title keeps the current text; this works only after onCreate has built the frame.
     */
    public void setTittle(String tittle) {
        if (tittle != null) {
            tittleTV.setText(tittle);
        }
    }

    public void setTopbarBackClickListener(View.OnClickListener cl) {
        topbarBack.setOnClickListener(cl);
    }

    public void setTopbarVisibility(boolean state) {
        if (state) {
            userTopbarContent.setVisibility(View.VISIBLE);
        } else {
            userTopbarContent.setVisibility(View.GONE);
        }
    }

    public void overrideTopbarTittleTextView(TextView tv) {
        this.tittleTV = tv;
    }

    /**
     * The new view gets the shared back listener, so it behaves like the frame's back button; a
     * null view is stored but gets no listener.
     */
    public void overrideTopbarBackbutton(View newBackbttun) {

        this.topbarBack = newBackbttun;
        if (topbarBack != null) {
            topbarBack.setOnClickListener(backButtonListener);
        }

    }

    public void hideTopbar() {
        userTopbarContent.setVisibility(View.GONE);
    }

    public void showTopbar() {
        userTopbarContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {

        if (listendAndroidBackButton) {
            if (!allowExitPopup) {
                exit();
            } else {
                // Warning dialog: confirm dismisses it and exits, while cancel only dismisses it
                // and keeps the activity open.
                SweetAlertDialog dialog1 = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                dialog1.setTitleText(getResources().getString(R.string.activity_editor_exiteditor))
                        .setContentText(exitPopupText)
                        .setConfirmText(getResources().getString(R.string.activity_editor_ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                exit();
                            }
                        })
                        .setCancelText(getResources().getString(R.string.activity_editor_cancel))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        }
    }

    public void exit() {
        // Overriding the transition right after finish() makes the closing use the slide-in-left
        // and slide-out-right animations.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Either orientation triggers restart(), which only calls finish(); nothing here starts
        // the activity again.
        if (restartWhenChangeOrientation) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    restart();
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    restart();
                    break;
            }
        }
    }

    public void restart() {
        this.finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the helpers created in onCreate, then drops the references. The null checks are
        // needed because master mode or a failed user bar leaves them unset.
        if (snackbar != null) {
            snackbar.destroy();
        }
        if (userTopBar != null) {
            userTopBar.destroy();
        }
        userTopBar = null;
        if(popupDialog!=null){
            popupDialog.destroy();
        }
        popupDialog = null;
        contentLayout = null;
        layoutInflater = null;
        view = null;
    }

    /**
     * Hook for subclasses, called at the end of onCreate with the inflated content view, or with
     * the root view in master mode; it does nothing by default.
     */
    public void createView(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
