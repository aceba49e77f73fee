/*
 * Describes one named shader property whose type selects which value field is meaningful:
 * texturePath, colorValue, vector2Value, vector3Value or floatValue. Notetext carries no value.
 * Each typed constructor sets the matching PropertyType and leaves the other value fields null or
 * 0. The full constructor and clone set every field at once.
 */
package rendering.shaders;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class PropertyValue {
    public String name;
    public String description;
    public PropertyType type;

    public String texturePath = null;
    public ColorINT colorValue = null;
    public Vector2 vector2Value = null;
    public Vector3 vector3Value = null;
    public float floatValue = 0f;

    @Override
    public PropertyValue clone() {
        // Passes the same ColorINT, Vector2 and Vector3 references, so the clone shares those
        // objects with this one, and a change made to one of them shows through both.
        return new PropertyValue(type,
                name,
                description,
                this.texturePath,
                this.colorValue,
                this.vector2Value,
                this.vector3Value,
                this.floatValue);
    }

    public boolean isReadOnly() {
        return false;
    }

    public PropertyValue setEditable(boolean editable) {
        return this;
    }

    public enum PropertyType {
        Texture,
        Color,
        Vector2,
        Vector3,
        Notetext,
        Float;

        /**
         * Builds a new array on every call, in declaration order, so a caller may modify it
         * without affecting other callers.
         */
        public static PropertyType[] allTypes() {
            return new PropertyType[]{Texture, Color, Vector2, Vector3, Notetext, Float};
        }
    }

    public PropertyValue(String name, String description, String texturePathValue) {
        this.name = name;
        this.type = PropertyType.Texture;
        this.description = description;
        this.texturePath = texturePathValue;
    }

    public PropertyValue(String name, String description, ColorINT colorValue) {
        this.name = name;
        this.type = PropertyType.Color;
        this.description = description;
        this.colorValue = colorValue;
    }

    public PropertyValue(String name, String description, Vector2 vector2Value) {
        this.name = name;
        this.type = PropertyType.Vector2;
        this.description = description;
        this.vector2Value = vector2Value;
    }

    public PropertyValue(String name, String description, Vector3 vector3Value) {
        this.name = name;
        this.type = PropertyType.Vector3;
        this.description = description;
        this.vector3Value = vector3Value;
    }

    /**
     * Notetext properties carry only their name and description; no value field is set.
     */
    public PropertyValue(String name, String description) {
        this.name = name;
        this.type = PropertyType.Notetext;
        this.description = description;
    }

    public PropertyValue(String name, String description, float floatValue) {
        this.name = name;
        this.type = PropertyType.Float;
        this.description = description;
        this.floatValue = floatValue;
    }

    /**
     * Sets only the type; every value field keeps its default of null or 0, whatever the type.
     */
    public PropertyValue(PropertyType type, String name, String description) {
        this.type = type;
        this.name = name;
        this.description = description;
    }

    /**
     * Assigns every field as given, with no check that the supplied values match the type.
     */
    public PropertyValue(PropertyType type, String name, String description, String texturePathValue, ColorINT colorValue, Vector2 vector2Value, Vector3 vector3Value, float floatValue) {
        this.type = type;
        this.name = name;
        this.description = description;
        this.texturePath = texturePathValue;
        this.colorValue = colorValue;
        this.vector2Value = vector2Value;
        this.vector3Value = vector3Value;
        this.floatValue = floatValue;
    }
}
