package com.valrerix.engine.Core.Components.Application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valrerix.engine.Activities.Editor.Interfaces.SceneOLDWO.SceneViewIntarface;

import java.util.Locale;

public class Application {
    /**
     * Both fields capture the device language once, at class load, so later locale changes are not
     * picked up.
     */
    public static String localeLGSTR = Locale.getDefault().getLanguage();
    public static Locale localeLG = Locale.forLanguageTag(Locale.getDefault().getLanguage());

    /**
     * Set by the editor while it shows the scene tree; null otherwise.
     */
    public static SceneViewIntarface sceneViewIntarfaceApp;
    /**
     * Set by the editor; the play controls call it to enter and leave the maximized play view.
     */
    public static ActivityComunication activityComunication;
    public static boolean runningMaximized;
    public static boolean isKeyboardShowing;

    /**
     * Opens the link in the device's browser.
     */
    public static void openLink(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
