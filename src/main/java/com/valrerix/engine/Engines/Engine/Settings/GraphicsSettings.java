package com.valrerix.engine.Engines.Engine.Settings;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The project's renderer choice. Unselected until the user picks one in the graphics selector;
 * a change marks the owning game settings for saving.
 */
public class GraphicsSettings implements Serializable {

    public enum Renderer {Unselected, Lite, Advanced}

    @Expose
    public Renderer renderer = Renderer.Unselected;

    transient GameSettings owner;

    public Renderer getRenderer() {
        return renderer;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
        if (owner != null) owner.pendingSaves = true;
    }
}
