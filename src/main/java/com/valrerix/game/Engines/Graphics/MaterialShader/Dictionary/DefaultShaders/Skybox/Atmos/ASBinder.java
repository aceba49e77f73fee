/*
 * A shader binder that declares no settings of its own, so copy simply returns a fresh instance
 * with nothing to carry over.
 */
package com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Skybox.Atmos;

import annotations.BinderAnnotation;

import com.valrerix.game.Engines.Graphics.Generic.ShaderBinder;

@BinderAnnotation
public class ASBinder extends ShaderBinder {
    @Override
    public ShaderBinder copy() {
        return new ASBinder();
    }
}
