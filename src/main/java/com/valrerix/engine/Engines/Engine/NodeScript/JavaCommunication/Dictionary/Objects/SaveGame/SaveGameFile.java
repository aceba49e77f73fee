/*
 * Keeps save data as seven key/value lists, one per value type: String, float, int, Vector3,
 * Vector2, Quaternion and ColorINT. Each type has four members: save, delete, search and a list
 * getter. save and delete both find their entry through search, and every access reaches a list
 * only through its getter, which creates the list when it is null. Lists are separate per type, so
 * one key can hold a String and an int at once without any clash.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.SaveGame;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Java serialization of an instance also needs every pair type, and every value type they hold, to
 * be Serializable. If one is not, writing fails with NotSerializableException.
 */
public class SaveGameFile implements Serializable {
    /**
     * Any of these lists may be null, e.g. after Gson reads data that lacks it. Go through the
     * getXList() accessors, which create an empty list on demand.
     */
    @Expose
    public List<StringPair> stringList;
    @Expose
    public List<FloatPair> floatList;
    @Expose
    public List<IntPair> intList;
    @Expose
    public List<Vector3Pair> vector3List;
    @Expose
    public List<Vector2Pair> vector2List;
    @Expose
    public List<QuaternionPair> quaternionList;
    @Expose
    public List<ColorPair> colorList;

    /**
     * Empties all seven lists, creating any that were null.
     */
    public void clear() {
        // Going through the getters means a loaded file with null lists comes out of clear()
        // holding seven empty, non-null lists.
        getStringList().clear();
        getFloatList().clear();
        getIntList().clear();
        getVector3List().clear();
        getVector2List().clear();
        getQuaternionList().clear();
        getColorList().clear();
    }

    //String
    public void save(String key, String value) {
        // Works as an upsert: an existing key keeps its position and takes the new value. As long
        // as only save() adds entries, each key appears at most once per list.
        StringPair searched = searchString(key);
        if (searched != null) {
            searched.setValue(value);
        } else {
            // New keys are appended, so list order follows the order in which keys were first
            // saved.
            getStringList().add(new StringPair(key, value));
        }
    }

    public void deleteString(String key) {
        // Does nothing when the key is absent.
        StringPair searched = searchString(key);
        if (searched != null) {
            // The search and this removal each scan the list, so deleting costs two linear passes.
            getStringList().remove(searched);
        }
    }

    /**
     * Scans the list linearly and returns the first pair whose stored key equals the argument.
     */
    public StringPair searchString(String key) {
        for (StringPair stringPair : getStringList()) {
            // A null key argument matches nothing, because equals(null) is false, so search
            // returns null and save appends a pair under a null key.
            if (stringPair.getKey().equals(key)) {
                return stringPair;
            }
        }
        // Null is the only signal for a missing key; save and delete both branch on it.
        return null;
    }

    /**
     * Created lazily, so a file loaded without this list still works. The same holds for every
     * list getter below.
     */
    public List<StringPair> getStringList() {
        if (stringList == null) {
            // A LinkedList gives cheap appends, but every lookup by key is a linear scan.
            stringList = new LinkedList<>();
        }
        return stringList;
    }

    //Float
    public void save(String key, float value) {
        // Follows the same upsert rule as the String save(), applied to this type's own list.
        FloatPair searched = searchFloat(key);
        if (searched != null) {
            searched.setValue(value);
        } else {
            getFloatList().add(new FloatPair(key, value));
        }
    }

    public void deleteFloat(String key) {
        FloatPair searched = searchFloat(key);
        if (searched != null) {
            getFloatList().remove(searched);
        }
    }

    /**
     * Same first-match scan as searchString, over the float list only.
     */
    public FloatPair searchFloat(String key) {
        for (FloatPair floatPair : getFloatList()) {
            if (floatPair.getKey().equals(key)) {
                return floatPair;
            }
        }
        return null;
    }

    public List<FloatPair> getFloatList() {
        if (floatList == null) {
            floatList = new LinkedList<>();
        }
        return floatList;
    }

    //Int
    public void save(String key, int value) {
        // Overloading picks the list. save("hp", 5) binds to this int version, while save("hp",
        // 5f) binds to the float version. That stores a second, separate "hp" entry, not an update
        // of the first.
        IntPair searched = searchInt(key);
        if (searched != null) {
            searched.setValue(value);
        } else {
            getIntList().add(new IntPair(key, value));
        }
    }

    /**
     * Removes only from the int list; a float or String under the same key stays.
     */
    public void deleteInt(String key) {
        IntPair searched = searchInt(key);
        if (searched != null) {
            getIntList().remove(searched);
        }
    }

    public IntPair searchInt(String key) {
        for (IntPair intPair : getIntList()) {
            if (intPair.getKey().equals(key)) {
                return intPair;
            }
        }
        return null;
    }

    public List<IntPair> getIntList() {
        if (intList == null) {
            intList = new LinkedList<>();
        }
        return intList;
    }

    //Vector3
    public void save(String key, Vector3 value) {
        // An existing Vector3 entry has its value replaced through setValue; the pair object and
        // its position in the list stay the same.
        Vector3Pair searched = searchVector3(key);
        if (searched != null) {
            searched.setValue(value);
        } else {
            getVector3List().add(new Vector3Pair(key, value));
        }
    }

    public void deleteVector3(String key) {
        Vector3Pair searched = searchVector3(key);
        if (searched != null) {
            getVector3List().remove(searched);
        }
    }

    /**
     * Returns the pair itself, so a caller that changes it changes the saved data directly.
     */
    public Vector3Pair searchVector3(String key) {
        for (Vector3Pair vector3Pair : getVector3List()) {
            if (vector3Pair.getKey().equals(key)) {
                return vector3Pair;
            }
        }
        return null;
    }

    public List<Vector3Pair> getVector3List() {
        if (vector3List == null) {
            vector3List = new LinkedList<>();
        }
        return vector3List;
    }

    //Vector2
    public void save(String key, Vector2 value) {
        // Vector2 entries follow the same upsert as every other type.
        Vector2Pair searched = searchVector2(key);
        if (searched != null) {
            searched.setValue(value);
        } else {
            getVector2List().add(new Vector2Pair(key, value));
        }
    }

    public void deleteVector2(String key) {
        Vector2Pair searched = searchVector2(key);
        if (searched != null) {
            getVector2List().remove(searched);
        }
    }

    public Vector2Pair searchVector2(String key) {
        for (Vector2Pair vector2Pair : getVector2List()) {
            if (vector2Pair.getKey().equals(key)) {
                return vector2Pair;
            }
        }
        return null;
    }

    public List<Vector2Pair> getVector2List() {
        if (vector2List == null) {
            vector2List = new LinkedList<>();
        }
        return vector2List;
    }

    //Quaternion
    public void save(String key, Quaternion value) {
        // Quaternion values are stored under the same key rules; only this type's list is
        // searched.
        QuaternionPair searched = searchQuaternion(key);
        if (searched != null) {
            searched.setValue(value);
        } else {
            getQuaternionList().add(new QuaternionPair(key, value));
        }
    }

    public void deleteQuaternion(String key) {
        QuaternionPair searched = searchQuaternion(key);
        if (searched != null) {
            getQuaternionList().remove(searched);
        }
    }

    /**
     * First match wins; an entry that duplicates a key, from data read in, is never reached by
     * search.
     */
    public QuaternionPair searchQuaternion(String key) {
        for (QuaternionPair quaternionPair : getQuaternionList()) {
            if (quaternionPair.getKey().equals(key)) {
                return quaternionPair;
            }
        }
        return null;
    }

    public List<QuaternionPair> getQuaternionList() {
        if (quaternionList == null) {
            quaternionList = new LinkedList<>();
        }
        return quaternionList;
    }

    //ColorINT
    public void save(String key, ColorINT value) {
        // The color list uses the ColorPair type, while its methods are named Color rather than
        // ColorINT.
        ColorPair searched = searchColor(key);
        if (searched != null) {
            searched.setValue(value);
        } else {
            getColorList().add(new ColorPair(key, value));
        }
    }

    public void deleteColor(String key) {
        ColorPair searched = searchColor(key);
        if (searched != null) {
            getColorList().remove(searched);
        }
    }

    /**
     * Like every search method here, a miss returns null instead of throwing.
     */
    public ColorPair searchColor(String key) {
        for (ColorPair colorPair : getColorList()) {
            if (colorPair.getKey().equals(key)) {
                return colorPair;
            }
        }
        return null;
    }

    /**
     * Last lazy getter. clear() relies on it, like every other getter, to turn a null list into an
     * empty one.
     */
    public List<ColorPair> getColorList() {
        if (colorList == null) {
            colorList = new LinkedList<>();
        }
        return colorList;
    }
}
