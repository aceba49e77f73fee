package com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary;

import com.valrerix.engine.Core.Components.Settings.Engine.Shaders.Shader;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Atlas.Atlas;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.InfinityGrid.InfinityGrid;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Lite.Lite;
import com.valrerix.engine.Engines.Graphics.ShaderConstructor.ShaderConstructor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The material shaders a renderer offers, each built once per renderer. The fields marked
 * {@link ShaderTemplate} are found by name; those also marked {@link DisplayableShaderTemplate}
 * are the ones a user may pick for a material.
 */
public class ShaderTemplates {

    @ShaderTemplate
    @DisplayableShaderTemplate
    public final ShaderConstructor liteDiffuse = Lite.buildDiffuse();

    @ShaderTemplate
    public final ShaderConstructor atlas = Atlas.simpleBuild();

    @ShaderTemplate
    public final ShaderConstructor infinityGrid = InfinityGrid.build();

    private List<ShaderConstructor> templates(boolean displayableOnly) {
        List<ShaderConstructor> out = new ArrayList<>();
        for (Field field : ShaderTemplates.class.getDeclaredFields()) {
            if (!field.isAnnotationPresent(ShaderTemplate.class)) continue;
            if (displayableOnly && !field.isAnnotationPresent(DisplayableShaderTemplate.class)) continue;
            try {
                ShaderConstructor constructor = (ShaderConstructor) field.get(this);
                if (constructor != null) out.add(constructor);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * The template with this name, for example "Lite/Diffuse".
     */
    public ShaderConstructor find(String name) {
        for (ShaderConstructor constructor : templates(false)) {
            if (name.equals(constructor.getName())) return constructor;
        }
        throw new ShaderNotFoundException("Shader not found: " + name);
    }

    /**
     * The displayable templates as a menu tree: each part of a name but the last is a folder, so
     * "Lite/Diffuse" is the shader "Diffuse" in the folder "Lite".
     */
    public List<Shader> getDictionary() {
        List<Shader> roots = new ArrayList<>();
        for (ShaderConstructor constructor : templates(true)) {
            String[] parts = constructor.getName().split("/");
            List<Shader> level = roots;
            Shader parent = null;
            for (int i = 0; i < parts.length; i++) {
                boolean last = i == parts.length - 1;
                Shader entry = null;
                for (Shader s : level) {
                    if (s.getTittle().equals(parts[i]) && (s.getType() == Shader.Type.Folder) != last) entry = s;
                }
                if (entry == null) {
                    entry = new Shader(last ? Shader.Type.Shader : Shader.Type.Folder, parts[i]);
                    if (parent == null) roots.add(entry);
                    else parent.addChild(entry);
                }
                parent = entry;
                level = entry.getChildren();
            }
        }
        return roots;
    }
}
