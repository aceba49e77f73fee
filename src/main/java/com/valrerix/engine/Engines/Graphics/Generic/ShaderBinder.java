package com.valrerix.engine.Engines.Graphics.Generic;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Material.EntryNotFoundException;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;

import java.util.LinkedList;
import java.util.List;

/**
 * Feeds one material's values to its shader. Each material shader gets its own clone of the
 * template's binder. The bind methods take the next free texture unit and return the next one
 * after the units they used. A binder without a value of the asked name throws
 * EntryNotFoundException from the find and set methods.
 */
public abstract class ShaderBinder {

    /**
     * Receives the inspector's changes, so the panel can refresh.
     */
    public interface InflateListener {
        void refresh();

        void onValueChanged();
    }

    /**
     * Handed to parallelPreRender, which runs off the GL thread.
     */
    public static class ParallelPreRenderArgument {
    }

    /**
     * Runs on the GL thread once per frame before rendering.
     */
    public void preRender() {
    }

    /**
     * Runs once per frame before rendering, off the GL thread; no GL calls here.
     */
    public void parallelPreRender(ParallelPreRenderArgument args) {
    }

    /**
     * Binds the material's values for the deferred pass.
     */
    public int bindDeffered(Material material, Shader shader, int textureBindID, ShaderAttributes shaderAttributes) {
        return textureBindID;
    }

    /**
     * Binds the values of a post-processing (pos) pass; the material may be null.
     */
    public int bindPos(Material material, Shader shader, int textureBindID, ShaderAttributes shaderAttributes) {
        return textureBindID;
    }

    public void saveData(List<SerializableShaderEntry> data) {
    }

    public void restoreData(List<SerializableShaderEntry> data) {
    }

    public float findFloat(String name) {
        throw new EntryNotFoundException("Entry not found: " + name);
    }

    public void setFloat(String name, float value) {
        throw new EntryNotFoundException("Entry not found: " + name);
    }

    public ColorINT findColor(String name) {
        throw new EntryNotFoundException("Entry not found: " + name);
    }

    public void setColor(String name, ColorINT value) {
        throw new EntryNotFoundException("Entry not found: " + name);
    }

    public TextureInstance findTexture(String name) {
        throw new EntryNotFoundException("Entry not found: " + name);
    }

    public void setTexture(String name, TextureInstance instanceOfTexture) {
        throw new EntryNotFoundException("Entry not found: " + name);
    }

    public String findTextureFile(String name) {
        throw new EntryNotFoundException("Entry not found: " + name);
    }

    public void setTextureFile(String name, String file) {
        throw new EntryNotFoundException("Entry not found: " + name);
    }

    public Vector2 findVector2(String name) {
        throw new EntryNotFoundException("Entry not found: " + name);
    }

    public void setVector2(String name, Vector2 value) {
        throw new EntryNotFoundException("Entry not found: " + name);
    }

    /**
     * The class whose fields the inspector shows.
     */
    public Class getInspectorClass() {
        return getClass();
    }

    public List<InsEntry> getInspectorEntries(Context context, InflateListener listener) {
        return new LinkedList<>();
    }

    /**
     * Drawn after everything else, over the depth of the scene.
     */
    public boolean isDrawInFront() {
        return false;
    }

    /**
     * Drawn back to front by distance, as transparent materials must be.
     */
    public boolean isOrderedByZ() {
        return false;
    }

    @Override
    public abstract ShaderBinder clone();
}
