/*
 * Stores editor panel sizes in pixels. The ten ints are the @Expose fields, and the context is
 * used only to convert dp to px through Mathf.dpToPx. Zero means unset: each getter replaces a
 * zero with its default, stores it and returns it. New settings precompute nine values in the
 * constructor; profiller is not set there and gets a value only from its getter.
 */
package com.valrerix.engine.Activities.Editor.LayoutSettings;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.io.Serializable;

public class Sizes implements Serializable {

    @Expose
    private int worldObjects, createNew, projectFiles, properties, lightSettings, worldeditsettings, userpanel, atl, animationEditor, profiller;


    private Context context;

    public Sizes(Context context, boolean newSettings) {

        this.context = context;

        // Two values set here differ from their getter fallbacks: worldeditsettings is 200 dp here
        // but 250 dp in its getter, and userpanel is 200 dp here but 220 dp in its getter.
        if (newSettings) {
            worldObjects = Mathf.dpToPx(220, context);
            lightSettings = Mathf.dpToPx(200, context);
            projectFiles = Mathf.dpToPx(200, context);
            properties = Mathf.dpToPx(200, context);
            createNew = Mathf.dpToPx(220, context);
            worldeditsettings = Mathf.dpToPx(200, context);
            userpanel = Mathf.dpToPx(200, context);
            atl = Mathf.dpToPx(150, context);
            animationEditor = Mathf.dpToPx(150, context);
        }

    }

    public int getWorldObjects() {
        // The converted value is stored, so later reads skip the conversion even if the context
        // changes.
        if (worldObjects == 0) worldObjects = Mathf.dpToPx(220, context);
        return worldObjects;
    }

    public int getLightSettings() {
        if (lightSettings == 0) lightSettings = Mathf.dpToPx(200, context);
        return lightSettings;
    }

    public int getProjectFiles() {
        if (projectFiles == 0) projectFiles = Mathf.dpToPx(200, context);
        return projectFiles;
    }

    public int getProperties() {
        if (properties == 0) properties = Mathf.dpToPx(200, context);
        return properties;
    }

    public int getCreateNew() {
        if (createNew == 0) createNew = Mathf.dpToPx(220, context);

        return createNew;
    }

    public int getWorldeditsettings() {
        if (worldeditsettings == 0) worldeditsettings = Mathf.dpToPx(250, context);
        return worldeditsettings;
    }

    public int getUserpanel() {
        if (userpanel == 0) userpanel = Mathf.dpToPx(220, context);
        return userpanel;
    }

    public int getAtl() {
        if (atl == 0) atl = Mathf.dpToPx(150, context);
        return atl;
    }

    public int getAnimationEditor() {
        if (animationEditor == 0) animationEditor = Mathf.dpToPx(150, context);
        return animationEditor;
    }

    public int getProfiller() {
        if (profiller == 0) profiller = Mathf.dpToPx(220, context);
        return profiller;
    }

    /**
     * Setting any size to 0 makes its getter compute and store the default again on the next read.
     */
    public void setWorldObjects(int worldObjects) {
        this.worldObjects = worldObjects;
    }

    public void setLightSettings(int lightSettings) {
        this.lightSettings = lightSettings;
    }

    public void setProjectFiles(int projectFiles) {
        this.projectFiles = projectFiles;
    }

    public void setProperties(int properties) {
        this.properties = properties;
    }

    public void setCreateNew(int createNew) {
        this.createNew = createNew;
    }

    public void setWorldeditsettings(int worldeditsettings) {
        this.worldeditsettings = worldeditsettings;
    }

    public void setUserpanel(int userpanel) {
        this.userpanel = userpanel;
    }

    public void setAtl(int atl) {
        this.atl = atl;
    }

    public void setAnimationEditor(int animationEditor) {
        this.animationEditor = animationEditor;
    }

    public void setProfiller(int profiller) {
        this.profiller = profiller;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only the context is dropped and stored sizes remain; a getter that finds a zero afterwards
     * passes a null context to Mathf.dpToPx.
     */
    public void destroy() {
        context = null;
    }
}
