/*
 * Builds a form from BuildConfigs plus the user's token fields and posts it to the server's
 * requestBuild.php page; the answer reaches the caller later through RequestListener. The static
 * builds list and selectedBuild are shared by every caller, and selectBuild points selectedBuild
 * at one entry of that list.
 */
package com.valrerix.engine.Core.Components.PackageBuilder;

import android.app.Activity;
import android.widget.Toast;

import com.valrerix.engine.Activities.Editor.Interfaces.Social.BuildConfigs;
import com.valrerix.engine.Core.Components.PackageBuilder.MarketPlace.MPBuild;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import java.util.HashMap;
import java.util.List;

/**
 * Sends cloud build requests for the loaded project and keeps the user's build list (filled by
 * the cloud build page) and the build picked in it.
 */
public class PackageBuilder {

    public static List<MPBuild> builds;
    public static MPBuild selectedBuild;

    public interface RequestListener {
        void onRequested(String result);

        void onError(String error);
    }

    /**
     * Picks the first build whose id matches, so with duplicate ids the earlier entry wins.
     */
    public static void selectBuild(String id) {
        // Cleared first, so a null list, a null id or an unknown id all leave no build selected.
        selectedBuild = null;
        if (builds == null || id == null) return;
        for (MPBuild build : builds) {
            if (build != null && id.equals(build.id)) {
                selectedBuild = build;
                return;
            }
        }
    }

    /**
     * Asks the server to build an app from the configs. Refused, without any request, when no
     * user is logged in or the configs name no start world.
     */
    public void requestCompilation(final RequestListener listener, final Activity activity, BuildConfigs configs) {
        // The checks fail with the fixed codes "worldZero" and "login", which a listener can tell
        // apart from server errors passed to onError.
        if (configs == null || configs.worldZero == null || configs.worldZero.isEmpty()) {
            if (listener != null) listener.onError("worldZero");
            return;
        }
        if (!Core.settingsController.userController.isLogged()) {
            if (listener != null) listener.onError("login");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // Token fields go in first; a config field with the same key would replace them.
        map.putAll(Core.settingsController.userController.getPostToken(activity));
        map.put("packagename", configs.getPackageName());
        map.put("appname", configs.appName);
        map.put("versioncode", configs.versionCode);
        map.put("versioname", configs.versionName);
        map.put("local_project_name", configs.projectName);
        map.put("worldzero", configs.worldZero);
        // Each orientation flag is sent as "1" or "0"; a config allowing only portrait sends
        // portrait=1, landscape=0.
        map.put("portrait", configs.getOrientations().isPortrait() ? "1" : "0");
        map.put("landscape", configs.getOrientations().isLandscape() ? "1" : "0");

        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {
                // The toast shows before the listener runs, and only when an activity was given.
                if (activity != null) Toast.makeText(activity, "Build requested, follow it on Cloud Build", Toast.LENGTH_LONG).show();
                if (listener != null) listener.onRequested(result);
            }

            @Override
            public void processError(String error) {
                if (activity != null) Toast.makeText(activity, "The build request failed", Toast.LENGTH_LONG).show();
                if (listener != null) listener.onError(error);
            }
        });
        // The post runs asynchronously, so this method returns before either callback fires.
        postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/compiller/", "requestBuild.php"), map, activity));
    }
}
