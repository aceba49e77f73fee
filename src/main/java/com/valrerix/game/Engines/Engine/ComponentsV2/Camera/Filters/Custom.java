/*
 * Overlays a user-chosen texture on the camera's view during setup, tinted by a colour and mixed
 * in with one of three blend modes. The texture is loaded from textureFile and the name is kept in
 * loadedTextureFile, so it is reloaded only when the file name changes. Drawing starts once the
 * texture reports as loaded, and blending is set back to normal afterwards.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters;

import app.lanmerix.FullScreenQuadRenderer;

import gl.GlCalls;

import serialization.SerializedField;

import assets.DefaultTextures;

import app.texture.NamedResource;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filter;

import render.framebuffer.RenderTarget;

public class Custom extends Filter {
    /**
     * This is the texture in use. loadedTextureFile names its source and is compared with
     * textureFile to detect a change.
     */
    public NamedResource texture;
    public String loadedTextureFile;
    public FullScreenQuadRenderer quadModel = null;

    public static final String NAME = "Custom";

    @SerializedField
    public String textureFile = null;
    @SerializedField
    public ColorINT color = new ColorINT(147, 255, 255, 255);

    @SerializedField
    public BlendMode blend = BlendMode.Additive;

    @Override
    public String getDisplayName() {
        return NAME;
    }

    @Override
    public void setup(RenderTarget framebuffer, Camera camera) {
        super.setup(framebuffer, camera);

        // On the first load only a non-null, non-empty textureFile is loaded. Later, a different
        // non-empty name replaces the texture. A change to null or to an empty string keeps the
        // texture already loaded.
        if (loadedTextureFile == null) {
            if (textureFile != null && !textureFile.isEmpty()) {
                texture = DefaultTextures.loadTexture(textureFile);
                loadedTextureFile = textureFile;
            }
        } else {
            if (!loadedTextureFile.equals(textureFile)) {
                if (textureFile != null && !textureFile.isEmpty()) {
                    texture = DefaultTextures.loadTexture(textureFile);
                    loadedTextureFile = textureFile;
                }
            }
        }
        // If there is no texture, or it is not loaded yet, nothing is drawn. The check repeats on
        // every setup call.
        if (texture == null || !texture.isLoaded()) {
            return;
        }

        if (quadModel == null) {
            quadModel = new FullScreenQuadRenderer();
            quadModel.loadMesh("Engine/Primitives/Models/fsq.obj");
        }
        // The chosen blend applies only to this quad, which covers the camera's scaled rectangle.
        // Normal blending is restored afterwards so later passes start from the default.
        switch (blend) {
            case Additive -> GlCalls.blendAdditive();
            case Normal -> GlCalls.blendNormal();
            case Subtractive -> GlCalls.blendSubtractive();
        }
        quadModel.draw(texture, color, camera.getScaledRectWidth(), camera.getScaledRectHeight(), camera.getScaledRectPosX(), camera.getScaledRectPosY(), null);
        GlCalls.blendNormal();
    }

    public Custom() {
        super(NAME);
    }

    /**
     * Picks which GlCalls blend function is active while the overlay is drawn.
     */
    public enum BlendMode {
        Additive,
        Normal,
        Subtractive
    }
}
