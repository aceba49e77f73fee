/*
 * Lists what a host activity offers its pages: context, views and fragment manager, the current
 * page and orientation lock, panel open state and sizes, a path-keyed view cache, and restart and
 * back handling. Main forwards its context, activity, repeater, page and top-bar calls here while
 * a listener is registered.
 */
package com.valrerix.engine.Activities.Main.Core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.fragment.app.FragmentManager;

/**
 * What the pages hosted by the main activity (EditorActivity) may ask of it. The activity
 * registers itself through MainCore.initApp.
 */
public interface PageToMainListener extends MainPages {

    Context getContext();

    Activity getActivity();

    UIRepeater getUIRepeater();

    FragmentManager getFragmentManager();

    AsyncLayoutInflater getAsyncLayoutInflator();

    View getRootView();

    View getSurfaceView();

    CurrentPage getCurrentPage();

    void changeCurrentPage(CurrentPage page);

    LoadedOrientation getloadedOrientation();

    void openCloseTopbar(boolean open);

    void openCloseTopbar(boolean open, boolean animate);

    boolean isLeftOpen();

    boolean isRightOpen();

    int measureLeftPanels();

    int measureRightPanels();

    int measureTopPanels();

    int measureBottomPanels();

    /**
     * storeCachedView and findCachedView share the path string as their key, so a cached view is
     * found again only by the exact path it was stored under.
     */
    void storeCachedView(String path, View view);

    View findCachedView(String path);

    void restartIDE();

    void onBackPressed();
}
