/*
 * Holds one shader parameter's value for a material, in a deprecated form. It stores the code
 * name, title and type plus whichever of color, texture file, vectors or float that type uses, and
 * each constructor sets type from the value it is given. Fields marked @Expose are the ones Gson
 * includes when exposure filtering is on. The transient texture, loadedTexture and forcedTexConfig
 * fields hold runtime loading state, and shaderEntry links to the parameter description.
 */
package com.valrerix.engine.Engines.Engine.Renders.ShaderV2;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.VOS.Texture.TexConfig;
import com.valrerix.engine.Engines.Engine.VOS.Texture.Texture;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

@Deprecated
public class ShaderEntryMaterial implements Serializable {
    @Expose
    public String codeName;
    @Expose
    public String tittle;
    @Expose
    public ShaderEntry.Type type;
    @Expose
    public ColorINT color;
    @Expose
    public String textureFile;
    @Expose
    public Vector2 vector2;
    @Expose
    public Vector3 vector3;
    @Expose
    public float floatValue;
    public ShaderEntry shaderEntry;

    /**
     * The texture loaded for textureFile, and the file it was loaded from; Material's
     * scheduledChangesTextureEntry loads again when textureFile differs from loadedTexture or
     * loadedTexture is null.
     */
    private transient Texture texture;
    public transient String loadedTexture;
    /**
     * Sampling applied to every texture loaded for this entry, instead of the file's ".config".
     */
    public transient TexConfig forcedTexConfig;

    public ShaderEntryMaterial(String codeName, String tittle) {
        this.codeName = codeName;
        this.tittle = tittle;
        type = ShaderEntry.Type.Notetext;
    }

    public ShaderEntryMaterial(String codeName, String tittle, String textureFile) {
        this.codeName = codeName;
        this.tittle = tittle;
        this.textureFile = textureFile;
        type = ShaderEntry.Type.Texture;
    }

    public ShaderEntryMaterial(String codeName, String tittle, ColorINT color) {
        this.codeName = codeName;
        this.tittle = tittle;
        this.color = color;
        type = ShaderEntry.Type.Color;
    }

    /**
     * A null color yields a fresh default ColorINT on each call without storing it, so edits to
     * the returned object are lost unless it is passed to setColor.
     */
    public ColorINT getColor(){
        return color == null ? new ColorINT() : color;
    }
    public void setColor(ColorINT color){
        this.color = color;
    }

    public ShaderEntryMaterial(String codeName, String tittle, Vector2 vector2) {
        this.codeName = codeName;
        this.tittle = tittle;
        this.vector2 = vector2;
        type = ShaderEntry.Type.Vector2;
    }
    /**
     * Unlike getColor, returns null when no vector was set.
     */
    public Vector2 getVector2(){
        return vector2;
    }
    public void setVector2(Vector2 vector2){
        this.vector2 = vector2;
    }

    public ShaderEntryMaterial(String codeName, String tittle, Vector3 vector3) {
        this.codeName = codeName;
        this.tittle = tittle;
        this.vector3 = vector3;
        type = ShaderEntry.Type.Vector3;
    }
    public Vector3 getVector3(){
        return vector3;
    }
    public void setVector3(Vector3 vector3){
        this.vector3 = vector3;
    }

    public ShaderEntryMaterial(String codeName, String tittle, float floatValue) {
        this.codeName = codeName;
        this.tittle = tittle;
        this.floatValue = floatValue;
        type = ShaderEntry.Type.Float;
    }
    /**
     * Reads 0 for entries not built with a float value.
     */
    public float getFloatValue(){
        return floatValue;
    }
    public void setFloatValue(float floatValue){
        this.floatValue = floatValue;
    }

    public void destroyCache(){

    }

    /**
     * Returns this so it can be chained after a constructor, e.g. new ShaderEntryMaterial(code,
     * title, color).setShaderEntry(entry).
     */
    public ShaderEntryMaterial setShaderEntry(ShaderEntry shaderEntry) {
        this.shaderEntry = shaderEntry;
        return this;
    }

    public Texture getTexture() {
        return texture;
    }

    /**
     * Does not update loadedTexture, so the texture set here and the recorded source file can
     * disagree.
     */
    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    /**
     * Leaves texture and loadedTexture unchanged; the old texture stays until the next scheduled
     * change sees the new file name differ from loadedTexture.
     */
    public void setTextureFile(String textureFile) {
        this.textureFile = textureFile;
    }

    /**
     * Asks for the texture file to be loaded again on the next scheduled change.
     */
    public void reloadIfCan() {
        loadedTexture = null;
    }
}
