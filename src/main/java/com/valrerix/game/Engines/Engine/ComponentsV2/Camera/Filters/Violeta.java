/*
 * During setup, draws a texture over the camera's scaled rectangle with the tint blend mode,
 * tinted further by the serialized color. The texture is fetched once, and each setup draws only
 * after it reports loaded. The quad is created on the first draw, and default blending is restored
 * afterwards.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterVioleta;

import app.lanmerix.FullScreenQuadRenderer;

import gl.GlCalls;

import app.texture.Texture2;

import textureloader.DefaultTextures;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filter;

import serialization.SerializedField;

import render.framebuffer.RenderTarget;

public class Violeta extends Filter {

    public static final String NAME = "Violeta";
    /**
     * Read only while texture is null, so later changes do not affect an instance that has already
     * loaded its texture.
     */
    public static String TEXTURE_PATH = "@@ASSET@@/Engine/Filters/violeta.jpg";

    public FullScreenQuadRenderer fsqModel = null;
    public FilterVioleta filter;
    public Texture2 texture;

    @SerializedField
    public ColorINT color = new ColorINT(100,255,255,255);

    public Violeta() {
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

            // Tint blend is limited to this draw; resetting to default afterwards keeps it from
            // carrying into later filters.
            GlCalls.setTintBlend();
            fsqModel.drawTinted(texture, color, cam.getScaledRectWidth(), cam.getScaledRectHeight(), cam.getScaledRectPosX(), cam.getScaledRectPosY(), null);
            GlCalls.setDefaultBlend();
        }
    }

    @Override
    public FilterVioleta getCameraFilter() {
        // Built on the first call, then the same wrapper is returned.
        if (filter == null) filter = new FilterVioleta(this);
        return filter;
    }
}
