package com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.InfinityGrid;

import JAVARuntime.Color;
import JAVARuntime.Order;
import JAVARuntime.Vector2;

import annotations.BinderAnnotation;

import shader.ShaderProgram;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.Material.Material;
import com.valrerix.game.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.game.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import gles.GlCalls;
import math.MathUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import render.shader.ShaderAttribute;
import render.shader.ShaderUniforms;

/**
 * Binder for the transparent infinite grid shader. It has a diffuse color and a two-component
 * options vector that defaults to (1, 100).
 */
@BinderAnnotation
public class InfinityGridBinder extends ShaderBinder {

    @Order(idx = 0)
    public Color diffuse = new Color(255, 255, 255);
    @Order(idx = 1)
    public Vector2 options = new Vector2(1, 100);

    private final ShaderAttribute diffuseAttribute = new ShaderAttribute("u_diffuseColor");
    private final ShaderAttribute optionsAttribute = new ShaderAttribute("u_options");
    private Field[] fields = null;

    @Override
    public int bind(Material material, ShaderProgram program, int offset, ShaderUniforms arguments) {
        int newOffset = super.bind(material, program, offset, arguments);

        if (diffuseAttribute.resolve(program))
            GlCalls.setUniform4f(diffuseAttribute.getLocation(), diffuse.getFloatRed(), diffuse.getFloatGreen(), diffuse.getFloatBlue(), diffuse.getFloatAlpha());

        if (optionsAttribute.resolve(program))
            GlCalls.setUniform2f(optionsAttribute.getLocation(), MathUtils.max(1.0f, options.instance.x), options.instance.y);

        // Returns the parent's offset, since this binder binds no textures.
        return newOffset;
    }

    @Override
    public ShaderBinder copy() {
        InfinityGridBinder binder = new InfinityGridBinder();
        // Both values go through copy() instead of assigning the source binder's field objects
        // directly.
        binder.diffuse = diffuse.copy();
        binder.options = options.copy();
        return binder;
    }

    @Override
    public boolean isTransparent() {
        // Always true, so the grid is handled as a transparent material.
        return true;
    }

    @Override
    public void loadEntries(List<SerializableShaderEntry> entries) {
        SerializableShaderEntry currentDiffuse = SerializableShaderEntry.find("diffuse", "Color", entries);
        if (currentDiffuse != null) {
            ColorINT diffuseColor = SerializableShaderEntry.getColor(currentDiffuse);
            if (diffuseColor != null)
                diffuse = diffuseColor.getRuntimeColor();

        } else {
            // Used only when no "diffuse" entry exists.
            currentDiffuse = SerializableShaderEntry.find("color", "Color", entries);
            if (currentDiffuse != null) {
                ColorINT diffuseColor = SerializableShaderEntry.getColor(currentDiffuse);
                if (diffuseColor != null)
                    diffuse = diffuseColor.getRuntimeColor();
            }

        }

        SerializableShaderEntry currentOptions = SerializableShaderEntry.find("options", "Vector2", entries);
        if (currentOptions != null) {
            com.valrerix.game.Engines.Engine.Vector.Vector2 optionsVec = SerializableShaderEntry.getVector2(currentOptions);
            if (optionsVec != null)
                options = optionsVec.getNativeVector();
        }
    }

    @Override
    public void saveEntries(List<SerializableShaderEntry> inputEntries) {
        List<SerializableShaderEntry> entries = new ArrayList<>();

        //Adds the color on the entries;
        SerializableShaderEntry color = SerializableShaderEntry.findOrCreate("diffuse", "Color", inputEntries);
        entries.add(color);
        SerializableShaderEntry.setColor(color, diffuse.instance);

        //Adds the options on the entries;
        SerializableShaderEntry options = SerializableShaderEntry.findOrCreate("options", "Vector2", inputEntries);
        entries.add(options);
        SerializableShaderEntry.setVector2(options, this.options.instance);

        // Afterwards the input list holds only "diffuse" and "options". Any other entry, including
        // "color", is dropped.
        inputEntries.clear();
        inputEntries.addAll(entries);
    }
}
