/*
 * Passes a single diffuse colour to a grid shader through the u_diffuseColor uniform and stores it
 * as one serialized entry. bind delegates to the base binder first and returns its offset
 * untouched. copy produces a binder with a copied colour. loadEntries and saveEntries read and
 * write the colour under the name diffuse, and loadEntries also accepts color. The binder declares
 * itself transparent.
 */
package com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.InfinityGrid;

import JAVARuntime.Color;
import JAVARuntime.Order;

import annotations.BinderAnnotation;

import shader.ShaderProgram;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.Material.Material;
import com.valrerix.game.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.game.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import gles.GlCalls;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import render.shader.ShaderAttribute;
import render.shader.ShaderUniforms;

@BinderAnnotation
public class THFInfinityGridBinder extends ShaderBinder {

    /**
     * White by default; this is the only setting this binder keeps.
     */
    @Order(idx = 0)
    public Color diffuse = new Color(255, 255, 255);

    private final ShaderAttribute diffuseAttribute = new ShaderAttribute("u_diffuseColor");
    private Field[] fields = null;

    @Override
    public int bind(Material material, ShaderProgram program, int offset, ShaderUniforms arguments) {
        int newOffset = super.bind(material, program, offset, arguments);

        // resolve(program) gates the upload, so a program without u_diffuseColor gets no uniform
        // call, and the base offset is returned either way.
        if (diffuseAttribute.resolve(program))
            GlCalls.setUniform4f(diffuseAttribute.getLocation(), diffuse.getFloatRed(), diffuse.getFloatGreen(), diffuse.getFloatBlue(), diffuse.getFloatAlpha());

        return newOffset;
    }

    @Override
    public ShaderBinder copy() {
        THFInfinityGridBinder binder = new THFInfinityGridBinder();
        binder.diffuse = diffuse.copy();
        return binder;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void loadEntries(List<SerializableShaderEntry> entries) {
        // The trailing returns end the method where it would end anyway. Every path that lacks a
        // decodable colour leaves diffuse unchanged, and color is consulted only when no diffuse
        // entry exists.
        SerializableShaderEntry currentDiffuse = SerializableShaderEntry.find("diffuse", "Color", entries);
        if (currentDiffuse != null) {
            ColorINT diffuseColor = SerializableShaderEntry.getColor(currentDiffuse);
            if (diffuseColor != null)
                diffuse = diffuseColor.getRuntimeColor();
            else return;

        } else {
            currentDiffuse = SerializableShaderEntry.find("color", "Color", entries);
            if (currentDiffuse != null) {
                ColorINT diffuseColor = SerializableShaderEntry.getColor(currentDiffuse);
                if (diffuseColor != null)
                    diffuse = diffuseColor.getRuntimeColor();
                else return;
            } else return;

        }
    }

    @Override
    public void saveEntries(List<SerializableShaderEntry> inputEntries) {
        // inputEntries is cleared only after findOrCreate has read it. It is left with a single
        // diffuse entry, and any other entries it held are discarded.
        List<SerializableShaderEntry> entries = new ArrayList<>();

        //Adds the color on the entries;
        SerializableShaderEntry color = SerializableShaderEntry.findOrCreate("diffuse", "Color", inputEntries);
        entries.add(color);
        SerializableShaderEntry.setColor(color, diffuse.instance);

        inputEntries.clear();
        inputEntries.addAll(entries);
    }
}
