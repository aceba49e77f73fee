/*
 * During setup, draws a fixed texture over the camera's scaled rectangle, tinted by the serialized
 * color and mixed with the overlay blend mode. The texture is requested once from DefaultTextures,
 * and each call skips drawing until it reports loaded. The quad is created on the first draw.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterSuspicious;

import app.lanmerix.FullScreenQuadRenderer;

import app.texture.Texture2;

import textureloader.DefaultTextures;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filter;

import serialization.SerializedField;

import render.framebuffer.RenderTarget;

import gl.GlCalls;

public class Suspicious extends Filter {

    public static final String NAME = "Suspicious";
    /**
     * Not final, but read only while texture is null, so changing it after the first setup does
     * not affect an instance that already holds a texture.
     */
    public static String TEXTURE_PATH = "@@ASSET@@/Engine/Filters/suspicious.jpg";

    public FilterSuspicious filter;
    public FullScreenQuadRenderer fsqModel = null;
    public Texture2 texture;

    @SerializedField
    public ColorINT color = new ColorINT(50,255,255,255);

    public Suspicious() {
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

        if (texture.isLoaded()) {
            if (fsqModel == null) {
                fsqModel = new FullScreenQuadRenderer();
                fsqModel.loadMesh("Engine/Primitives/Models/fsq.obj");
            }

            // Overlay blend is set only around this draw and reset to default afterwards, so later
            // draws keep the normal blend.
            GlCalls.setOverlayBlend();
            fsqModel.drawTinted(texture, color, cam.getScaledRectWidth(), cam.getScaledRectHeight(), cam.getScaledRectPosX(), cam.getScaledRectPosY(), null);
            GlCalls.setDefaultBlend();
        }
    }

    @Override
    public FilterSuspicious getCameraFilter() {
        // Created once and cached, so repeated calls return the same wrapper.
        if (filter == null) filter = new FilterSuspicious(this);
        return filter;
    }
}
