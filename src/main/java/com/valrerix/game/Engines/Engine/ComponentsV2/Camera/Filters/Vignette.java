/*
 * During setup, draws the vignette texture, tinted by the serialized color, over the camera's
 * scaled rectangle. Unlike its sibling filters it sets no blend mode, so the draw uses whatever
 * blend is current. The texture is requested once, and nothing is drawn while it is unloaded or
 * while the color's alpha is zero.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterVignette;

import app.lanmerix.FullScreenQuadRenderer;

import app.texture.Texture2;

import textureloader.DefaultTextures;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filter;

import serialization.SerializedField;

import render.framebuffer.RenderTarget;

public class Vignette extends Filter {

    public static final String NAME = "Vignette";
    /**
     * Read only while texture is null, so reassigning it later does not reload an existing
     * instance's texture.
     */
    public static String TEXTURE_PATH = "@@ASSET@@/Engine/Filters/vignette.png";

    public Texture2 texture;

    public FilterVignette filter;

    @SerializedField
    public ColorINT color = new ColorINT(100,255,255,255);

    public FullScreenQuadRenderer fsqModel = null;

    public Vignette() {
        super(NAME);
    }

    @Override
    public String getDisplayName() {
        return NAME;
    }

    @Override
    public void setup(RenderTarget input, Camera cam) {
        super.setup(input, cam);

        if (texture == null) {
            texture = DefaultTextures.load(TEXTURE_PATH);
        }

        // A zero alpha turns the filter off without even creating the quad.
        if (texture.isLoaded() && color.getAlphaFloat() > 0) {

            if (fsqModel == null) {
                fsqModel = new FullScreenQuadRenderer();
                fsqModel.loadMesh("Engine/Primitives/Models/fsq.obj");
            }

            fsqModel.drawTinted(texture, color, cam.getScaledRectWidth(), cam.getScaledRectHeight(), cam.getScaledRectPosX(), cam.getScaledRectPosY(), null);
        }
    }

    @Override
    public FilterVignette getCameraFilter() {
        // Cached after the first call, so the same wrapper comes back each time.
        if (filter == null) filter = new FilterVignette(this);
        return filter;
    }
}
