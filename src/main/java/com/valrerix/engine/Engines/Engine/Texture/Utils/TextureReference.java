package com.valrerix.engine.Engines.Engine.Texture.Utils;

import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;

import java.lang.ref.WeakReference;

/**
 * A TextureBufferCleaner's entry: the texture held weakly and the GL id to free once the texture
 * is gone. deleted is set when the id has been freed.
 */
public class TextureReference {
    public final WeakReference<TextureInstance> weakBuffer;
    public final int id;
    public boolean deleted;

    public TextureReference(TextureInstance texture, int id) {
        this.weakBuffer = new WeakReference<>(texture);
        this.id = id;
    }

    public boolean validate() {
        return weakBuffer.get() != null;
    }

    public TextureInstance get() {
        return weakBuffer.get();
    }
}
