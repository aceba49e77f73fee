package com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary;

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
     * The templates a user may pick, in declaration order.
     */
    public List<ShaderConstructor> getDisplayable() {
        return templates(true);
    }
}
