/*
 * Builds a shader constructor for the infinity grid. It sets only deferred vertex and fragment
 * sources, with no depth, shadow or condition setup.
 */
package com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.InfinityGrid;

import com.valrerix.engine.Engines.Graphics.ShaderConstructor.ShaderConstructor;

public class InfinityGrid {

    public static ShaderConstructor build() {
        ShaderConstructor constructor = new ShaderConstructor("InfinityGrid/Simple", new InfinityGridBinder());

        //Deferred
        constructor.setDeferredVertex("Material/InfinityGrid/vertex");
        constructor.setDeferredFragment("Material/InfinityGrid/fragment");

        return constructor;
    }

}
