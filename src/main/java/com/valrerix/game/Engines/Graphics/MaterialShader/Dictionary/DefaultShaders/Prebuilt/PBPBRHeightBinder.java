/*
 * Holds the settings of a physically based material with a height map and turns them into shader
 * state. Each frame, writeShaderFlags turns the set textures, the light flag and the loaded
 * world's light settings into named boolean conditions for the shader variant. applyUniforms then
 * binds every texture the shader declares, using a default texture when one is missing, and
 * uploads the scalar, color and UV uniforms. loadEntries and saveEntries map the same fields to
 * and from typed, named entries. The nested UVs class uses reflection over its fields, so its
 * field names double as entry keys and lookup names.
 */
package com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Prebuilt;

import JAVARuntime.Color;
import JAVARuntime.FloatSlider;
import JAVARuntime.Order;
import JAVARuntime.Texture;

import shader.ShaderProgram;

import annotations.BinderAnnotation;

import app.profiling.RenderPipeline;

import textures.DefaultTextures;

import render.batch.EntryNotFoundException;

import gl.GlCalls;

import math.MathUtils;

import shading.ShaderConditions;
import render.shader.ShaderUniforms;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.Material.Material;
import com.valrerix.game.Engines.Engine.Vector.Vector2;
import com.valrerix.game.Engines.Engine.World.Settings.LigthSettings;
import com.valrerix.game.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.game.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.game.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * PBPBR Height
 * <p>
 * Physically based material binder with height map support.
 */
@BinderAnnotation

public class PBPBRHeightBinder extends ShaderBinder {

    /**
     * Choosing World sets the useWorldUV condition in writeShaderFlags. The constant name is saved
     * with toString and loaded with valueOf, so renaming a constant stops saved materials from
     * loading.
     */
    public static enum UVSource {
        Vertex, World;

        /**
         * Returns a new array on each call, always in the order Vertex, World, so a caller can
         * change it freely.
         */
        public static UVSource[] all() {
            return new UVSource[]{UVSource.Vertex, UVSource.World};
        }
    }

    /**
     * Keys passed to ShaderConditions.setBoolUniform in writeShaderFlags. Each one is written
     * there, but the world-dependent keys are written only while a world is loaded.
     */
    private static final String
            hasAlbedoCondition = "hasAlbedo",
            hasNormalCondition = "hasNormal",
            hasRoughnessCondition = "hasRoughness",
            hasMetallicCondition = "hasMetallic",
            hasAOCondition = "hasAO",
            hasEmissiveCondition = "hasEmissive",
            hasHeightCondition = "hasHeight",
            enableAlphaCutoutCondition = "enableAlphaCutout",
            enableGGXCondition = "enableGGX",
            enableDotSpecularCondition = "enableDotSpecular",
            enableBRDFCondition = "enableBRDF",
            receiveLightCondition = "receiveLight",
            enableTonemapCondition = "enableTonemap",
            enableUncharted2Condition = "enableUncharted2",
            enableACESCondition = "enableACES",
            fogSQRTCondition = "fogSQRT",
            enableFogCondition = "enableFog",
            discardEdgesCondition = "discardEdges",
            useWorldUVCondition = "useWorldUV";

    private Texture albedo, normal, roughness, ao, emissive, height;
    /**
     * The default of .05 is above zero, so the enableAlphaCutout condition is on for a new binder.
     * writeShaderFlags clamps the value into [0, 1].
     */
    private float alphaCutout = .05f;

    @Order(idx = 0)
    public Color diffuse = new Color(224, 224, 224);

    /**
     * Ranges from 0 to 1. It is saved under the key "specularIntensity" and uploaded to the
     * roughness intensity location, not to a uniform named for specular.
     */
    @Order(idx = 4)
    public FloatSlider specular = new FloatSlider(.8f, 0.0f, 1.0f);

    /**
     * Uploaded divided by 100, so the default 1.0 reaches the shader as 0.01. A value of exactly 0
     * turns the hasHeight condition off even when a height texture is set.
     */
    @Order(idx = 8)
    public float heightIntensity = 1.0f;

    @Order(idx = 9)
    public boolean discardEdges = false;

    @Order(idx = 13)
    public UVSource uvSource = UVSource.Vertex;

    @Order(idx = 14)
    public float uvSize = 1f;

    /**
     * When false, the hasNormal and hasRoughness conditions are forced off and usesTextures
     * returns false, whatever textures are set.
     */
    private boolean receiveLight = true;

    @Order(idx = 99)
    public UVs uv = new UVs();

    private Field[] fields = null;

    @Override

    public ShaderBinder copy() {
        // Textures are shared by reference. The diffuse color and the UV set are copied, so
        // editing the copy leaves this binder unchanged. The specular value is set on the copy's
        // own new slider, so its range comes from the field default, not from this slider.
        var repl = new PBPBRHeightBinder();

        repl.albedo = this.albedo;
        repl.diffuse = this.diffuse.copy();
        repl.normal = this.normal;
        repl.roughness = this.roughness;
        repl.ao = this.ao;
        repl.emissive = this.emissive;
        repl.height = this.height;
        repl.alphaCutout = this.alphaCutout;
        repl.heightIntensity = this.heightIntensity;
        repl.discardEdges = this.discardEdges;
        repl.uvSource = this.uvSource;
        repl.uvSize = this.uvSize;
        repl.specular.setValue(this.specular.getValue());
        repl.receiveLight = this.receiveLight;
        repl.uv = this.uv.copy();

        return repl;
    }

    @Override
    public int applyUniforms(com.valrerix.game.Engines.Engine.Material.Material material, ShaderProgram shader, int lastBoundTex, ShaderUniforms suni) {
        // The texture-unit counter starts from whatever the superclass bound. Each bindTextureUnit
        // result is passed to the next bind and then returned, so units are handed out in the
        // order of the blocks below.
        lastBoundTex = super.applyUniforms(material, shader, lastBoundTex, suni);

        if (suni.albedoAttribute.isPresent(shader)) {
            // The choice uses Texture.isRenderable, not a null check. A non-null texture that
            // isn't renderable therefore still sets hasAlbedo in writeShaderFlags, yet the white
            // default is bound here. Albedo and AO fall back to white; every other map falls back
            // to black.
            var toBind = Texture.isRenderable(albedo) ? albedo.instance : DefaultTextures.white;
            lastBoundTex = RenderPipeline.bindTextureUnit(lastBoundTex, toBind, suni.albedoAttribute.getLocation());
        }

        if (suni.normalMapAttribute.isPresent(shader)) {
            var toBind = Texture.isRenderable(normal) ? normal.instance : DefaultTextures.black;
            lastBoundTex = RenderPipeline.bindTextureUnit(lastBoundTex, toBind, suni.normalMapAttribute.getLocation());
        }

        if (suni.roughnessMapAttribute.isPresent(shader)) {
            var toBind = Texture.isRenderable(roughness) ? roughness.instance : DefaultTextures.black;
            lastBoundTex = RenderPipeline.bindTextureUnit(lastBoundTex, toBind, suni.roughnessMapAttribute.getLocation());
        }

        // This shader has no metallic map; the default texture is always bound.
        if (suni.metallicMapAttribute.isPresent(shader)) {
            lastBoundTex = RenderPipeline.bindTextureUnit(lastBoundTex, DefaultTextures.black, suni.metallicMapAttribute.getLocation());
        }

        if (suni.emissiveMapAttribute.isPresent(shader)) {
            var toBind = Texture.isRenderable(emissive) ? emissive.instance : DefaultTextures.black;
            lastBoundTex = RenderPipeline.bindTextureUnit(lastBoundTex, toBind, suni.emissiveMapAttribute.getLocation());
        }

        if (suni.aoMapAttribute.isPresent(shader)) {
            var toBind = Texture.isRenderable(ao) ? ao.instance : DefaultTextures.white;
            lastBoundTex = RenderPipeline.bindTextureUnit(lastBoundTex, toBind, suni.aoMapAttribute.getLocation());
        }

        if (suni.heightMapAttribute.isPresent(shader)) {
            var toBind = Texture.isRenderable(height) ? height.instance : DefaultTextures.black;
            lastBoundTex = RenderPipeline.bindTextureUnit(lastBoundTex, toBind, suni.heightMapAttribute.getLocation());
        }

        // Example: a heightIntensity of 50 is uploaded as 0.5.
        if (suni.heightIntensityAttribute.isPresent(shader))
            GlCalls.setFloat(suni.heightIntensityAttribute.getLocation(), this.heightIntensity / 100f);

        // The color goes up as four floats in RGBA order.
        if (suni.diffuseAttribute.isPresent(shader))
            GlCalls.setColor(suni.diffuseAttribute.getLocation(), diffuse.getFloatRed(), diffuse.getFloatGreen(), diffuse.getFloatBlue(), diffuse.getFloatAlpha());

        // ── UV Tilling / Offset uniforms ──
        if (suni.albedoTillingAttribute.isPresent(shader)) {
            var loc = suni.albedoTillingAttribute.getLocation();
            // Each runtime vector's instance supplies the x and y that are uploaded. The metallic
            // pair below is uploaded too, though no metallic texture is ever bound.
            var v = uv.albedoTilling.instance;
            GlCalls.setVector2(loc, v.x, v.y);
        }
        if (suni.albedoOffsetAttribute.isPresent(shader)) {
            var loc = suni.albedoOffsetAttribute.getLocation();
            var v = uv.albedoOffset.instance;
            GlCalls.setVector2(loc, v.x, v.y);
        }
        if (suni.normalTillingAttribute.isPresent(shader)) {
            var loc = suni.normalTillingAttribute.getLocation();
            var v = uv.normalTilling.instance;
            GlCalls.setVector2(loc, v.x, v.y);
        }
        if (suni.normalOffsetAttribute.isPresent(shader)) {
            var loc = suni.normalOffsetAttribute.getLocation();
            var v = uv.normalOffset.instance;
            GlCalls.setVector2(loc, v.x, v.y);
        }
        if (suni.roughnessTillingAttribute.isPresent(shader)) {
            var loc = suni.roughnessTillingAttribute.getLocation();
            var v = uv.roughnessTilling.instance;
            GlCalls.setVector2(loc, v.x, v.y);
        }
        if (suni.roughnessOffsetAttribute.isPresent(shader)) {
            var loc = suni.roughnessOffsetAttribute.getLocation();
            var v = uv.roughnessOffset.instance;
            GlCalls.setVector2(loc, v.x, v.y);
        }
        if (suni.metallicTillingAttribute.isPresent(shader)) {
            var loc = suni.metallicTillingAttribute.getLocation();
            var v = uv.metallicTilling.instance;
            GlCalls.setVector2(loc, v.x, v.y);
        }
        if (suni.metallicOffsetAttribute.isPresent(shader)) {
            var loc = suni.metallicOffsetAttribute.getLocation();
            var v = uv.metallicOffset.instance;
            GlCalls.setVector2(loc, v.x, v.y);
        }
        if (suni.aoTillingAttribute.isPresent(shader)) {
            var loc = suni.aoTillingAttribute.getLocation();
            var v = uv.aoTilling.instance;
            GlCalls.setVector2(loc, v.x, v.y);
        }
        if (suni.aoOffsetAttribute.isPresent(shader)) {
            var loc = suni.aoOffsetAttribute.getLocation();
            var v = uv.aoOffset.instance;
            GlCalls.setVector2(loc, v.x, v.y);
        }
        if (suni.emissiveTillingAttribute.isPresent(shader)) {
            var loc = suni.emissiveTillingAttribute.getLocation();
            var v = uv.emissiveTilling.instance;
            GlCalls.setVector2(loc, v.x, v.y);
        }
        if (suni.emissiveOffsetAttribute.isPresent(shader)) {
            var loc = suni.emissiveOffsetAttribute.getLocation();
            var v = uv.emissiveOffset.instance;
            GlCalls.setVector2(loc, v.x, v.y);
        }
        if (suni.heightTillingAttribute.isPresent(shader)) {
            var loc = suni.heightTillingAttribute.getLocation();
            var v = uv.heightTilling.instance;
            GlCalls.setVector2(loc, v.x, v.y);
        }
        if (suni.heightOffsetAttribute.isPresent(shader)) {
            var loc = suni.heightOffsetAttribute.getLocation();
            var v = uv.heightOffset.instance;
            GlCalls.setVector2(loc, v.x, v.y);
        }

        if (suni.alphaCutoutAttribute.isPresent(shader))
            GlCalls.setFloat(suni.alphaCutoutAttribute.getLocation(), alphaCutout);
        // This is guarded by a raw location check (>= 0) rather than isPresent. It carries the
        // specular slider value.
        if (suni.roughnessIntensityLocation >= 0)
            GlCalls.setFloat(suni.roughnessIntensityLocation, this.specular.getValue());

        // uvSize is uploaded unscaled, unlike heightIntensity.
        if (suni.uvSizeAttribute.isPresent(shader))
            GlCalls.setFloat(suni.uvSizeAttribute.getLocation(), uvSize);

        return lastBoundTex;
    }

    @Override

    public void writeShaderFlags(ShaderConditions s) {
        super.writeShaderFlags(s);

        s.setBoolUniform(hasAlbedoCondition, albedo != null);
        // Normal and roughness maps count only when the material receives light. Albedo, AO and
        // emissive do not depend on it.
        s.setBoolUniform(hasNormalCondition, normal != null && receiveLight);
        s.setBoolUniform(hasRoughnessCondition, roughness != null && receiveLight);
        // Always false, which matches applyUniforms binding only the default texture to the
        // metallic slot.
        s.setBoolUniform(hasMetallicCondition, false);
        s.setBoolUniform(hasAOCondition, ao != null);
        s.setBoolUniform(hasEmissiveCondition, emissive != null);
        // Tested before the clamp at the end of this method. Example: -0.2 gives false and is then
        // clamped to 0; 1.5 gives true and is then clamped to 1.
        s.setBoolUniform(enableAlphaCutoutCondition, alphaCutout > 0);
        s.setBoolUniform(receiveLightCondition, receiveLight);
        // Any non-zero intensity, negative ones included, enables height when a texture is set.
        s.setBoolUniform(hasHeightCondition, height != null && heightIntensity != 0);
        s.setBoolUniform(discardEdgesCondition, discardEdges);
        s.setBoolUniform(useWorldUVCondition, uvSource == UVSource.World);

        World world = WorldController.loadedWorld;
        // With no loaded world, this method sets none of the specular, tonemap or fog conditions.
        if (world != null) {
            LigthSettings currentSettings = world.getSettings();

            // In BRDF_GGX mode both this condition and enableBRDF are true. In Simple mode only
            // enableDotSpecular is set among the three.
            s.setBoolUniform(enableGGXCondition, currentSettings.specularModeV3 == LigthSettings.SpecularMode.GGX || currentSettings.specularModeV3 == LigthSettings.SpecularMode.BRDF_GGX);
            s.setBoolUniform(enableBRDFCondition, currentSettings.specularModeV3 == LigthSettings.SpecularMode.BRDF || currentSettings.specularModeV3 == LigthSettings.SpecularMode.BRDF_GGX);
            s.setBoolUniform(enableDotSpecularCondition, currentSettings.specularModeV3 == LigthSettings.SpecularMode.Simple);
            // Uncharted2 and ACES each set enableTonemap together with their own condition. Any
            // other non-Disabled mode sets only enableTonemap.
            s.setBoolUniform(enableTonemapCondition, currentSettings.getTonemapType() != LigthSettings.ToneMapMode.Disabled);
            s.setBoolUniform(enableUncharted2Condition, currentSettings.getTonemapType() == LigthSettings.ToneMapMode.Uncharted2);
            s.setBoolUniform(enableACESCondition, currentSettings.getTonemapType() == LigthSettings.ToneMapMode.ACES);
            // Fog is on only when it is enabled and the fog color's alpha is above zero, so fully
            // transparent fog counts as off.
            s.setBoolUniform(enableFogCondition, currentSettings.enableFog && currentSettings.fogColor.getAlphaFloat() > 0);
            s.setBoolUniform(fogSQRTCondition, currentSettings.fogType == LigthSettings.FogType.LinearSqrt);
        }

        alphaCutout = MathUtils.clamp(0, alphaCutout, 1);
    }

    @Override
    public boolean usesTextures() {
        // Albedo and AO are never checked, so a material with only those maps returns false. Any
        // material with receiveLight off also returns false.
        if (!receiveLight) return false;

        if (normal != null) return true;
        if (roughness != null) return true;
        if (emissive != null) return true;
        if (height != null) return true;

        return false;
    }

    @Override

    public Vector2 getUVTilling(String parameter) {
        // Names are matched without regard to case, for example "ALBEDOTILLING" finds
        // albedoTilling. An unknown name makes getVectorByName throw, and that exception sends the
        // lookup to the superclass. Null comes back only if a matched vector has a null instance.
        try {
            var v2 = uv.getVectorByName(parameter);

            if (v2 != null) return v2;
        } catch (Exception ignore) {
            return super.getUVTilling(parameter);
        }

        return null;
    }

    @Override

    public void setUVTilling(String parameter, Vector2 value) {
        try {
            // The field is replaced by the vector's native form rather than edited in place. A
            // name that matches no field falls through to the superclass.
            uv.setVectorByName(parameter, value);
        } catch (Exception ignore) {
            super.setUVTilling(parameter, value);
        }
    }

    @Override

    public void loadEntries(List<SerializableShaderEntry> entries) {
        var discardEdgesEntry = SerializableShaderEntry.find("discardEdges", "Boolean", entries);
        if (discardEdgesEntry != null) discardEdges = SerializableShaderEntry.asBoolean(discardEdgesEntry);

        var receiveLightEntry = SerializableShaderEntry.find("receiveLight", "Boolean", entries);
        if (receiveLightEntry != null) receiveLight = SerializableShaderEntry.asBoolean(receiveLightEntry);

        var alphaCutoutEntry = SerializableShaderEntry.find("alphaCutout", "Float", entries);
        if (alphaCutoutEntry != null) alphaCutout = SerializableShaderEntry.asFloat(alphaCutoutEntry);

        var specularIntensityEntry = SerializableShaderEntry.find("specularIntensity", "Float", entries);
        if (specularIntensityEntry != null)
            this.specular.setValue(SerializableShaderEntry.asFloat(specularIntensityEntry));

        // "color" is read only when no "diffuse" entry exists. A "diffuse" entry whose color reads
        // as null neither sets the color nor falls back to "color".
        var diffuseColorEntry = SerializableShaderEntry.find("diffuse", "Color", entries);
        if (diffuseColorEntry != null) {
            ColorINT val = SerializableShaderEntry.asColor(diffuseColorEntry);
            if (val != null) diffuse = val.getRuntimeColor();
        } else {
            diffuseColorEntry = SerializableShaderEntry.find("color", "Color", entries);
            if (diffuseColorEntry != null) {
                ColorINT val = SerializableShaderEntry.asColor(diffuseColorEntry);
                if (val != null) diffuse = val.getRuntimeColor();
            }
        }

        // "texture" is used for the albedo the same way that "color" is used for the diffuse
        // color: only when the "albedo" key is absent.
        var albedoTextureEntry = SerializableShaderEntry.find("albedo", "Texture", entries);
        if (albedoTextureEntry != null) {
            var val = SerializableShaderEntry.asTexture(albedoTextureEntry);
            if (val != null) albedo = val.getRuntimeTexture();
        } else {
            albedoTextureEntry = SerializableShaderEntry.find("texture", "Texture", entries);
            if (albedoTextureEntry != null) {
                var val = SerializableShaderEntry.asTexture(albedoTextureEntry);
                if (val != null) albedo = val.getRuntimeTexture();
            }
        }

        var normalTextureEntry = SerializableShaderEntry.find("normalMap", "Texture", entries);
        if (normalTextureEntry != null) {
            var val = SerializableShaderEntry.asTexture(normalTextureEntry);
            if (val != null) normal = val.getRuntimeTexture();
        }

        var roughnessTextureEntry = SerializableShaderEntry.find("roughnessMap", "Texture", entries);
        if (roughnessTextureEntry != null) {
            var val = SerializableShaderEntry.asTexture(roughnessTextureEntry);
            if (val != null) roughness = val.getRuntimeTexture();
        }

        var aoTextureEntry = SerializableShaderEntry.find("aoMap", "Texture", entries);
        if (aoTextureEntry != null) {
            var val = SerializableShaderEntry.asTexture(aoTextureEntry);
            if (val != null) ao = val.getRuntimeTexture();
        }

        var emissiveTextureEntry = SerializableShaderEntry.find("emissiveMap", "Texture", entries);
        if (emissiveTextureEntry != null) {
            var val = SerializableShaderEntry.asTexture(emissiveTextureEntry);
            if (val != null) emissive = val.getRuntimeTexture();
        }

        var heightTextureEntry = SerializableShaderEntry.find("heightMap", "Texture", entries);
        if (heightTextureEntry != null) {
            var val = SerializableShaderEntry.asTexture(heightTextureEntry);
            if (val != null) height = val.getRuntimeTexture();
        }

        var heightIntensityEntry = SerializableShaderEntry.find("heightIntensity", "Float", entries);
        if (heightIntensityEntry != null) heightIntensity = SerializableShaderEntry.asFloat(heightIntensityEntry);

        var uvSourceEntry = SerializableShaderEntry.find("uvSource", "String", entries);
        // valueOf matches names exactly and throws IllegalArgumentException on any other string.
        // The string must be a name written by saveEntries, that is "Vertex" or "World".
        if (uvSourceEntry != null) uvSource = UVSource.valueOf(SerializableShaderEntry.asString(uvSourceEntry));

        var uvSizeEntry = SerializableShaderEntry.find("uvSize", "Float", entries);
        if (uvSizeEntry != null) uvSize = SerializableShaderEntry.asFloat(uvSizeEntry);

        // UV vectors are read last, through reflection on the field names of UVs.
        uv.readEntries(entries);
    }

    @Override

    public void saveEntries(List<SerializableShaderEntry> entries) {
        var modifiedEntries = new ArrayList<SerializableShaderEntry>();

        var discardEdgesEntry = SerializableShaderEntry.getOrCreate("discardEdges", "Boolean", entries);
        modifiedEntries.add(discardEdgesEntry);
        SerializableShaderEntry.setBoolean(discardEdgesEntry, discardEdges);

        var receiveLightEntry = SerializableShaderEntry.getOrCreate("receiveLight", "Boolean", entries);
        modifiedEntries.add(receiveLightEntry);
        SerializableShaderEntry.setBoolean(receiveLightEntry, receiveLight);

        var alphaCutoutEntry = SerializableShaderEntry.getOrCreate("alphaCutout", "Float", entries);
        modifiedEntries.add(alphaCutoutEntry);
        SerializableShaderEntry.setFloat(alphaCutoutEntry, alphaCutout);

        var specularIntensityEntry = SerializableShaderEntry.getOrCreate("specularIntensity", "Float", entries);
        modifiedEntries.add(specularIntensityEntry);
        SerializableShaderEntry.setFloat(specularIntensityEntry, specular.getValue());

        var diffuseColorEntry = SerializableShaderEntry.getOrCreate("diffuse", "Color", entries);
        modifiedEntries.add(diffuseColorEntry);
        // The stored value is the color's instance, the form that asColor reads back in
        // loadEntries.
        SerializableShaderEntry.setColor(diffuseColorEntry, this.diffuse.instance);

        var albedoTextureEntry = SerializableShaderEntry.getOrCreate("albedo", "Texture", entries);
        modifiedEntries.add(albedoTextureEntry);
        SerializableShaderEntry.setTexture(albedoTextureEntry, this.albedo);

        var normalTextureEntry = SerializableShaderEntry.getOrCreate("normalMap", "Texture", entries);
        modifiedEntries.add(normalTextureEntry);
        SerializableShaderEntry.setTexture(normalTextureEntry, this.normal);

        var roughnessTextureEntry = SerializableShaderEntry.getOrCreate("roughnessMap", "Texture", entries);
        modifiedEntries.add(roughnessTextureEntry);
        SerializableShaderEntry.setTexture(roughnessTextureEntry, this.roughness);

        var aoTextureEntry = SerializableShaderEntry.getOrCreate("aoMap", "Texture", entries);
        modifiedEntries.add(aoTextureEntry);
        SerializableShaderEntry.setTexture(aoTextureEntry, this.ao);

        var emissiveTextureEntry = SerializableShaderEntry.getOrCreate("emissiveMap", "Texture", entries);
        modifiedEntries.add(emissiveTextureEntry);
        SerializableShaderEntry.setTexture(emissiveTextureEntry, this.emissive);

        var heightTextureEntry = SerializableShaderEntry.getOrCreate("heightMap", "Texture", entries);
        modifiedEntries.add(heightTextureEntry);
        SerializableShaderEntry.setTexture(heightTextureEntry, this.height);

        var heightIntensityEntry = SerializableShaderEntry.getOrCreate("heightIntensity", "Float", entries);
        modifiedEntries.add(heightIntensityEntry);
        SerializableShaderEntry.setFloat(heightIntensityEntry, heightIntensity);

        var uvSourceEntry = SerializableShaderEntry.getOrCreate("uvSource", "String", entries);
        modifiedEntries.add(uvSourceEntry);
        // The constant's name is stored, which is what UVSource.valueOf in loadEntries expects.
        SerializableShaderEntry.setString(uvSourceEntry, uvSource.toString());

        var uvSizeEntry = SerializableShaderEntry.getOrCreate("uvSize", "Float", entries);
        modifiedEntries.add(uvSizeEntry);
        SerializableShaderEntry.setFloat(uvSizeEntry, uvSize);

        // Adds one entry per non-null UV vector. An entry for a null vector is not kept.
        uv.writeEntries(entries, modifiedEntries);

        // modifiedEntries holds the entry objects themselves, so clearing the list first does not
        // lose them.
        entries.clear();
        entries.addAll(modifiedEntries);
    }

    @BinderAnnotation
    public static class UVs {

        @Order(idx = 0)
        public JAVARuntime.Vector2 albedoTilling = new JAVARuntime.Vector2(1.0f);

        @Order(idx = 1)
        public JAVARuntime.Vector2 albedoOffset = new JAVARuntime.Vector2();

        @Order(idx = 2)
        public JAVARuntime.Vector2 normalTilling = new JAVARuntime.Vector2(1.0f);

        @Order(idx = 3)
        public JAVARuntime.Vector2 normalOffset = new JAVARuntime.Vector2();

        @Order(idx = 4)
        public JAVARuntime.Vector2 roughnessTilling = new JAVARuntime.Vector2(1.0f);

        @Order(idx = 5)
        public JAVARuntime.Vector2 roughnessOffset = new JAVARuntime.Vector2();

        @Order(idx = 6)
        public JAVARuntime.Vector2 metallicTilling = new JAVARuntime.Vector2(1.0f);

        @Order(idx = 7)
        public JAVARuntime.Vector2 metallicOffset = new JAVARuntime.Vector2();

        @Order(idx = 8)
        public JAVARuntime.Vector2 aoTilling = new JAVARuntime.Vector2(1.0f);

        @Order(idx = 9)
        public JAVARuntime.Vector2 aoOffset = new JAVARuntime.Vector2();

        @Order(idx = 10)
        public JAVARuntime.Vector2 emissiveTilling = new JAVARuntime.Vector2(1.0f);

        @Order(idx = 11)
        public JAVARuntime.Vector2 emissiveOffset = new JAVARuntime.Vector2();

        @Order(idx = 12)
        public JAVARuntime.Vector2 heightTilling = new JAVARuntime.Vector2(1.0f);

        @Order(idx = 13)
        public JAVARuntime.Vector2 heightOffset = new JAVARuntime.Vector2();

        /**
         * Copies each field by reflection. Vector values are copied so the two sets don't share
         * vectors, and any other value is assigned as it is. An access failure is printed and that
         * field keeps the new instance's default.
         */
        public UVs copy() {
            var uv = new UVs();

            var fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                var field = fields[i];

                try {
                    Object v = field.get(this);

                    if (v instanceof JAVARuntime.Vector2) v = ((JAVARuntime.Vector2) v).copy();

                    field.set(uv, v);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return uv;
        }

        /**
         * Returns the instance of the first field whose name matches without regard to case. If no
         * field matches, or every match fails to read, it throws EntryNotFoundException, which
         * getUVTilling uses as its signal to ask the superclass.
         */
        public Vector2 getVectorByName(String name) {
            var fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                var field = fields[i];

                if (field.getName().equalsIgnoreCase(name)) {
                    try {
                        var val = (JAVARuntime.Vector2) field.get(this);

                        return val.instance;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            }
            throw new EntryNotFoundException("Entry of type Vector2 not found with name " + name);
        }

        /**
         * Replaces the whole field with the native form of the given vector. Like the getter, it
         * throws EntryNotFoundException when no field name matches.
         */
        public void setVectorByName(String name, Vector2 vector) {
            var fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                var field = fields[i];

                if (field.getName().equalsIgnoreCase(name)) {
                    try {
                        field.set(this, vector.getNativeVector());
                        return;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            }
            throw new EntryNotFoundException("Entry of type Vector2 not found with name " + name);
        }

        /**
         * Looks up each field by its exact name with type "Vector2". A missing entry, or one that
         * reads as null, leaves that field unchanged.
         */
        public void readEntries(List<SerializableShaderEntry> entries) {
            var fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                var field = fields[i];

                var entry = SerializableShaderEntry.find(field.getName(), "Vector2", entries);

                if (entry != null) {
                    Vector2 nativeVector = SerializableShaderEntry.asVector2(entry);
                    if (nativeVector != null) try {
                        field.set(this, nativeVector.getNativeVector());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Calls getOrCreate for every field but adds the entry to modifiedEntries only when the
         * vector is non-null. Because saveEntries rebuilds the list from modifiedEntries, an entry
         * for a null vector is not kept.
         */
        public void writeEntries(List<SerializableShaderEntry> entries, List<SerializableShaderEntry> modifiedEntries) {
            var fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                var field = fields[i];

                var entry = SerializableShaderEntry.getOrCreate(field.getName(), "Vector2", entries);

                try {
                    var v2 = (JAVARuntime.Vector2) field.get(this);
                    if (v2 != null) {
                        SerializableShaderEntry.setVector2(entry, v2.instance);
                        modifiedEntries.add(entry);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
