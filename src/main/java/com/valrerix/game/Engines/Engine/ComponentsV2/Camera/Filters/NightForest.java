/*
 * Darkens the camera's view with a texture overlay during setup. It uses the same image path as
 * Forest but subtractive blending instead of screen blending. The texture loads once from a static
 * path, and drawing waits until it reports as loaded. The quad covers the camera's scaled
 * rectangle and is tinted by the serialized colour. getCameraFilter wraps this filter in a
 * FilterNightForest, created on first request.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterNightForest;

import app.lanmerix.FullScreenQuadRenderer;

import gl.GlCalls;

import serialization.SerializedField;

import assets.DefaultTextures;

import app.texture.Texture2;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filter;

import render.framebuffer.RenderTarget;

public class NightForest extends Filter {
    public Texture2 texture;
    public FullScreenQuadRenderer quadModel = null;

    /**
     * This field is static and not final. A new path reaches only instances whose texture is still
     * null.
     */
    public static String texturePath = "@@ASSET@@/Engine/Filters/forest.jpg";
    public static final String NAME = "NightForest";
    
    public FilterNightForest nativeFilter;


    @SerializedField
    public ColorINT color = new ColorINT(147, 255, 255, 255);

    @Override
    public String getDisplayName() {
        return NAME;
    }
    
    @Override
    public void setup(RenderTarget framebuffer, Camera camera) {
        super.setup(framebuffer, camera);

        // Loaded only on the first setup call. If it is not loaded yet, setup returns and the
        // overlay appears on a later call.
        if (texture == null) {
            texture = DefaultTextures.loadTexture(texturePath);
        }
        
        if (!texture.isLoaded()) return;
        
        if (quadModel == null) {
            quadModel = new FullScreenQuadRenderer();
            quadModel.loadMesh("Engine/Primitives/Models/fsq.obj");
        }

        // Subtraction is used only for this quad. Normal blending comes back so later filters draw
        // as usual.
        GlCalls.blendSubtractive();
        quadModel.draw(texture, color, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectPosX(), camera.getScaledRectPosY(), null);
        GlCalls.blendNormal();
    }

    public NightForest() {
        super(NAME);
    }
    
    @Override
    public FilterNightForest getCameraFilter() {
        if(nativeFilter == null)
            nativeFilter = new FilterNightForest(this);
        return nativeFilter;
    }
}
