/*
 * Draws the same vignette texture as Vignette over the camera's scaled rectangle, tinted by the
 * serialized color, but with the overlay blend mode. The texture is requested once and setup draws
 * nothing until it is loaded. There is no alpha check, so a zero-alpha color still draws.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterVignetteAverse;

import app.lanmerix.FullScreenQuadRenderer;

import gl.GlCalls;

import app.texture.Texture2;

import textureloader.DefaultTextures;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filter;

import serialization.SerializedField;

import render.framebuffer.RenderTarget;

public class VignetteAverse extends Filter {

    public static final String NAME = "VignetteAverse";
    /**
     * Read only while texture is null; reassigning it later does not reload an existing instance's
     * texture.
     */
    public static String TEXTURE_PATH = "@@ASSET@@/Engine/Filters/vignette.png";

    public Texture2 texture;

    public FilterVignetteAverse filter;
    public FullScreenQuadRenderer fsqModel = null;

    @SerializedField
    public ColorINT color = new ColorINT(100,255,255,255);

    public VignetteAverse() {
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

            // Overlay blend is set just for this draw and restored to default, so the following
            // draws keep the normal blend.
            GlCalls.setOverlayBlend();
            fsqModel.drawTinted(texture, color, cam.getScaledRectWidth(), cam.getScaledRectHeight(), cam.getScaledRectPosX(), cam.getScaledRectPosY(), null);
            GlCalls.setDefaultBlend();
        }
    }

    @Override
    public FilterVignetteAverse getCameraFilter() {
        // Built once per instance and then reused for every call.
        if (filter == null) filter = new FilterVignetteAverse(this);
        return filter;
    }
}
