package com.valrerix.engine.Engines.Graphics.MaterialShader.Deferred;

import JAVARuntime.Texture;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Texture.FileTexture;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

import java.io.Serializable;
import java.util.List;

/**
 * One saved setting of a material's shader binder: its name, its type ("Float", "Boolean",
 * "String", "Color", "Vector2", "Texture") and its value as text. Colors and vectors are kept as
 * JSON, textures as their file.
 */
public class SerializableShaderEntry implements Serializable {
    private static final Gson GSON = new Gson();

    @Expose
    public String name;
    @Expose
    public String type;
    @Expose
    public String data;

    public SerializableShaderEntry(String name, String type) {
        this.name = name;
        this.type = type;
    }

    /**
     * The entry with this name and type, or null.
     */
    public static SerializableShaderEntry find(String name, String type, List<SerializableShaderEntry> data) {
        if (data == null) return null;
        for (int i = 0; i < data.size(); i++) {
            SerializableShaderEntry entry = data.get(i);
            if (entry != null && name.equals(entry.name) && type.equals(entry.type)) return entry;
        }
        return null;
    }

    /**
     * The entry with this name and type; a new one is added to the list when there is none.
     */
    public static SerializableShaderEntry findOrCreate(String name, String type, List<SerializableShaderEntry> data) {
        SerializableShaderEntry entry = find(name, type, data);
        if (entry == null) {
            entry = new SerializableShaderEntry(name, type);
            data.add(entry);
        }
        return entry;
    }

    public static void setData(SerializableShaderEntry entry, boolean value) {
        entry.data = String.valueOf(value);
    }

    public static void setData(SerializableShaderEntry entry, float value) {
        entry.data = String.valueOf(value);
    }

    public static void setData(SerializableShaderEntry entry, String value) {
        entry.data = value;
    }

    public static void setData(SerializableShaderEntry entry, ColorINT value) {
        entry.data = value != null ? GSON.toJson(value) : null;
    }

    public static void setData(SerializableShaderEntry entry, Vector2 value) {
        entry.data = value != null ? GSON.toJson(value) : null;
    }

    /**
     * Keeps the texture's file; a texture that is not from a file is saved as none.
     */
    public static void setData(SerializableShaderEntry entry, Texture value) {
        if (value != null && value.instance instanceof FileTexture) {
            entry.data = ((FileTexture) value.instance).getFile();
        } else {
            entry.data = null;
        }
    }

    public static boolean booleanFromData(SerializableShaderEntry entry) {
        return Boolean.parseBoolean(entry.data);
    }

    public static float floatFromData(SerializableShaderEntry entry) {
        try {
            return Float.parseFloat(entry.data);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static String stringFromData(SerializableShaderEntry entry) {
        return entry.data;
    }

    /**
     * Null when the entry holds no readable color.
     */
    public static ColorINT colorFromData(SerializableShaderEntry entry) {
        if (entry.data == null) return null;
        try {
            return GSON.fromJson(entry.data, ColorINT.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static Vector2 vec2FromData(SerializableShaderEntry entry) {
        if (entry.data == null) return null;
        try {
            return GSON.fromJson(entry.data, Vector2.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Loads the saved file; null when none was saved.
     */
    public static TextureInstance textureFromData(SerializableShaderEntry entry) {
        if (entry.data == null || entry.data.isEmpty()) return null;
        return TextureManager.loadTexture(entry.data);
    }
}
