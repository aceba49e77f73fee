/*
 * Base for editor selection wrappers. Every getter returns null and every setter does nothing, so
 * a subclass overrides only what it supports. Identity checks depend on getCompareObject, which
 * each subclass must override.
 */
package com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.ObjectsSelection;

import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public class SelectedObject {

    public String getAttachedFile() {
        return null;
    }

    public void setAttachedFile(String s) {

    }

    public String getExampleExportPath() {
        return null;
    }

    public Material getMaterial() {
        return null;
    }

    public GameObject getGameObject() {
        return null;
    }

    public Object getCompareObject() {
        // Throws when not overridden, so compare and compareDirect fail on a plain SelectedObject.
        throw new IllegalArgumentException("Override getCompareObject() is required");
    }

    public void setVertex(Vertex vertex) {

    }

    public Vertex getVertex() {
        return null;
    }

    public boolean compare(SelectedObject other) {
        if (other == null) {
            return false;
        }

        // Reference equality on the wrapped objects, so two wrappers around one renderer are
        // equal.
        return this.getCompareObject() == other.getCompareObject();
    }

    public boolean compareDirect(Object other) {
        if (other == null) {
            return false;
        }

        return this.getCompareObject() == other;
    }
}
