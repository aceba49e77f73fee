/*
 * Owns the editor, engine, server and user settings and builds the engine settings at
 * construction. onStart restores the user controller from its JSON in shared preferences, or
 * creates a new one if nothing usable or logged in is found. Each controller it creates or
 * restores gets a listener whose Save call queues a write of the current controller back to the
 * same preference key. The writes run on a single background thread. The app version name and code
 * are read from the package info and cached.
 */
package com.valrerix.engine.Core.Components.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.Settings.Editor.Editor;
import com.valrerix.engine.Core.Components.Settings.Engine.Engine;
import com.valrerix.engine.Core.Components.Settings.Server.ServerPreferences;
import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.UserControllerParentListener;
import com.valrerix.engine.Core.Core;

public class SettingsController {


    public Editor editor = new Editor();
    public Engine engine = new Engine();
    public ServerPreferences serverPreferences = new ServerPreferences();
    public UserController userController = new UserController();

    private String appVersion;
    private int appVersionCode;

    /**
     * A single worker thread runs queued saves one at a time, at the lowest thread priority.
     */
    private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    });

    /**
     * Building this object also initializes the engine's shader settings through init.
     */
    public SettingsController() {
        init();
    }


    public void onStart(Context context) {
        Context activity;

        // Any exception or error from Main.getActivity counts as no activity, and the passed
        // context is used instead.
        try {
            activity = Main.getActivity();
        } catch (Exception | Error ignored) {
            activity = null;
        }

        if (activity != null) {
            context = activity;
        }

        String pkg = context.getPackageName();
        // For package "a.b", this reads the preference file "a.b" and the key "a.b.us".
        String code = pkg + ".us";

        SharedPreferences preferences = context.getSharedPreferences(pkg, Context.MODE_PRIVATE);
        // The empty default means nothing is stored, so the restore block below is skipped.
        String userKey = preferences.getString(code, "");

        if (userKey != null && !userKey.isEmpty()) {
            try {
                userController = Core.classExporter.getBuilder().fromJson(userKey, UserController.class);
                userController.setListener(new UserControllerParentListener() { //re add listeners
                    @Override
                    public void Save() {
                        saveUserController();
                    }
                });

                userController.getInfo(context);
            } catch (Exception | Error ignored) {
                userController = null;
            }
        }

        //UserSystem start
        if (userController == null || !userController.isLogged()) {
            newUserController(context);
        }
    }


    /**
     * The new controller's listener routes its Save calls into saveUserController, like the
     * restored one.
     */
    private void newUserController(Context context) {
        userController = new UserController(new UserControllerParentListener() {
            @Override
            public void Save() {
                saveUserController();
            }
        });
    }

    private void saveUserController() {
        // The JSON captures userController when the save runs, not when it was requested; saves
        // run one at a time in request order, and the write itself happens on the UI thread.
        Runnable new_thread = new Runnable() {
            @Override
            public void run() {
                // These values are looked up when the queued task runs, so Main must have an
                // activity by then.
                String pkgg = Main.getActivity().getPackageName();
                String code = pkgg + ".us";
                String userT = Core.classExporter.getBuilder().toJson(userController);

                Main.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Main.getActivity().getSharedPreferences(pkgg, Context.MODE_PRIVATE).edit().putString(code, userT).apply();
                    }
                });
            }
        };

        saveExecutor.execute(new_thread);
    }

    public void init() {
        engine.init();
    }

    //If is null, can't refresh
    public String getAppVersion() {
        if (appVersion == null || appVersion.isEmpty()) {
            System.out.println("AppVersion is invalid and can't be refreshed");
        }

        return appVersion;
    }

    //Loads the version from the package info if it isn't loaded yet
    public String getAppVersion(Context context) {
        if (appVersion == null || appVersion.isEmpty()) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // Appending "" turns a null versionName into the string "null", which counts as
                // loaded and stops later reloads.
                appVersion = pInfo.versionName + "";
                appVersionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // On failure appVersion stays unset, so the next call tries the lookup again.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return appVersion;
    }

    //Loads the version code from the package info if it isn't loaded yet
    public int getAppVersionCode(Context context) {
        // A zero code forces a reload even when the name is cached; if the lookup fails, 0 is
        // returned.
        if (appVersion == null || appVersion.isEmpty() || appVersionCode == 0) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersion = pInfo.versionName + "";
                appVersionCode = pInfo.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return appVersionCode;
    }
}
