/*
 * Wraps a FileTexture in a weak reference so the registry never keeps it alive; validate and
 * weakTest both report whether it is still reachable.
 */
package com.valrerix.engine.Engines.Engine.Texture.Manager;

import com.valrerix.engine.Engines.Engine.Texture.FileTexture;

import java.lang.ref.WeakReference;

public class TextureReference {

    public WeakReference<FileTexture> weakTexture = null;

    public TextureReference(FileTexture texture) {
       weakTexture = new WeakReference<FileTexture>(texture);
    }

    public boolean validate() {
        return weakTexture.get() != null;
    }

    public boolean weakTest() {
        return weakTexture.get() != null;
    }
}
