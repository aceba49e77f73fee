package com.valrerix.game.Engines.Engine.ComponentsV2.ModelRenderer.Utils;

import com.valrerix.game.Engines.Native.Base.NativeFloatBuffer;

import ids.Guid;

import serialization.SerializedField;

/**
 * Only guid and vertexFile are serialized; buffer has to be filled again after loading.
 */
public class BakeReference {
    @SerializedField
    public Guid guid, vertexFile;
    public NativeFloatBuffer buffer;
}
