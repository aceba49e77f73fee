package com.valrerix.engine.Activities.Editor.Interfaces.Social;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Core;

/**
 * Build settings of the loaded project (app and launcher names, package, version, orientations
 * and the world the built app starts with), kept in its _EDITOR/APP/Settings/build.config. A
 * compiled app reads the copy shipped in its assets.
 */
public class BuildConfigs {
    public static final String FILE = "build.config";

    @Expose
    public String domainName = "com";
    @Expose
    public String companyName = "";
    @Expose
    public String appNameP = "";
    @Expose
    public String appName = "";
    @Expose
    public String versionCode = "1";
    @Expose
    public String versionName = "1.0";
    @Expose
    public String worldZero = "";
    @Expose
    public String projectName = "";
    @Expose
    private Orientations orientations = new Orientations();

    public static class Orientations {
        @Expose
        private boolean portrait = false;
        @Expose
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

    private static String getLocation() {
        return Core.settingsController.editor.privateEngineFolder + "/APP/Settings/" + FILE;
    }

    /**
     * Null when the project has no build.config yet or it can't be read.
     */
    public static BuildConfigs load(Context context) {
        try {
            String json = Core.classExporter.loadJson(getLocation(), context);
            return json == null ? null : Core.classExporter.getBuilder().fromJson(json, BuildConfigs.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean save(BuildConfigs configs, Context context) {
        return Core.classExporter.exportJson(getLocation(), Core.classExporter.getBuilder().toJson(configs), context);
    }
}
