/*
 * Keeps a process-wide typed key/value store backed by one SaveGameFile held in static state. Each
 * accessor calls load() first, which on first use reads the SGF.config asset under a lock and
 * deserializes it, or creates an empty file. Set and remove methods write into per-type maps and
 * raise the dirty flag, and saveIfDirty writes the whole file back only when that flag is set.
 * Vector, colour and quaternion values pass through their type's copy method on the way in and
 * out.
 */
package app.savegame;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.game.Engines.Engine.SaveGame.SaveGameFile;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import storage.AssetLoader;
import context.AppContext;

public class SaveGameStore {

    /**
     * Null until the first load(); this class never resets it afterwards.
     */
    public static SaveGameFile saveGameFile = null;

    /**
     * Guards lazy loading of {@link #saveGameFile}.
     */
    public static final Object lock = new Object();

    /**
     * Set by every change; cleared by {@link #saveIfDirty()}.
     */
    public static final AtomicBoolean dirty = new AtomicBoolean();

    // ------- String -------
    public static void setString(String key, String value) {
        // getStringMap loads the save file on first use, so setters work without an explicit load
        // call.
        getStringMap().put(key, value);
        dirty.set(true);
    }

    public static String getString(String key) {
        return getStringMap().get(key);
    }

    public static void removeString(String key) {
        getStringMap().remove(key);
        dirty.set(true);
    }

    // ------- Int -------
    public static void setInt(String key, int value) {
        getIntMap().put(key, value);
        dirty.set(true);
    }

    public static int getInt(String key) {
        Integer value = getIntMap().get(key);
        // A missing key reads as 0, the same as a stored 0; use getIntMap().containsKey to tell
        // them apart.
        return value != null ? value : 0;
    }

    public static void removeInt(String key) {
        getIntMap().remove(key);
        dirty.set(true);
    }

    // ------- Float -------
    public static void setFloat(String key, float value) {
        getFloatMap().put(key, value);
        dirty.set(true);
    }

    public static float getFloat(String key) {
        Float value = getFloatMap().get(key);
        // A missing key reads as 0F.
        return value != null ? value : 0F;
    }

    public static void removeFloat(String key) {
        getFloatMap().remove(key);
        dirty.set(true);
    }

    // ------- Boolean -------
    public static void setBoolean(String key, boolean value) {
        getBooleanMap().put(key, value);
        dirty.set(true);
    }

    public static boolean getBoolean(String key) {
        Boolean value = getBooleanMap().get(key);
        // A missing key reads as false, the same as a stored false.
        return value != null ? value : false;
    }

    public static void removeBoolean(String key) {
        getBooleanMap().remove(key);
        dirty.set(true);
    }

    // ------- Vector2 -------
    public static void setVector2(String key, Vector2 value) {
        getVector2Map().put(key, Vector2.copy(value));
        dirty.set(true);
    }

    public static Vector2 getVector2(String key) {
        // For a missing key this hands null to Vector2.copy, so the result then depends on that
        // method.
        return Vector2.copy(getVector2Map().get(key));
    }

    public static void removeVector2(String key) {
        getVector2Map().remove(key);
        dirty.set(true);
    }

    // ------- Vector3 -------
    public static void setVector3(String key, Vector3 value) {
        getVector3Map().put(key, Vector3.copy(value));
        dirty.set(true);
    }

    public static Vector3 getVector3(String key) {
        return Vector3.copy(getVector3Map().get(key));
    }

    public static void removeVector3(String key) {
        getVector3Map().remove(key);
        dirty.set(true);
    }

    // ------- Color -------
    public static void setColor(String key, ColorINT value) {
        getColorMap().put(key, ColorINT.copy(value));
        dirty.set(true);
    }

    public static ColorINT getColor(String key) {
        return ColorINT.copy(getColorMap().get(key));
    }

    public static void removeColor(String key) {
        getColorMap().remove(key);
        dirty.set(true);
    }

    // ------- Quaternion -------
    public static void setQuaternion(String key, Quaternion value) {
        getQuaternionMap().put(key, Quaternion.copy(value));
        dirty.set(true);
    }

    public static Quaternion getQuaternion(String key) {
        return Quaternion.copy(getQuaternionMap().get(key));
    }

    public static void removeQuaternion(String key) {
        getQuaternionMap().remove(key);
        dirty.set(true);
    }

    // ------- Maps -------

    public static Map<String, ColorINT> getColorMap() {
        // Returns the live map inside saveGameFile: writing through it changes the save data but
        // does not set dirty, so saveIfDirty will skip that change.
        load();
        return saveGameFile.getColors();
    }

    public static Map<String, Float> getFloatMap() {
        load();
        return saveGameFile.getFloats();
    }

    public static Map<String, Integer> getIntMap() {
        load();
        return saveGameFile.getInts();
    }

    public static Map<String, Quaternion> getQuaternionMap() {
        load();
        return saveGameFile.getQuaternions();
    }

    public static SaveGameFile getSaveGameFile() {
        load();
        return saveGameFile;
    }

    public static Map<String, String> getStringMap() {
        load();
        return saveGameFile.getStrings();
    }

    public static Map<String, Vector2> getVector2Map() {
        load();
        return saveGameFile.getVector2s();
    }

    public static Map<String, Vector3> getVector3Map() {
        load();
        return saveGameFile.getVector3s();
    }

    public static Map<String, Boolean> getBooleanMap() {
        load();
        return saveGameFile.getBooleans();
    }

    // ------- IO -------

    /**
     * Serialize to disk only if {@link #dirty} was set.
     */
    public static void saveIfDirty() {
        // compareAndSet clears the flag atomically before saving, so two concurrent callers cannot
        // both save for the same change; a change made during save() sets the flag again for the
        // next call.
        if (dirty.compareAndSet(true, false)) {
            save();
        }
    }

    public static void flush() {
        // Delegates after making sure the file is loaded; the dirty flag is left as it is.
        load();
        saveGameFile.flush();
    }

    /**
     * Loads SGF.config once; falls back to an empty save file when it is
     * missing, empty or unreadable.
     */
    public static void load() {
        // Checking and assigning inside the same synchronized block keeps two threads from both
        // loading.
        synchronized (lock) {
            if (saveGameFile == null) {
                try {
                    String sgfContext = AssetLoader.readString(AppContext.get(), "SGF.config");
                    if (sgfContext != null && !sgfContext.trim().isEmpty()) {
                        saveGameFile = AssetLoader.serializer().deserialize(sgfContext, SaveGameFile.class);
                    }
                } catch (Exception e) {
                    // Any read or parse failure is printed and swallowed, leaving saveGameFile
                    // null so the fallback below applies.
                    e.printStackTrace();
                }

                // onLoaded runs only on a deserialized file, never on the fresh empty one.
                if (saveGameFile == null) {
                    saveGameFile = new SaveGameFile();
                } else {
                    saveGameFile.onLoaded();
                }
            }
        }
    }

    public static void save() {
        // Serializes the whole file even if one key changed; getSaveGameFile makes a save before
        // any load first load or create the file. dirty is not cleared here.
        AssetLoader.writeString(AppContext.get(), "SGF.config", AssetLoader.serializer().serialize(getSaveGameFile()));
    }
}
