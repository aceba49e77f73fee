/*
 * Supplies a grid shader with a diffuse colour and a two-component options vector, and persists
 * both as serialized entries. bindDeffered lets the base binder run, then uploads u_diffuseColor
 * and u_options when the program declares them. restoreData and saveData map the two fields to
 * entries named diffuse and options. The binder reports itself as ordered by Z.
 */
package com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.InfinityGrid;

import JAVARuntime.Color;
import JAVARuntime.Order;
import JAVARuntime.Vector2;

import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.valrerix.engine.Engines.Graphics.Generic.ShaderAttribute;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderAttributes;

public class InfinityGridBinder extends ShaderBinder {

    /**
     * Defaults are white and options (1, 100); of these, only the x component of options is
     * bounded, and only when it is uploaded.
     */
    @Order(idx = 0)
    public Color diffuse = new Color(255, 255, 255);
    @Order(idx = 1)
    public Vector2 options = new Vector2(1, 100);

    private final ShaderAttribute diffuseAttribute = new ShaderAttribute("u_diffuseColor");
    private final ShaderAttribute optionsAttribute = new ShaderAttribute("u_options");
    private Field[] fields = null;

    @Override
    public int bindDeffered(Material material, Shader program, int offset, ShaderAttributes arguments) {
        // This binder binds no textures, so the base binder's returned offset is passed back
        // unchanged.
        int newOffset = super.bindDeffered(material, program, offset, arguments);

        if (diffuseAttribute.present(program))
            OGLES.glUniform4f(diffuseAttribute.get(), diffuse.getFloatRed(), diffuse.getFloatGreen(), diffuse.getFloatBlue(), diffuse.getFloatAlpha());

        // x is raised to at least 1 before upload: x = 0.25 sends 1.0, while x = 4 sends 4. The y
        // component is sent as stored.
        if (optionsAttribute.present(program))
            OGLES.glUniform2f(optionsAttribute.get(), Mathf.max(1.0f, options.instance.x), options.instance.y);

        return newOffset;
    }

    @Override
    public ShaderBinder clone() {
        // The clone takes its colour and options from copy() rather than sharing the field
        // references.
        InfinityGridBinder binder = new InfinityGridBinder();
        binder.diffuse = diffuse.copy();
        binder.options = options.copy();
        return binder;
    }

    @Override
    public boolean isOrderedByZ() {
        return true;
    }

    @Override
    public void restoreData(List<SerializableShaderEntry> entries) {
        // color is read only when no diffuse entry exists; a diffuse entry that decodes to null
        // keeps the current colour.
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

        // options is replaced only when the entry exists and decodes to a non-null vector;
        // otherwise the current value stays.
        SerializableShaderEntry currentOptions = SerializableShaderEntry.find("options", "Vector2", entries);
        if (currentOptions != null) {
            com.valrerix.engine.Engines.Engine.Vector.Vector2 optionsVec = SerializableShaderEntry.vec2FromData(currentOptions);
            if (optionsVec != null)
                options = optionsVec.toJAVARuntime();
        }
    }

    @Override
    public void saveData(List<SerializableShaderEntry> inputEntries) {
        // The list is rebuilt and swapped in after both lookups, so inputEntries ends up holding
        // only the diffuse and options entries, in that order.
        List<SerializableShaderEntry> entries = new ArrayList<>();

        //Adds the color on the entries;
        SerializableShaderEntry color = SerializableShaderEntry.findOrCreate("diffuse", "Color", inputEntries);
        entries.add(color);
        SerializableShaderEntry.setData(color, diffuse.instance);

        //Adds the options on the entries;
        SerializableShaderEntry options = SerializableShaderEntry.findOrCreate("options", "Vector2", inputEntries);
        entries.add(options);
        SerializableShaderEntry.setData(options, this.options.instance);

        inputEntries.clear();
        inputEntries.addAll(entries);
    }
}
