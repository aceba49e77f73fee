package com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Layer;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;

import com.valrerix.engine.Engines.Native.OHString.OHString;

/**
 * One paint layer of an STerrain: the texture it draws, its tiling size and specular, and what the
 * generator uses it for (grass on flat ground, rock on slopes).
 */
public class TerrainLayer {

    public enum UseAs {
        Grass,
        Rock
    }

    @Expose
    public OHString guid;
    @Expose
    public String textureName;
    @Expose
    public UseAs useAs;
    @Expose
    public float size = 1f;
    @Expose
    public float specular;

    public transient TextureInstance albedoTexture;
    public transient TextureInstance normalTexture;
    /**
     * Marked by the terrain renderer while a drawn patch binds this layer.
     */
    private transient boolean used;
    private transient JAVARuntime.STerrain.Layer runtimeLayer;
    public transient STerrain terrain;

    public TerrainLayer() {
    }

    public TerrainLayer(OHString guid, String textureName, UseAs useAs, int size) {
        this.guid = guid;
        this.textureName = textureName;
        this.useAs = useAs;
        this.size = size;
    }

    /**
     * Called by the terrain for each of its layers when it is (re)built.
     */
    public void attach(STerrain terrain) {
        this.terrain = terrain;
    }

    public TextureInstance getAlbedoTexture() {
        return albedoTexture;
    }

    public TextureInstance getNormalTexture() {
        return normalTexture;
    }

    /**
     * No texture was chosen for the layer.
     */
    public boolean isEmpty() {
        return textureName == null || textureName.isEmpty();
    }

    /**
     * Its textures were loaded (the albedo may still be unusable).
     */
    public boolean isReady() {
        return albedoTexture != null;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getSpecular() {
        return specular;
    }

    public void setSpecular(float specular) {
        this.specular = specular;
    }

    /**
     * A new layer with the same saved fields; the textures and the terrain are set again when the
     * copy is attached.
     */
    @Override
    public TerrainLayer clone() {
        TerrainLayer copy = new TerrainLayer(guid, textureName, useAs, 0);
        copy.size = size;
        copy.specular = specular;
        return copy;
    }

    public JAVARuntime.STerrain.Layer getRuntimeLayer() {
        return runtimeLayer;
    }

    public void setRuntimeLayer(JAVARuntime.STerrain.Layer runtimeLayer) {
        this.runtimeLayer = runtimeLayer;
    }
}
