/*
 * Gives code outside an activity static access to the current context, activity, page, top bar and
 * UI thread. Each accessor first reads the inherited pageToMainListener. Without one, getContext
 * and getActivity use startContext, getCurrentPage reports OutOfApp, getUIRepeater returns null,
 * and page or top-bar changes are dropped. runOnUiThread, getAssets and openUrl build on those two
 * lookups, so they work before registration only if setStartContext was called.
 */
package com.valrerix.engine.Activities.Main.Core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Looper;

/**
 * Static facade over the running main activity (the PageToMainListener registered in MainCore).
 * Before any activity registered, the calls fall back to the context given to Core.onStart.
 */
public abstract class Main extends MainCore implements MainPages {

    // The same pages GoogleUserSignInScreen opens.
    public static final String LEGAL_INFORMATION_URL = "https://studio.example/terms-and-conditions.html";
    public static final String PRIVACY_POLICY_URL = "https://studio.example/privacy-policy.html";

    /**
     * Stays null until setStartContext runs. With no listener registered, getAssets and openUrl
     * then have no context to use.
     */
    private static Context startContext;

    /**
     * Called by Core.onStart with the starting context.
     */
    public static void setStartContext(Context context) {
        startContext = context;
    }

    public static Context getContext() {
        if (pageToMainListener != null) {
            return pageToMainListener.getContext();
        }
        return startContext;
    }

    public static Activity getActivity() {
        if (pageToMainListener != null) {
            return pageToMainListener.getActivity();
        }
        // A start context that is not an activity, such as an application context, gives null
        // here, so runOnUiThread runs the task on the calling thread.
        return startContext instanceof Activity ? (Activity) startContext : null;
    }

    public static UIRepeater getUIRepeater() {
        return pageToMainListener != null ? pageToMainListener.getUIRepeater() : null;
    }

    public static AssetManager getAssets() {
        // Throws NullPointerException when getContext returns null, which happens when there is
        // neither a listener nor a start context.
        return getContext().getAssets();
    }

    public static CurrentPage getCurrentPage() {
        return pageToMainListener != null ? pageToMainListener.getCurrentPage() : CurrentPage.OutOfApp;
    }

    public static void changeCurrentPage(CurrentPage page) {
        if (pageToMainListener != null) {
            pageToMainListener.changeCurrentPage(page);
        }
    }

    public static void openCloseTopbar(boolean open) {
        if (pageToMainListener != null) {
            pageToMainListener.openCloseTopbar(open);
        }
    }

    public static void openCloseTopbar(boolean open, boolean animate) {
        if (pageToMainListener != null) {
            pageToMainListener.openCloseTopbar(open, animate);
        }
    }

    /**
     * Runs on the activity's UI thread; without an activity the runnable runs at once.
     */
    public static void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    public static boolean isUIThread() {
        // A thread without a Looper gets null from myLooper, which never equals the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * True while a main activity is registered and not finishing.
     */
    public static boolean isActive() {
        // Unlike getActivity, this ignores startContext, so a start activity alone never counts as
        // active.
        Activity activity = pageToMainListener != null ? pageToMainListener.getActivity() : null;
        return activity != null && !activity.isFinishing();
    }

    public static void openLegalInformation() {
        openUrl(LEGAL_INFORMATION_URL);
    }

    public static void openPrivacyPolicy() {
        openUrl(PRIVACY_POLICY_URL);
    }

    private static void openUrl(String url) {
        Context context = getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no app handles the view intent, ActivityNotFoundException reaches the caller, because
        // nothing here catches it.
        context.startActivity(intent);
    }
}
