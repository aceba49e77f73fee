/*
 * Builds the buffer-clone constructor from the BufferClone vertex and pos paths and a fresh
 * BufferCloneBinder.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.bufferClone;

import com.valrerix.engine.Engines.Graphics.ShaderConstructor.ShaderConstructor;

public class BufferClone {

    /**
     * No conditions are attached, so only the base paths define this pass.
     */
    public static ShaderConstructor build() {
        ShaderConstructor shaderConstructor = new ShaderConstructor(new BufferCloneBinder());
        shaderConstructor.setBasePosVertex("BufferClone/vertex");
        shaderConstructor.setBasePosFragment("BufferClone/pos");
        return shaderConstructor;
    }

}
