/*
 * Describes a matcap by a texture file name and a file path, and converts itself to and from JSON
 * through AssetLoader. Two static factories give the engine's serialization layer and its
 * inspector a handler each. Both handlers store a Matcap as a Variable of type Matcap whose string
 * is the object's JSON, and they rebuild it by parsing that string. getTexture resolves
 * textureFile through DefaultTextures when the texture is needed.
 */
package JAVARuntime;

import annotations.Exposed;

import assets.DefaultTextures;

import com.valrerix.engine.Engines.Engine.Engine;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import app.texture.Texture2;

import serialization.GenericInterface;
import serialization.GenericInterfaceHandler;
import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;

import assets.AssetLoader;

import com.google.gson.annotations.Expose;

import text.NameNormalizer;

public class Matcap {

    @Expose
    private String textureFile;

    /**
     * Set only by the String constructor and by JSON parsing; no setter changes it afterwards.
     */
    @Expose
    private String file;

    public Matcap() {

    }

    /**
     * Used by both handlers' newInstance with a null engine; the argument is ignored and both
     * fields start null.
     */
    public Matcap(Engine engine) {
    }

    public Matcap(String file) {
        this.file = file;
    }

    public static Matcap fromJson(String json) {
        return AssetLoader.getInstance().fromJson(json, Matcap.class);
    }

    public String getFile() {
        return file;
    }

    @Exposed
    public static GenericInterface genericInterface() {
        // Captured by the anonymous handler so getCls and getFullName report Matcap.
        Class CLASS = Matcap.class;

        return new GenericInterface(new GenericInterfaceHandler() {

            @Override
            public Object newInstance(SerializationContext serializationContext) {
                return new Matcap((Engine) null);
            }

            @Override
            public Object restore(Variable var, SerializationContext serializationContext) {
                if (var.type == Variable.Type.Matcap) {
                    // save writes an empty string for a null Matcap, so a null or empty string
                    // here restores as null instead of being parsed.
                    if (var.str_value != null && !var.str_value.isEmpty()) {
                        Matcap restored = Matcap.fromJson(var.str_value);
                        if (restored != null) {
                            return restored;
                        }
                    }
                }
                return null;
            }

            @Override
            public Variable save(String name, Object value, SerializationContext serializationContext) {
                Matcap castValue = (Matcap) value;
                if (castValue != null) {
                    return new Variable(name, castValue.toJson(), Variable.Type.Matcap);
                }
                // The empty string marks a null value and is mapped back to null by restore,
                // keeping the round trip consistent.
                return new Variable(name, "", Variable.Type.Matcap);
            }

            @Override
            public Class getCls() {
                return CLASS;
            }

            @Override
            public String getFullName() {
                return CLASS.getName();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }

    @Exposed
    public static InspectorController inspectorController() {
        Class CLASS = Matcap.class;

        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext serializationContext) {
                return CLASS.getSimpleName();
            }

            @Override
            public boolean match(String name, SerializationContext serializationContext) {
                // Both names pass through NameNormalizer before comparing, so the match ignores
                // whatever differences that normalization removes from the fully qualified class
                // name.
                if (NameNormalizer.normalize(CLASS.getName()).equals(NameNormalizer.normalize(name))) {
                    return true;
                }

                return false;
            }

            @Override
            public Object newInstance(SerializationContext serializationContext) {
                return new Matcap((Engine) null);
            }

            @Override
            public Object restore(Variable var, SerializationContext serializationContext) {
                if (var.type == Variable.Type.Matcap) {
                    if (var.str_value != null && !var.str_value.isEmpty()) {
                        Matcap restored = Matcap.fromJson(var.str_value);
                        // A null parse result is returned as is, giving the same outcome as the
                        // serialization handler's restore.
                        return restored;
                    }
                }
                return null;
            }

            @Override
            public Variable save(String name, Object value, SerializationContext serializationContext) {
                Matcap castValue = (Matcap) value;
                if (castValue != null) {
                    return new Variable(name, castValue.toJson(), Variable.Type.Matcap);
                }
                return new Variable(name, "", Variable.Type.Matcap);
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }

    public Texture getTexture() {
        // When DefaultTextures returns null for textureFile, the method returns null rather than
        // throwing.
        Texture2 texture2 = DefaultTextures.get(textureFile);
        if (texture2 != null) {
            return texture2.getTexture();
        }
        return null;
    }

    public String getTextureFile() {
        return textureFile;
    }

    public void setTextureFile(String textureFile) {
        this.textureFile = textureFile;
    }

    public String toJson() {
        // Uses the same AssetLoader as fromJson, so this output can be parsed back; both handlers
        // store it as the Variable's string.
        return AssetLoader.getInstance().toJson(this);
    }
}
