package JAVARuntime;

import annotations.Exposed;

import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;

/**
 * An element drawn over the scene by the graphics engine, lowest layer first. Elements are queued
 * per frame and must be added again every frame to stay visible.
 */
@ClassCategory(cat = "GUI")
public abstract class GUIElement {

    private float layer;

    public float getLayer() {
        return layer;
    }

    @MethodArgs("layer")
    public GUIElement setLayer(float layer) {
        this.layer = layer;
        return this;
    }

    /**
     * Draws the element; targetRect is the part of the screen it draws into, null for the whole
     * screen.
     */
    @Exposed
    public abstract void drawRender(GraphicsEngine engine, PercentageRect targetRect);
}
