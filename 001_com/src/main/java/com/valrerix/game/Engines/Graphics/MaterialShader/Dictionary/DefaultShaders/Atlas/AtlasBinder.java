package com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Atlas;

import JAVARuntime.Color;
import JAVARuntime.Order;
import JAVARuntime.Texture;

import annotations.BinderAnnotation;

import app.profiling.RenderPipeline;
import shader.ShaderProgram;
import app.texture.Texture2;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.Material.Material;
import com.valrerix.game.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.game.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import defaults.DefaultTextures;
import gles.GlCalls;
import math.MathUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import render.shader.ShaderAttribute;
import shaderbinding.ShaderConditions;
import render.shader.ShaderUniforms;

/**
 * Binder for the Atlas material. It has albedo and light map textures, a diffuse tint, an alpha
 * cutout threshold, a minimal light value and a fog switch.
 */
@BinderAnnotation
public class AtlasBinder extends ShaderBinder {

    /**
     * These names must match the boolean switches the shader reads. setupConditions writes all
     * four.
     */
    private static final String hasAlbedoCondition = "hasAlbedo";
    private static final String enableAlphaCutoutCondition = "enableAlphaCutout";
    private static final String hasLightCondition = "hasLight";
    private static final String enableFogCondition = "enableFog";

    @Order(idx = 1)
    public Texture albedo;
    @Order(idx = 6)
    public Texture lightMap;

    @Order(idx = -1)
    public float alphaCutout = 0.05f;

    @Order(idx = 0)
    public Color diffuse = new Color(224, 224, 224);

    @Order(idx = 7)
    public float minimalLight = 0.1f;
    @Order(idx = 8)
    public boolean enableFog = false;

    private final ShaderAttribute albedoAttribute = new ShaderAttribute("albedo");
    private final ShaderAttribute lightMapAttribute = new ShaderAttribute("lightMap");
    private final ShaderAttribute minimalLightAttribute = new ShaderAttribute("minimalLight");
    private final ShaderAttribute diffuseAttribute = new ShaderAttribute("diffuse");
    /**
     * The shader uniform is named u_alphaCutout, unlike the other attributes, which use the plain
     * field name.
     */
    private final ShaderAttribute alphaCutoutAttribute = new ShaderAttribute("u_alphaCutout");

    private Field[] fields = null;

    @Override
    public int bind(Material material, ShaderProgram program, int offset, ShaderUniforms arguments) {

        // The offset is the next free texture unit. The parent binds its units first, and each
        // texture bound here advances it, so later binders continue from the returned value.
        offset = super.bind(material, program, offset, arguments);

        // A uniform is set only when the program declares it. When the texture is null or not
        // renderable, the fallback texture is bound so the sampler still gets a unit.
        if (albedoAttribute.resolve(program))
            offset = RenderPipeline.bindTextureUnit(offset, Texture.isRenderable(albedo) ? albedo.instance : DefaultTextures.fallback, albedoAttribute.getLocation());

        if (lightMapAttribute.resolve(program))
            offset = RenderPipeline.bindTextureUnit(offset, Texture.isRenderable(lightMap) ? lightMap.instance : DefaultTextures.fallback, lightMapAttribute.getLocation());

        if (diffuseAttribute.resolve(program))
            GlCalls.setUniform4f(diffuseAttribute.getLocation(), diffuse.getFloatRed(), diffuse.getFloatGreen(), diffuse.getFloatBlue(), diffuse.getFloatAlpha());

        if (alphaCutoutAttribute.resolve(program))
            GlCalls.setUniform1f(alphaCutoutAttribute.getLocation(), alphaCutout);

        if (minimalLightAttribute.resolve(program))
            GlCalls.setUniform1f(minimalLightAttribute.getLocation(), minimalLight);

        return offset;
    }

    @Override
    public ShaderBinder copy() {
        AtlasBinder binder = new AtlasBinder();
        binder.albedo = albedo;
        binder.lightMap = lightMap;
        binder.alphaCutout = alphaCutout;
        binder.enableFog = enableFog;
        return binder;
    }

    @Override
    public boolean usesLighting() {
        // Always false. This binder's light input is the lightMap texture and the minimalLight
        // uniform.
        return false;
    }

    @Override
    public void setupConditions(ShaderConditions conditions) {
        super.setupConditions(conditions);
        conditions.setBoolUniform(hasAlbedoCondition, albedo != null);
        // Cutout is switched on only for a positive threshold. Zero or negative disables it.
        conditions.setBoolUniform(enableAlphaCutoutCondition, alphaCutout > 0);
        conditions.setBoolUniform(hasLightCondition, lightMap != null);
        conditions.setBoolUniform(enableFogCondition, enableFog);
        // The clamp runs after the conditions are set. The sign test above gives the same result
        // either way, and bind then sends a value within 0..1, for example 1.4 becomes 1.
        alphaCutout = MathUtils.clamp(0, alphaCutout, 1);
    }

    @Override
    public void loadEntries(List<SerializableShaderEntry> entries) {

        // Every entry is optional. A missing key or a null value keeps the current field value.
        SerializableShaderEntry currentAlphaCutOut = SerializableShaderEntry.find("alphaCutout", "Float", entries);
        if (currentAlphaCutOut != null)
            alphaCutout = SerializableShaderEntry.getFloat(currentAlphaCutOut);

        SerializableShaderEntry currentMinimalLight = SerializableShaderEntry.find("minimalLight", "Float", entries);
        if (currentMinimalLight != null)
            minimalLight = SerializableShaderEntry.getFloat(currentMinimalLight);

        SerializableShaderEntry currentEnableFogs = SerializableShaderEntry.find("enableFog", "Boolean", entries);
        if (currentEnableFogs != null)
            enableFog = SerializableShaderEntry.getBoolean(currentEnableFogs);

        SerializableShaderEntry currentDiffuse = SerializableShaderEntry.find("diffuse", "Color", entries);
        if (currentDiffuse != null) {
            ColorINT diffuseColor = SerializableShaderEntry.getColor(currentDiffuse);
            if (diffuseColor != null)
                diffuse = diffuseColor.getRuntimeColor();

        } else {
            // Read only when no "diffuse" entry exists. A "diffuse" entry holding a null color
            // does not fall through to "color".
            currentDiffuse = SerializableShaderEntry.find("color", "Color", entries);
            if (currentDiffuse != null) {
                ColorINT diffuseColor = SerializableShaderEntry.getColor(currentDiffuse);
                if (diffuseColor != null)
                    diffuse = diffuseColor.getRuntimeColor();
            }

        }

        SerializableShaderEntry currentAlbedo = SerializableShaderEntry.find("albedo", "Texture", entries);
        if (currentAlbedo != null) {
            Texture2 albedoTexture = SerializableShaderEntry.getTexture(currentAlbedo);
            if (albedoTexture != null)
                albedo = albedoTexture.getRuntimeTexture();

        } else {
            // The same rule applies to the albedo: "texture" is read only when there is no
            // "albedo" entry.
            currentAlbedo = SerializableShaderEntry.find("texture", "Texture", entries);
            if (currentAlbedo != null) {
                Texture2 albedoTexture = SerializableShaderEntry.getTexture(currentAlbedo);
                if (albedoTexture != null)
                    albedo = albedoTexture.getRuntimeTexture();
            }
        }

        SerializableShaderEntry currentLightMap = SerializableShaderEntry.find("lightMap", "Texture", entries);
        if (currentLightMap != null) {
            Texture2 lightTexture = SerializableShaderEntry.getTexture(currentLightMap);
            if (lightTexture != null)
                lightMap = lightTexture.getRuntimeTexture();

        }
    }

    @Override
    public void saveEntries(List<SerializableShaderEntry> inputEntries) {

        // findOrCreate reuses matching entries from the input list. The input list is then
        // replaced by exactly these six entries, which drops any other key such as "color" or
        // "texture".
        List<SerializableShaderEntry> entries = new ArrayList<>();
        SerializableShaderEntry enableFog = SerializableShaderEntry.findOrCreate("enableFog", "Boolean", inputEntries);
        entries.add(enableFog);
        SerializableShaderEntry.setBoolean(enableFog, this.enableFog);

        SerializableShaderEntry currentMinimalLight = SerializableShaderEntry.findOrCreate("minimalLight", "Float", inputEntries);
        entries.add(currentMinimalLight);
        SerializableShaderEntry.setFloat(currentMinimalLight, minimalLight);

        SerializableShaderEntry alpha = SerializableShaderEntry.findOrCreate("alphaCutout", "Float", inputEntries);
        entries.add(alpha);
        SerializableShaderEntry.setFloat(alpha, alphaCutout);

        SerializableShaderEntry color = SerializableShaderEntry.findOrCreate("diffuse", "Color", inputEntries);
        entries.add(color);
        SerializableShaderEntry.setColor(color, diffuse.instance);

        SerializableShaderEntry albedoEntry = SerializableShaderEntry.findOrCreate("albedo", "Texture", inputEntries);
        entries.add(albedoEntry);
        SerializableShaderEntry.setTexture(albedoEntry, albedo);

        SerializableShaderEntry lightMapEntry = SerializableShaderEntry.findOrCreate("lightMap", "Texture", inputEntries);
        entries.add(lightMapEntry);
        SerializableShaderEntry.setTexture(lightMapEntry, lightMap);

        inputEntries.clear();
        inputEntries.addAll(entries);
    }
}
