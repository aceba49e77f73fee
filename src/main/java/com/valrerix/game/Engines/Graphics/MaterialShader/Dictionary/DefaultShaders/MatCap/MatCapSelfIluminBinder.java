/*
 * Binds a matcap self-illuminated material to a shader program: it holds a diffuse color, normal
 * and environment textures and the normal map's tiling and offset vectors. setUniforms sets
 * boolean shader conditions from the normal texture and the loaded world's light settings, while
 * applyUniforms binds textures and writes color and UV uniforms, passing the texture-unit counter
 * from one bind to the next. loadEntries and saveEntries move this state to and from
 * SerializableShaderEntry lists. The nested UVs class reaches its vector fields by reflection, so
 * named vector lookups and persistence follow its declared fields. The vector-uniform accessors
 * try those fields first and defer to the base binder when no field matches.
 */
package com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.MatCap;

import JAVARuntime.Color;
import JAVARuntime.Order;
import JAVARuntime.Texture;

import app.texture.Texture2;

import annotations.BinderAnnotation;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.Material.Material;
import com.valrerix.game.Engines.Engine.Vector.Vector2;
import com.valrerix.game.Engines.Engine.World.Settings.LigthSettings;
import com.valrerix.game.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.game.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.game.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import defaults.DefaultTextures;

import gl.GlCalls;

import render.batch.EntryNotFoundException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.profiling.RenderPipeline;

import shader.ShaderProgram;

import shading.ShaderConditions;
import render.shader.ShaderUniforms;

@BinderAnnotation
public class MatCapSelfIluminBinder extends ShaderBinder {

    public static enum MatCapSpace {
        Vertex, World;

        /**
         * Builds a new array on every call, in declaration order, so callers may change it freely.
         */
        public static MatCapSpace[] getAll() {
            return new MatCapSpace[]{Vertex, World};
        }
    }

    /**
     * Keys passed to ShaderConditions.setBoolUniform in setUniforms.
     */
    private static final String enableTonemapCondition = "enableTonemap";
    private static final String enableUncharted2Condition = "enableUncharted2";
    private static final String enableACESCondition = "enableACES";

    private static final String enableFogCondition = "enableFog";
    private static final String fogSQRTCondition = "fogSQRT";
    private static final String hasNormalCondition = "hasNormal";

    /**
     * A null normal turns off both the hasNormal condition and usesNormalMap.
     */
    private Texture normal;
    private Texture environment;

    /**
     * Starts as white and is replaced by loadEntries when a diffuse or legacy color entry holds a
     * color.
     */
    private Color diffuse = new Color(255, 255, 255);

    private UVs uv = new UVs();
    private Field[] fields = null;

    /**
     * Keeps the runtime texture wrapped by the given Texture2, so a null environment argument
     * fails here.
     */
    public void setEnvironment(String mode, Texture2 environment) {
        this.environment = environment.getRuntimeTexture();
    }

    @Override
    public int applyUniforms(Material mat, ShaderProgram program, int startingTextureUnit, ShaderUniforms uniforms) {

        // The base binder uses the first units, and its returned counter is where this binder's
        // textures start. A sampler that is inactive in the program is skipped and uses no unit.
        startingTextureUnit = super.applyUniforms(mat, program, startingTextureUnit, uniforms);

        if (uniforms.normalMap.isActive(program)) {
            // A null or unrenderable normal texture binds DefaultTextures.fallback, so the sampler
            // never reads an empty unit.
            startingTextureUnit = RenderPipeline.bindTextureUnit(startingTextureUnit, Texture.isRenderable(normal) ? normal.instance : DefaultTextures.fallback, uniforms.normalMap.getLocation());
        }

        if (uniforms.color.isActive(program)) {
            GlCalls.setUniform4f(uniforms.color.getLocation(), diffuse.getFloatRed(), diffuse.getFloatGreen(), diffuse.getFloatBlue(), diffuse.getFloatAlpha());
        }

        if (uniforms.normalTilling.isActive(program)) {
            // Tiling and offset are read from the engine vectors wrapped by the UVs fields.
            GlCalls.setUniform2f(uniforms.normalTilling.getLocation(), uv.normalTilling.instance.x, uv.normalTilling.instance.y);
        }

        if (uniforms.normalOffset.isActive(program)) {
            GlCalls.setUniform2f(uniforms.normalOffset.getLocation(), uv.normalOffset.instance.x, uv.normalOffset.instance.y);
        }

        if (uniforms.environment.isActive(program)) {
            startingTextureUnit = RenderPipeline.bindTextureUnit(startingTextureUnit, Texture.isRenderable(environment) ? environment.instance : DefaultTextures.fallback, uniforms.environment.getLocation());
        }

        return startingTextureUnit;
    }

    @Override
    public ShaderBinder copy() {
        // The color and UV vectors are cloned, but the textures are shared by reference, so both
        // binders point at the same texture objects.
        MatCapSelfIluminBinder b = new MatCapSelfIluminBinder();
        b.diffuse = diffuse.copy();
        b.normal = normal;
        b.environment = environment;
        b.uv = uv.copy();
        return b;
    }

    @Override
    public Vector2 getVectorUniform(String name) {
        Vector2 v = null;

        try {
            // findVector throws EntryNotFoundException when no UVs field matches, and any
            // exception falls through to the base binder's lookup. For example, "NORMALTILLING"
            // still matches normalTilling because the match ignores case.
            v = uv.findVector(name);
        } catch (Exception err) {
            return super.getVectorUniform(name);
        }

        if (v != null) {
            return v;
        }

        return null;
    }

    @Override
    public void setUniforms(ShaderConditions program) {
        super.setUniforms(program);

        // Only null is tested here, whereas applyUniforms also substitutes a fallback for a
        // texture that is set but not renderable.
        program.setBoolUniform(hasNormalCondition, normal != null);

        World world = WorldController.loadedWorld;

        // With no loaded world, the tonemap and fog conditions are not written and keep whatever
        // the program already holds.
        if (world != null) {
            LigthSettings settings = world.getSettings();

            // For example, with TonemapType.ACES this gives enableTonemap true, enableUncharted2
            // false and enableACES true.
            program.setBoolUniform(enableTonemapCondition, settings.getTonemapType() != LigthSettings.TonemapType.Disabled);
            program.setBoolUniform(enableUncharted2Condition, settings.getTonemapType() == LigthSettings.TonemapType.Uncharted2);
            program.setBoolUniform(enableACESCondition, settings.getTonemapType() == LigthSettings.TonemapType.ACES);
            // Fog is only switched on when the flag is set and the fog color has some opacity.
            program.setBoolUniform(enableFogCondition, settings.enableFog && settings.fogColor.getAlphaFloat() > 0);
            program.setBoolUniform(fogSQRTCondition, settings.fogType == LigthSettings.FogType.LinearSqrt);
        }

    }

    @Override
    public boolean usesNormalMap() {
        return normal != null;
    }

    @Override
    public void loadEntries(List<SerializableShaderEntry> entries) {

        SerializableShaderEntry entry;

        boolean diffuseLoaded = false;

        entry = SerializableShaderEntry.find("diffuse", "Color", entries);

        if (entry != null) {
            ColorINT color = SerializableShaderEntry.getColor(entry);
            // The flag depends on the entry existing, not on a valid color, so a diffuse entry
            // with a null color still stops the lookup of the legacy color entry.
            diffuseLoaded = true;

            if (color != null) {
                diffuse = color.getRuntimeColor();
            }
        }

        // Fall back to the older "color" entry when no "diffuse" entry exists
        if (!diffuseLoaded) {
            entry = SerializableShaderEntry.find("color", "Color", entries);

            if (entry != null) {
                ColorINT color = SerializableShaderEntry.getColor(entry);

                if (color != null) {
                    diffuse = color.getRuntimeColor();
                }
            }
        }

        // A missing texture entry, or one that resolves to null, leaves the current texture in
        // place.
        entry = SerializableShaderEntry.find("normalMap", "Texture", entries);

        if(entry != null){
            Texture2 texture = SerializableShaderEntry.getTexture(entry);

            if(texture != null){
                normal = texture.getRuntimeTexture();
            }
        }

        entry = SerializableShaderEntry.find("environment", "Texture", entries);

        if(entry != null){
            Texture2 texture = SerializableShaderEntry.getTexture(entry);

            if(texture != null){
                environment = texture.getRuntimeTexture();
            }
        }

        uv.loadEntries(entries);
    }

    @Override
    public void saveEntries(List<SerializableShaderEntry> entries) {
        // all gathers the entries in a fixed order: diffuse, normalMap, environment, then the UV
        // vectors. entries is then replaced by exactly this list, so entries under any other name,
        // including the legacy color entry, are dropped.
        List<SerializableShaderEntry> all = new ArrayList<>();
        SerializableShaderEntry entry;

        entry = SerializableShaderEntry.getOrCreate("diffuse", "Color", entries);
        all.add(entry);
        SerializableShaderEntry.setColor(entry, diffuse.instance);

        entry = SerializableShaderEntry.getOrCreate("normalMap", "Texture", entries);
        all.add(entry);
        SerializableShaderEntry.setTexture(entry, normal);

        entry = SerializableShaderEntry.getOrCreate("environment", "Texture", entries);
        all.add(entry);
        SerializableShaderEntry.setTexture(entry, environment);

        // UVs finds or creates its entries in the original list and appends only the non-null
        // vectors to all.
        uv.saveEntries(entries, all);

        entries.clear();
        entries.addAll(all);
    }

    @Override
    public void setVectorUniform(String name, Vector2 value) {

        try {
            // setVector throws when no field matches the name, which hands the value to the base
            // binder.
            uv.setVector(name, value);
        } catch (Exception err) {
            super.setVectorUniform(name, value);
        }

    }

    /**
     * Every declared field must be a JAVARuntime.Vector2. findVector and saveEntries cast to that
     * type and only catch IllegalAccessException, so a field of any other type would throw.
     */
    @BinderAnnotation
    public static class UVs {
        @Order(idx = 2)
        public JAVARuntime.Vector2 normalTilling = new JAVARuntime.Vector2(1f);

        @Order(idx = 3)
        public JAVARuntime.Vector2 normalOffset = new JAVARuntime.Vector2();

        // Copies every declared field by reflection, cloning vectors
        public UVs copy() {
            // The copy starts from constructor defaults; a field that cannot be read or written
            // keeps its default after the stack trace is printed.
            UVs u = new UVs();

            Field[] fields = UVs.class.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];

                try {
                    Object object = field.get(this);

                    if (object instanceof JAVARuntime.Vector2) {
                        // Vectors are cloned so that the copy and the original do not share vector
                        // objects; any other value would be shared by reference.
                        object = ((JAVARuntime.Vector2) object).copy();
                    }

                    field.set(u, object);
                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                }
            }

            return u;
        }

        public Vector2 findVector(String name) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];

                // The first field whose name matches, ignoring case, wins.
                if (field.getName().equalsIgnoreCase(name)) {
                    try {
                        JAVARuntime.Vector2 object = (JAVARuntime.Vector2) field.get(this);
                        return object.instance;
                    } catch (IllegalAccessException illegalAccessException) {
                        illegalAccessException.printStackTrace();
                    }
                }
            }

            throw new EntryNotFoundException("Entry of type Vector2 not found with name " + name);
        }

        public void loadEntries(List<SerializableShaderEntry> entries) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                // Fields with no matching Vector2 entry, or whose entry yields null, keep their
                // current vector.
                SerializableShaderEntry entry = SerializableShaderEntry.find(field.getName(), "Vector2", entries);

                if (entry != null) {
                    Vector2 finalV = SerializableShaderEntry.getVector2(entry);

                    if (finalV != null) {
                        try {
                            // The field gets a new runtime vector object rather than having its
                            // old one updated, so references held to the previous vector are not
                            // changed.
                            field.set(this, finalV.getNativeVector());
                        } catch (IllegalAccessException illegalAccessException) {
                            illegalAccessException.printStackTrace();
                        }
                    }
                }
            }
        }

        public void saveEntries(List<SerializableShaderEntry> all, List<SerializableShaderEntry> finalList) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                // The entry is found or created in the binder's original list, which the caller
                // clears afterwards.
                SerializableShaderEntry entry = SerializableShaderEntry.getOrCreate(field.getName(), "Vector2", all);

                try {
                    JAVARuntime.Vector2 v = (JAVARuntime.Vector2) field.get(this);

                    // A null vector is left out of finalList, so its entry disappears once the
                    // caller replaces the list.
                    if (v != null) {
                        SerializableShaderEntry.setVector2(entry, v.instance);
                        finalList.add(entry);
                    }

                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                }
            }
        }

        public void setVector(String name, Vector2 vector) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];

                if (field.getName().equalsIgnoreCase(name)) {
                    try {
                        // The field is replaced by the runtime wrapper of the given vector. If the
                        // write fails, the loop goes on and ends in EntryNotFoundException unless
                        // a later field also matches.
                        field.set(this, vector.getNativeVector());
                        return;
                    } catch (IllegalAccessException illegalAccessException) {
                        illegalAccessException.printStackTrace();
                    }
                }
            }

            throw new EntryNotFoundException("Entry of type Vector2 not found with name " + name);
        }
    }
}
