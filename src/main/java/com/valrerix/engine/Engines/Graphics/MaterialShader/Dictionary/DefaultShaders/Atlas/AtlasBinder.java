/*
 * Feeds a material's albedo and light-map textures, diffuse colour, alpha cutout and minimal-light
 * settings to a shader program, and keeps them in a list of serialized entries. bindDeffered lets
 * the base binder bind first, then binds the two textures on the texture units that follow, using
 * the white texture when one is not renderable, and uploads the scalar and colour uniforms.
 * setupConditions turns the current fields into named render-pass conditions and clamps the
 * cutout. restoreData reads the fields back from entries and saveData rewrites the entry list from
 * them.
 */
package com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Atlas;

import JAVARuntime.Color;
import JAVARuntime.Order;
import JAVARuntime.Texture;

import com.valrerix.engine.Engines.Graphics.Renderers.SceneRenderer;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.valrerix.engine.Engines.Graphics.Generic.ShaderAttribute;
import com.valrerix.engine.Engines.Graphics.Generic.RenderPass;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderAttributes;

public class AtlasBinder extends ShaderBinder {

    /**
     * Condition names handed to RenderPass.setCondition in setupConditions; each one is set from a
     * single field of this binder.
     */
    private static final String hasAlbedoCondition = "hasAlbedo";
    private static final String enableAlphaCutoutCondition = "enableAlphaCutout";
    private static final String hasLightCondition = "hasLight";
    private static final String enableFogCondition = "enableFog";

    /**
     * The albedo texture; null clears the hasAlbedo condition, and a texture that is not
     * renderable is swapped for the white texture when binding.
     */
    @Order(idx = 1)
    public Texture albedo;
    @Order(idx = 6)
    public Texture lightMap;

    /**
     * Cutout threshold sent to u_alphaCutout; any value above 0 turns the enableAlphaCutout
     * condition on, so 0 or below disables cutout.
     */
    @Order(idx = -1)
    public float alphaCutout = 0.05f;

    @Order(idx = 0)
    public Color diffuse = new Color(224, 224, 224);

    /**
     * Value sent to the minimalLight uniform; it is stored and restored but never range-checked
     * here.
     */
    @Order(idx = 7)
    public float minimalLight = 0.1f;
    @Order(idx = 8)
    public boolean enableFog = false;

    /**
     * Uniform names looked up in the program; present(program) guards every upload, so a program
     * that lacks one of them simply skips it.
     */
    private final ShaderAttribute albedoAttribute = new ShaderAttribute("albedo");
    private final ShaderAttribute lightMapAttribute = new ShaderAttribute("lightMap");
    private final ShaderAttribute minimalLightAttribute = new ShaderAttribute("minimalLight");
    private final ShaderAttribute diffuseAttribute = new ShaderAttribute("diffuse");
    private final ShaderAttribute alphaCutoutAttribute = new ShaderAttribute("u_alphaCutout");

    private Field[] fields = null;

    @Override
    public int bindDeffered(Material material, Shader program, int offset, ShaderAttributes arguments) {

        // The base binder runs first and returns the next texture offset, so this binder's
        // textures come after whatever the base bound.
        offset = super.bindDeffered(material, program, offset, arguments);

        // Each bindTexture call takes the current offset and returns the one passed on; when the
        // albedo uniform is absent the offset reaches lightMap unchanged.
        if (albedoAttribute.present(program))
            offset = SceneRenderer.bindTexture(offset, Texture.isRenderable(albedo) ? albedo.instance : TextureManager.whiteTexture, albedoAttribute.get());

        if (lightMapAttribute.present(program))
            offset = SceneRenderer.bindTexture(offset, Texture.isRenderable(lightMap) ? lightMap.instance : TextureManager.whiteTexture, lightMapAttribute.get());

        if (diffuseAttribute.present(program))
            OGLES.glUniform4f(diffuseAttribute.get(), diffuse.getFloatRed(), diffuse.getFloatGreen(), diffuse.getFloatBlue(), diffuse.getFloatAlpha());

        if (alphaCutoutAttribute.present(program))
            OGLES.glUniform1f(alphaCutoutAttribute.get(), alphaCutout);

        if (minimalLightAttribute.present(program))
            OGLES.glUniform1f(minimalLightAttribute.get(), minimalLight);

        return offset;
    }

    @Override
    public ShaderBinder clone() {
        // Texture fields are assigned as references, so both binders point at the same Texture
        // objects, while diffuse comes from diffuse.copy().
        AtlasBinder binder = new AtlasBinder();
        binder.albedo = albedo;
        binder.lightMap = lightMap;
        binder.alphaCutout = alphaCutout;
        binder.diffuse = diffuse.copy();
        binder.minimalLight = minimalLight;
        binder.enableFog = enableFog;
        return binder;
    }

    /**
     * Always false for this binder, whatever its fields hold.
     */
    public boolean usesLighting() {
        return false;
    }

    public void setupConditions(RenderPass conditions) {
        // Conditions are computed from the values before clamping. For example, alphaCutout 1.5
        // turns enableAlphaCutout on and is then passed through Mathf.clamp with bounds 0 and 1,
        // so later binds upload the clamped value. hasAlbedo and hasLight test only for null, not
        // for renderability.
        conditions.setCondition(hasAlbedoCondition, albedo != null);
        conditions.setCondition(enableAlphaCutoutCondition, alphaCutout > 0);
        conditions.setCondition(hasLightCondition, lightMap != null);
        conditions.setCondition(enableFogCondition, enableFog);
        alphaCutout = Mathf.clamp(0f, alphaCutout, 1f);
    }

    @Override
    public void restoreData(List<SerializableShaderEntry> entries) {

        // Each field is replaced only when its entry is found, so missing entries leave the
        // current values, including the defaults, in place.
        SerializableShaderEntry currentAlphaCutOut = SerializableShaderEntry.find("alphaCutout", "Float", entries);
        if (currentAlphaCutOut != null)
            alphaCutout = SerializableShaderEntry.floatFromData(currentAlphaCutOut);

        SerializableShaderEntry currentMinimalLight = SerializableShaderEntry.find("minimalLight", "Float", entries);
        if (currentMinimalLight != null)
            minimalLight = SerializableShaderEntry.floatFromData(currentMinimalLight);

        SerializableShaderEntry currentEnableFogs = SerializableShaderEntry.find("enableFog", "Boolean", entries);
        if (currentEnableFogs != null)
            enableFog = SerializableShaderEntry.booleanFromData(currentEnableFogs);

        // An entry named color is tried only when no diffuse entry exists; a diffuse entry that
        // decodes to null does not fall back and leaves diffuse as it was.
        SerializableShaderEntry currentDiffuse = SerializableShaderEntry.find("diffuse", "Color", entries);
        if (currentDiffuse != null) {
            ColorINT diffuseColor = SerializableShaderEntry.colorFromData(currentDiffuse);
            if (diffuseColor != null)
                diffuse = diffuseColor.toJAVARuntime();

        } else {
            currentDiffuse = SerializableShaderEntry.find("color", "Color", entries);
            if (currentDiffuse != null) {
                ColorINT diffuseColor = SerializableShaderEntry.colorFromData(currentDiffuse);
                if (diffuseColor != null)
                    diffuse = diffuseColor.toJAVARuntime();
            }

        }

        // Same pattern as diffuse: texture is read only when no albedo entry exists, and an albedo
        // entry that decodes to null keeps the current albedo.
        SerializableShaderEntry currentAlbedo = SerializableShaderEntry.find("albedo", "Texture", entries);
        if (currentAlbedo != null) {
            TextureInstance albedoTexture = SerializableShaderEntry.textureFromData(currentAlbedo);
            if (albedoTexture != null)
                albedo = albedoTexture.toJAVARuntime();

        } else {
            currentAlbedo = SerializableShaderEntry.find("texture", "Texture", entries);
            if (currentAlbedo != null) {
                TextureInstance albedoTexture = SerializableShaderEntry.textureFromData(currentAlbedo);
                if (albedoTexture != null)
                    albedo = albedoTexture.toJAVARuntime();
            }
        }

        // lightMap has no alternate entry name.
        SerializableShaderEntry currentLightMap = SerializableShaderEntry.find("lightMap", "Texture", entries);
        if (currentLightMap != null) {
            TextureInstance lightTexture = SerializableShaderEntry.textureFromData(currentLightMap);
            if (lightTexture != null)
                lightMap = lightTexture.toJAVARuntime();

        }
    }

    @Override
    public void saveData(List<SerializableShaderEntry> inputEntries) {

        // Entries are gathered into a new list and then swapped into inputEntries. Afterwards the
        // list holds exactly these six entries in this order: enableFog, minimalLight,
        // alphaCutout, diffuse, albedo, lightMap. Any other entry, such as one named color or
        // texture, is dropped.
        List<SerializableShaderEntry> entries = new ArrayList<>();
        // findOrCreate looks the entry up by name and type in inputEntries, which is why
        // inputEntries must stay intact until every lookup is done.
        SerializableShaderEntry enableFog = SerializableShaderEntry.findOrCreate("enableFog", "Boolean", inputEntries);
        entries.add(enableFog);
        SerializableShaderEntry.setData(enableFog, this.enableFog);

        SerializableShaderEntry currentMinimalLight = SerializableShaderEntry.findOrCreate("minimalLight", "Float", inputEntries);
        entries.add(currentMinimalLight);
        SerializableShaderEntry.setData(currentMinimalLight, minimalLight);

        SerializableShaderEntry alpha = SerializableShaderEntry.findOrCreate("alphaCutout", "Float", inputEntries);
        entries.add(alpha);
        SerializableShaderEntry.setData(alpha, alphaCutout);

        SerializableShaderEntry color = SerializableShaderEntry.findOrCreate("diffuse", "Color", inputEntries);
        entries.add(color);
        SerializableShaderEntry.setData(color, diffuse.instance);

        SerializableShaderEntry albedoEntry = SerializableShaderEntry.findOrCreate("albedo", "Texture", inputEntries);
        entries.add(albedoEntry);
        SerializableShaderEntry.setData(albedoEntry, albedo);

        SerializableShaderEntry lightMapEntry = SerializableShaderEntry.findOrCreate("lightMap", "Texture", inputEntries);
        entries.add(lightMapEntry);
        SerializableShaderEntry.setData(lightMapEntry, lightMap);

        // Clearing has to come after all six findOrCreate calls, since those calls read
        // inputEntries.
        inputEntries.clear();
        inputEntries.addAll(entries);
    }
}
