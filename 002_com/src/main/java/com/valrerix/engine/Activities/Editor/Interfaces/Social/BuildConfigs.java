package com.valrerix.engine.Activities.Editor.Interfaces.Social;

import android.content.Context;

import com.google.gson.Gson;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Build settings of the loaded project (app and launcher names, package, version, orientations
 * and the world the built app starts with), kept in its _EDITOR/APP/Settings/build.config. A
 * compiled app reads the copy shipped in its assets.
 */
public class BuildConfigs {
    public static final String FILE = "build.config";

    public String domainName = "com";
    public String companyName = "";
    public String appNameP = "";
    public String appName = "";
    public String versionCode = "1";
    public String versionName = "1.0";
    public String worldZero = "";
    public String projectName = "";
    private Orientations orientations = new Orientations();

    public static class Orientations {
        private boolean portrait = false;
        private boolean landscape = true;

        public boolean isPortrait() {
            return portrait;
        }

        public void setPortrait(boolean portrait) {
            this.portrait = portrait;
        }

        public boolean isLandscape() {
            return landscape;
        }

        public void setLandscape(boolean landscape) {
            this.landscape = landscape;
        }
    }

    public Orientations getOrientations() {
        if (orientations == null) orientations = new Orientations();
        return orientations;
    }

    /**
     * The package name of the built app: domain.company.appname, lower case.
     */
    public String getPackageName() {
        return (domainName + "." + companyName + "." + appNameP).toLowerCase().replaceAll("[^a-z0-9_.]", "");
    }

    public static String getLocation(Context context) {
        return ProjectController.getLoadedProjectLocation(context) + "/" + Core.settingsController.editor.privateEngineFolder + "/APP/Settings/" + FILE;
    }

    /**
     * Null when the project has no build.config yet or it can't be read.
     */
    public static BuildConfigs load(Context context) {
        try {
            String json;
            if (ProjectController.COMPILED.equals(ProjectController.getLoadedProjectName())) {
                try (InputStream in = context.getAssets().open(getLocation(context))) {
                    json = new String(readAll(in), StandardCharsets.UTF_8);
                }
            } else {
                File file = new File(getLocation(context));
                if (!file.exists()) return null;
                json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
            return new Gson().fromJson(json, BuildConfigs.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean save(BuildConfigs configs, Context context) {
        File file = new File(getLocation(context));
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new Gson().toJson(configs).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        return out.toByteArray();
    }
}
