package com.valrerix.engine.Engines.Engine.Texture.Utils;

import com.valrerix.engine.Engines.Engine.Texture.Data.HeapTexture;

import java.lang.ref.WeakReference;

/**
 * A referencia de um HeapTexture.
 */
public class HeapTextureReference {

    public WeakReference<HeapTexture> weakBuffer = null;
    public boolean deleted;
    public int textureID;

    /**
     * Held weakly so that tracking never keeps the HeapTexture alive. validate() turns false once
     * the object has been collected.
     */
    public HeapTextureReference(HeapTexture HeapTexture, int pointer) {
        weakBuffer = new WeakReference<>(HeapTexture);
        this.textureID = pointer;
    }

    /**
     * @return Checa se a instancia original ainda exite (se o HeapTexture ainda esta na memoria)
     */
    public boolean validate() {
        return weakBuffer.get() != null;
    }

    /**
     * Usa a WeakReference para recuperar a HeapTexture original
     *
     * @return (Caso exista) o HeapTexture original
     */
    public <T extends HeapTexture> T get() {
        // Unchecked cast: a wrong T fails with a ClassCastException where the caller assigns the
        // result.
        return (T) weakBuffer.get();
    }
}
