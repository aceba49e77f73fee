/*
 * Holds one component change as a serializable record: the component as JSON text, its index, the
 * GUID of the object that owns it and the path of its world. Every field carries @Expose, so a
 * Gson instance limited to exposed fields still writes all four. Instances are collected in a
 * ModulePipeline's componentChangers list.
 */
package com.valrerix.engine.Core.Components.ModuleControler.Objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ComponentChanger implements Serializable {

    @Expose
    private int componentIndex;
    @Expose
    private String componentJson;
    @Expose
    private String objectGUID;
    @Expose
    private String worldPath;

    /**
     * The parameter order differs from the field order: JSON text comes first, then index, GUID
     * and world path.
     */
    public ComponentChanger(String component, int componentIndex, String ObjectGUID, String WorldPath) {
        this.componentJson = component;
        this.componentIndex = componentIndex;
        this.objectGUID = ObjectGUID;
        this.worldPath = WorldPath;
    }

    public String getComponent() {
        return componentJson;
    }

    public void setComponent(String component) {
        this.componentJson = component;
    }

    public int getComponentIndex() {
        return componentIndex;
    }

    public void setComponentIndex(int componentIndex) {
        this.componentIndex = componentIndex;
    }

    public String getObjectGUID() {
        return objectGUID;
    }

    public void setObjectGUID(String objectGUID) {
        this.objectGUID = objectGUID;
    }

    public String getWorldPath() {
        return worldPath;
    }

    public void setWorldPath(String worldPath) {
        this.worldPath = worldPath;
    }

    @Override
    public String toString() {
        // All four fields are joined with short labels for logging, so a null field prints as
        // "null".
        return "CI " + componentIndex + " SGUID " + objectGUID + " WP " + worldPath + " component " + componentJson;
    }
}
