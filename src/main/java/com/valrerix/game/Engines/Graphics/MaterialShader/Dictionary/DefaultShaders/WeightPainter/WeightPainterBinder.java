/*
 * Holds the weight painter's two parameters, a diffuse color and a two-component data vector, and
 * sends them to the shader program as the uniforms u_diffuseColor and u_weightPainterData after
 * the base binder's uniforms. loadEntries and saveEntries map the same two values to and from the
 * serialized entry list under the keys "diffuse" and "data", and copy duplicates them for another
 * binder.
 */
package com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.WeightPainter;

import JAVARuntime.Color;
import JAVARuntime.Order;
import JAVARuntime.Vector2;

import annotations.BinderAnnotation;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.Material.Material;
import com.valrerix.game.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.game.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import L5.GlCalls;

import N5.ShaderProgram;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import render.shader.ShaderAttribute;
import render.shader.ShaderUniforms;

@BinderAnnotation
public class WeightPainterBinder extends ShaderBinder {

    /**
     * Starts as white (255, 255, 255) and is sent to the shader as four float channels.
     */
    @Order(idx = 0)
    public Color diffuse = new Color(255, 255, 255);

    /**
     * Starts as (1, 100) and is sent unchanged as the x and y of u_weightPainterData.
     */
    @Order(idx = 1)
    public Vector2 data = new Vector2(1, 100);

    private final ShaderAttribute diffuseAttribute = new ShaderAttribute("u_diffuseColor");
    private final ShaderAttribute dataAttribute = new ShaderAttribute("u_weightPainterData");

    private Field[] fields = null;

    @Override
    public int bindUniforms(Material material, ShaderProgram currentShader, int idd, ShaderUniforms local) {
        int end = super.bindUniforms(material, currentShader, idd, local);

        if (diffuseAttribute.resolve(currentShader)) {
            GlCalls.uniform4f(diffuseAttribute.getLocation(), diffuse.getFloatRed(), diffuse.getFloatGreen(), diffuse.getFloatBlue(), diffuse.getFloatAlpha());
        }
        if (dataAttribute.resolve(currentShader)) {
            GlCalls.uniform2f(dataAttribute.getLocation(), data.instance.x, data.instance.y);
        }

        return end;
    }

    @Override
    public ShaderBinder copy() {
        WeightPainterBinder weightPainterBinder=new WeightPainterBinder();
        weightPainterBinder.diffuse=this.diffuse.copy();
        weightPainterBinder.data=this.data.copy();

        return weightPainterBinder;
    }

    @Override
    public void loadEntries(List<SerializableShaderEntry> dts) {

        SerializableShaderEntry diffuseDt = SerializableShaderEntry.find("diffuse", "Color", dts);
        if (diffuseDt != null) {
            ColorINT d = SerializableShaderEntry.getColor(diffuseDt);
            if (d != null) {
                this.diffuse = d.getRuntimeColor();
            }
        } else {//Fallback
            SerializableShaderEntry fallbackColorDt = SerializableShaderEntry.find("color", "Color", dts);
            if (fallbackColorDt != null) {
                ColorINT d = SerializableShaderEntry.getColor(fallbackColorDt);
                if (d != null) {
                    this.diffuse = d.getRuntimeColor();
                }
            }
        }

        SerializableShaderEntry dataDt = SerializableShaderEntry.find("data", "Vector2", dts);
        if (dataDt != null) {
            com.valrerix.game.Engines.Engine.Vector.Vector2 v = SerializableShaderEntry.getVector2(dataDt);
            if (v != null) {
                this.data = v.getNativeVector();
            }
        }

    }

    @Override
    public void saveEntries(List<SerializableShaderEntry> shaderRegistry) {
        List<SerializableShaderEntry> runtimeEntries = new ArrayList<>();

        SerializableShaderEntry diffuse1 = SerializableShaderEntry.findOrCreate("diffuse", "Color", shaderRegistry);
        runtimeEntries.add(diffuse1);
        SerializableShaderEntry.setColor(diffuse1, this.diffuse.instance);

        SerializableShaderEntry data1 = SerializableShaderEntry.findOrCreate("data", "Vector2", shaderRegistry);
        runtimeEntries.add(data1);
        SerializableShaderEntry.setVector2(data1, this.data.instance);

        shaderRegistry.clear();
        shaderRegistry.addAll(runtimeEntries);
    }

}
