/*
 * Describes one shader parameter: its code name, display name, kind and a default value. Each
 * constructor that takes one default sets type to match it and leaves the other defaults null or
 * 0f; Notetext takes no default. The full constructor accepts every default, and clone uses it.
 */
package com.valrerix.engine.Engines.Engine.Renders.ShaderV2;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class ShaderEntry {
    public String codeName;
    public Type type;
    public String name;

    public String defaultTexture = null;
    public ColorINT defaultColor = null;
    public Vector2 defaultVector2 = null;
    public Vector3 defaultVector3 = null;
    public float defaultFloat = 0f;

    /**
     * Leaves every default null or 0f.
     */
    public ShaderEntry(Type type, String codeName, String name){
        this.type = type;
        this.codeName = codeName;
        this.name = name;
    }

    public ShaderEntry(Type type, String codeName, String name, String defaultTexture, ColorINT defaultColor, Vector2 defaultVector2, Vector3 defaultVector3, float defaultFloat){
        this.type = type;
        this.codeName = codeName;
        this.name = name;
        this.defaultTexture = defaultTexture;
        this.defaultColor = defaultColor;
        this.defaultVector2 = defaultVector2;
        this.defaultVector3 = defaultVector3;
        this.defaultFloat = defaultFloat;
    }

    public ShaderEntry setSendOnShadowMap(boolean sendOnShadowMap){
        return this;
    }

    public boolean isSendOnShadowMap(){
        return false;
    }

    public ShaderEntry(String codeName, String name) {
        this.codeName = codeName;
        type = Type.Notetext;
        this.name = name;
    }

    public ShaderEntry(String codeName, String name, float defaultFloat) {
        this.codeName = codeName;
        this.name = name;
        this.defaultFloat = defaultFloat;
        type = Type.Float;
    }

    public ShaderEntry(String codeName, String name, String defaultTexture) {
        this.codeName = codeName;
        this.name = name;
        this.defaultTexture = defaultTexture;
        type = Type.Texture;
    }

    public ShaderEntry(String codeName, String name, ColorINT defaultColor) {
        this.codeName = codeName;
        this.name = name;
        this.defaultColor = defaultColor;
        type = Type.Color;
    }

    public ShaderEntry(String codeName, String name, Vector2 defaultVector2) {
        this.codeName = codeName;
        this.name = name;
        this.defaultVector2 = defaultVector2;
        type = Type.Vector2;
    }

    public ShaderEntry(String codeName, String name, Vector3 defaultVector3) {
        this.codeName = codeName;
        this.name = name;
        this.defaultVector3 = defaultVector3;
        type = Type.Vector3;
    }

    /**
     * Shallow copy: defaultColor and the vector objects are shared with the original, so changing
     * them in place affects both entries.
     */
    @Override
    public ShaderEntry clone(){
        return new ShaderEntry(type, codeName, name, defaultTexture, defaultColor, defaultVector2, defaultVector3, defaultFloat);
    }

    /**
     * Notetext is the only kind with no default value.
     */
    public enum Type {
        Texture, Color, Vector2, Vector3, Notetext, Float
    }
}
