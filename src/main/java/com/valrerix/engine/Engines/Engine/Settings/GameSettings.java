/*
 * Gathers the project's cloud, Java and graphics settings and the selected inspector tab into one
 * object that Gson writes as JSON to FILE. Each getter creates its part if it is missing, so
 * onDeserialize, by calling all three, fills gaps left by a file that lacks a section.
 * Sub-settings set pendingSaves when the inspector edits them. update then writes the whole object
 * once and clears the flag, so several edits within one frame cost a single write.
 */
package com.valrerix.engine.Engines.Engine.Settings;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers.GameSettingsDrawer;

import java.io.Serializable;

public class GameSettings implements Serializable {

    public static final String FILE = "_PROJECT/settings.config";

    /**
     * Starting true in the constructor makes a newly created settings object be written on the
     * first update; transient keeps the flag itself out of Java serialization.
     */
    public transient boolean pendingSaves;

    @Expose
    private CloudSettings cloudSettings;

    @Expose
    private JavaSettings javaSettings;

    @Expose
    private GraphicsSettings graphicsSettings;

    @Expose
    public GameSettingsDrawer.Tab tab;

    public GameSettings() {
        this.cloudSettings = new CloudSettings();
        this.javaSettings = new JavaSettings();

        tab = GameSettingsDrawer.Tab.Cloud;

        pendingSaves = true;
    }

    public CloudSettings getCloudSettings() {
        if (cloudSettings == null) {
            cloudSettings = new CloudSettings();
        }
        return cloudSettings;
    }

    /**
     * graphicsSettings is not built by the constructor, so this getter is where it first comes
     * into being.
     */
    public GraphicsSettings getGraphicsSettings() {
        if (graphicsSettings == null) {
            graphicsSettings = new GraphicsSettings();
        }
        // owner is assigned on every call, not only on creation, so an object rebuilt from JSON
        // without its back-reference gets it before use.
        graphicsSettings.owner = this;
        return graphicsSettings;
    }

    public JavaSettings getJavaSettings() {
        if (javaSettings == null) {
            javaSettings = new JavaSettings();
        }
        return javaSettings;
    }

    /**
     * Called after the settings are read from the project, or made new: parts missing from the
     * file get their defaults.
     */
    public void onDeserialize() {
        getCloudSettings();
        getJavaSettings();
        getGraphicsSettings();
        if (tab == null) tab = GameSettingsDrawer.Tab.Cloud;
    }

    /**
     * Per frame: writes the settings to the project file when a change is pending.
     */
    public void update() {
        if (pendingSaves) {
            // Cleared before the export so the next frame writes again only if another edit sets
            // the flag.
            pendingSaves = false;
            Core.classExporter.exportJson(FILE, Core.classExporter.getBuilder().toJson(this), Main.getContext());
        }
    }
}
