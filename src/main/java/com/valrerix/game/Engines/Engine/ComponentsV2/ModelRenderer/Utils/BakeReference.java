/*
 * Pairs two Guids exposed to Gson with a native float buffer that carries no Expose annotation.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.ModelRenderer.Utils;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import identity.Guid;

import com.google.gson.annotations.Expose;

public class BakeReference {
    @Expose
    public Guid guid, vertexFile;
    public NativeFloatBuffer buffer;
}
