/*
 * Gives scripts a persistent key/value save store for strings, floats, ints, 2D and 3D vectors,
 * quaternions and colors. The store is one static SaveGameFile, read from the JSON file SGF.config
 * through Core.classExporter on first use and written back in full after each change.
 * initInterpreteList fills dictionary with CD entries, each wrapping a named Caller callback with
 * its argument count and result type, and then rebuilds constructors. Every callback first needs a
 * parent on the CallerPL and takes a String key from argument 0. It then calls load so the cache
 * exists, acts on getSaveGameFile(), and for writes and deletes calls save.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.SaveGame;

import android.content.Context;

import com.google.gson.Gson;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is static, so every script that calls these functions shares one cached save file and
 * one pair of lookup tables.
 */
public class SaveGame {

    /**
     * In-memory copy of the save file; null means it was never loaded or was dropped by destroy,
     * and load reads from disk only while it is null.
     */
    private static SaveGameFile saveGameFile = null;

    /**
     * Load save game file
     */
    public static void load(Context context) {
        //Load Save game file (SGF)
        if (saveGameFile == null) {
            // Reading happens only while the cache is empty, so later calls reuse the in-memory
            // copy; if Gson yields null for the stored text, the field stays null and
            // getSaveGameFile later replaces it with an empty SaveGameFile.
            String json = Core.classExporter.loadJson("_EDITOR", "SGF.config", context);
            saveGameFile = new Gson().fromJson(json, SaveGameFile.class);
        }
    }

    /**
     * Serializes whatever getSaveGameFile returns, so calling save before any load writes a new
     * empty file over the stored one instead of failing; this is why every mutating callback calls
     * load first.
     */
    public static void save(Context context) {
        //Write Save game file (SGF)
        String json = Core.classExporter.getBuilder().toJson(getSaveGameFile());
        // The folder and file name must match the ones in load, or saved data would never be read
        // back.
        Core.classExporter.exportJson("_EDITOR", "SGF.config", json, context);
    }

    /**
     * Lazily creates an empty file so callers never get null; once this has run, load no longer
     * reads from disk until destroy clears the field again.
     */
    public static SaveGameFile getSaveGameFile() {
        if (saveGameFile == null) {
            saveGameFile = new SaveGameFile();
        }
        return saveGameFile;
    }

    /**
     * Drops the cache only, without writing; changes already passed to save stay on disk, and the
     * next load rereads them.
     */
    public static void destroy() {
        saveGameFile = null;
    }

    /**
     * Function table seen by scripts, null until initInterpreteList runs; each run replaces it
     * with a new array.
     */
    public static CD[] dictionary = null;

    public static void initInterpreteList() {
        List<CD> cds = new ArrayList<>();

        // saveString(key, value) stores a String under key and rewrites the file; the Caller is
        // registered with 2 arguments and a Boolean result.
        cds.add(new CD(new Caller("saveString()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    // Defaults used when an argument is null or of the wrong type: a bad key
                    // leaves key empty so nothing is stored, and a bad value stores the empty
                    // string.
                    String key = "";
                    String str = "";
                    // A null slot is skipped without logging, which leaves the default in place;
                    // only a non-null argument of another type logs an error.
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling saveString() needs String/String variables");
                        }
                    }

                    // The second argument is read the same way and is checked even when the first
                    // one was rejected.
                    if (caller.getVariables().get(1) != null) {
                        if (caller.getVariables().get(1).type == Variable.Type.String) {
                            str = caller.getVariables().get(1).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling saveString() needs String/String variables");
                        }
                    }

                    // A null or empty key skips both the store and the write, yet the call still
                    // returns true below, because only the parent check decides the result.
                    if (key != null && !key.isEmpty()) {
                        // load must come before getSaveGameFile, otherwise a first call would
                        // build an empty file and save would overwrite the stored data with it.
                        load(caller.getContext());

                        getSaveGameFile().save(key, str);

                        // The whole file is rewritten after this single change, so disk and cache
                        // agree when the call returns.
                        save(caller.getContext());
                    }

                    // true only means a parent existed, not that a value was stored.
                    return new Variable("", true);

                }

                // Without a parent nothing is read, stored or written.
                return new Variable("", false);
            }
        }, 2, Variable.Type.Boolean)));

        // loadString(key) returns the stored String, or the empty string when there is no parent,
        // the key is empty or invalid, or no entry exists, so a missing key and a stored empty
        // string look the same to the script.
        cds.add(new CD(new Caller("loadString()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling loadString() needs String variable");
                        }
                    }

                    if (key != null && !key.isEmpty()) {

                        load(caller.getContext());

                        // searchString yields null when no string entry has this key, which falls
                        // through to the empty-string result.
                        StringPair stringPair = getSaveGameFile().searchString(key);
                        if (stringPair != null) {
                            //found!

                            String str = stringPair.getValue();

                            // A stored null value is also turned into the empty string, so this
                            // function never hands a null String to the script.
                            if (str == null) {
                                return new Variable("", "");
                            } else {
                                return new Variable("", str);
                            }
                        }

                    }
                }

                // Shared fallback for every failure path above; no error is logged for a missing
                // entry.
                return new Variable("", "");
            }
        }, 1, Variable.Type.String)));

        // deleteString(key) removes the string entry and rewrites the file; unlike the save
        // functions it returns true only when a non-empty key was given.
        cds.add(new CD(new Caller("deleteString()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling deleteString() needs String variable");
                        }
                    }

                    // An empty or invalid key skips load, delete and save altogether and returns
                    // false.
                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        getSaveGameFile().deleteString(key);

                        // save runs whatever deleteString did, so the file is rewritten even when
                        // the key was absent.
                        save(caller.getContext());

                        return new Variable("", true);
                    }
                }

                // Reached with no parent or with an unusable key.
                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        // saveFloat(key, value) follows the same flow as saveString but expects a Float as the
        // second argument.
        cds.add(new CD(new Caller("saveFloat()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    // Example: saveFloat("hp", x) where x is an Int logs an error, and with a
                    // valid key it stores 0.0 under "hp", because this default is never replaced.
                    float str = 0;
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling saveString() needs String/String variables");
                        }
                    }

                    if (caller.getVariables().get(1) != null) {
                        // Only an exact Float type is accepted; no conversion from Int or String
                        // is tried.
                        if (caller.getVariables().get(1).type == Variable.Type.Float) {
                            str = caller.getVariables().get(1).float_value;
                        } else {
                            Core.console.LogError("NS Error: Calling saveFloat() needs String/Float variables");
                        }
                    }

                    // As in saveString, an unusable key still ends in a true result.
                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        getSaveGameFile().save(key, str);

                        save(caller.getContext());
                    }

                    return new Variable("", true);
                }

                return new Variable("", false);
            }
        }, 2, Variable.Type.Boolean)));

        // loadFloat(key) returns the stored float, or 0 on no parent, a bad key or a missing
        // entry, so a stored 0 cannot be told apart from absence.
        cds.add(new CD(new Caller("loadFloat()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling loadFloat() needs String variable");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        // searchFloat looks only at float entries; a null pair leads to the 0
                        // fallback.
                        FloatPair floatPair = getSaveGameFile().searchFloat(key);
                        if (floatPair != null) {
                            //found!

                            float str = floatPair.getValue();

                            return new Variable("", str);
                        }

                    }
                }

                // Fallback result, typed Float like the declared result type.
                return new Variable("", 0f);
            }
        }, 1, Variable.Type.Float)));

        // deleteFloat(key) removes the float entry for key, rewrites the file, and returns true
        // only for a non-empty key.
        cds.add(new CD(new Caller("deleteFloat()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling deleteFloat() needs String variable");
                        }
                    }

                    // load runs before the delete so that the deletion acts on the stored data and
                    // not on an empty new cache.
                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        getSaveGameFile().deleteFloat(key);

                        save(caller.getContext());

                        return new Variable("", true);
                    }
                }

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        // saveInt(key, value) is the Int version of saveFloat; a missing or non-Int value stores
        // 0.
        cds.add(new CD(new Caller("saveInt()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    // Default kept when the second argument is null or not an Int.
                    int str = 0;
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling saveString() needs String/String variables");
                        }
                    }

                    if (caller.getVariables().get(1) != null) {
                        if (caller.getVariables().get(1).type == Variable.Type.Int) {
                            str = caller.getVariables().get(1).int_value;
                        } else {
                            Core.console.LogError("NS Error: Calling saveInt() needs String/Int variables");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        getSaveGameFile().save(key, str);

                        save(caller.getContext());
                    }

                    return new Variable("", true);
                }

                return new Variable("", false);
            }
        }, 2, Variable.Type.Boolean)));

        // loadInt(key) looks up int entries only and returns 0 when none matches, when the key is
        // unusable or when there is no parent.
        cds.add(new CD(new Caller("loadInt()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling loadInt() needs String variable");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        // searchInt yields null when no int entry has this key.
                        IntPair intPair = getSaveGameFile().searchInt(key);
                        if (intPair != null) {
                            //found!

                            int str = intPair.getValue();

                            return new Variable("", str);
                        }

                    }
                }

                // Same 0 fallback for every failure path, so absence and a stored 0 look alike.
                return new Variable("", 0);
            }
        }, 1, Variable.Type.Int)));

        // deleteInt(key) removes the int entry, rewrites the file, and returns true only for a
        // non-empty key.
        cds.add(new CD(new Caller("deleteInt()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling deleteInt() needs String variable");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        getSaveGameFile().deleteInt(key);

                        save(caller.getContext());

                        return new Variable("", true);
                    }
                }

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        // saveVector3(key, value) stores a Vector3; with a valid key, a default new Vector3() is
        // saved when the value argument is null or not a Vector3.
        cds.add(new CD(new Caller("saveVector3()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    // Fresh default so that something non-null is always passed to save when the
                    // key is valid.
                    Vector3 str = new Vector3();
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling saveString() needs String/String variables");
                        }
                    }

                    if (caller.getVariables().get(1) != null) {
                        if (caller.getVariables().get(1).type == Variable.Type.Vector3) {
                            // A Vector3 argument whose value is null gets a new Vector3 written
                            // back into the caller's own variable, so the script variable changes
                            // as a side effect before it is saved.
                            if (caller.getVariables().get(1).vector3_value == null) {
                                caller.getVariables().get(1).vector3_value = new Vector3();
                            }

                            // str now points at the argument's own Vector3 object rather than the
                            // default created above.
                            str = caller.getVariables().get(1).vector3_value;
                        } else {
                            Core.console.LogError("NS Error: Calling saveInt() needs String/Int variables");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        getSaveGameFile().save(key, str);

                        save(caller.getContext());
                    }

                    return new Variable("", true);
                }

                return new Variable("", false);
            }
        }, 2, Variable.Type.Boolean)));

        // loadVector3(key) returns the stored Vector3 wrapped in a Variable, or a new Vector3() on
        // no parent, a bad key or a missing entry.
        cds.add(new CD(new Caller("loadVector3()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling loadInt() needs String variable");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        // searchVector3 yields null when no Vector3 entry has this key.
                        Vector3Pair vector3Pair = getSaveGameFile().searchVector3(key);
                        if (vector3Pair != null) {
                            //found!

                            Vector3 str = vector3Pair.getValue();

                            return new Variable("", str);
                        }

                    }
                }

                // Each failure builds a fresh default, so callers never share one fallback object.
                return new Variable("", new Vector3());
            }
        }, 1, Variable.Type.Vector3)));

        // deleteVector3(key) removes the Vector3 entry, rewrites the file, and returns true only
        // for a non-empty key.
        cds.add(new CD(new Caller("deleteVector3()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling deleteInt() needs String variable");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        getSaveGameFile().deleteVector3(key);

                        save(caller.getContext());

                        return new Variable("", true);
                    }
                }

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        // saveVector2(key, value) follows the saveVector3 flow for Vector2, storing a default new
        // Vector2() when the value argument is null or of another type.
        cds.add(new CD(new Caller("saveVector2()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    Vector2 str = new Vector2();
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling saveString() needs String/String variables");
                        }
                    }

                    if (caller.getVariables().get(1) != null) {
                        if (caller.getVariables().get(1).type == Variable.Type.Vector2) {
                            // As with Vector3, a null vector2_value is filled with a new Vector2
                            // inside the caller's variable before it is stored.
                            if (caller.getVariables().get(1).vector2_value == null) {
                                caller.getVariables().get(1).vector2_value = new Vector2();
                            }

                            str = caller.getVariables().get(1).vector2_value;
                        } else {
                            Core.console.LogError("NS Error: Calling saveInt() needs String/Int variables");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        getSaveGameFile().save(key, str);

                        save(caller.getContext());
                    }

                    return new Variable("", true);
                }

                return new Variable("", false);
            }
        }, 2, Variable.Type.Boolean)));

        // loadVector2(key) returns the stored Vector2 for key, found through searchVector2.
        cds.add(new CD(new Caller("loadVector2()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling loadInt() needs String variable");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        Vector2Pair vector2Pair = getSaveGameFile().searchVector2(key);
                        if (vector2Pair != null) {
                            //found!

                            Vector2 str = vector2Pair.getValue();

                            return new Variable("", str);
                        }

                    }
                }

                // Fallback for no parent, an unusable key or no matching Vector2 entry.
                return new Variable("", new Vector2());
            }
        }, 1, Variable.Type.Vector2)));

        // deleteVector2(key) removes the Vector2 entry, rewrites the file, and returns true only
        // for a non-empty key.
        cds.add(new CD(new Caller("deleteVector2()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling deleteInt() needs String variable");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        getSaveGameFile().deleteVector2(key);

                        save(caller.getContext());

                        return new Variable("", true);
                    }
                }

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        // saveQuaternion(key, value) stores a Quaternion under key, with a default new
        // Quaternion() when the value argument is null or of another type.
        cds.add(new CD(new Caller("saveQuaternion()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    Quaternion str = new Quaternion();
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling saveString() needs String/String variables");
                        }
                    }

                    if (caller.getVariables().get(1) != null) {
                        if (caller.getVariables().get(1).type == Variable.Type.Quaternion) {
                            // A null quaternion_value is replaced in the caller's variable itself,
                            // so the script sees a Quaternion there after the call.
                            if (caller.getVariables().get(1).quaternion_value == null) {
                                caller.getVariables().get(1).quaternion_value = new Quaternion();
                            }

                            str = caller.getVariables().get(1).quaternion_value;
                        } else {
                            Core.console.LogError("NS Error: Calling saveInt() needs String/Int variables");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        getSaveGameFile().save(key, str);

                        save(caller.getContext());
                    }

                    return new Variable("", true);
                }

                return new Variable("", false);
            }
        }, 2, Variable.Type.Boolean)));

        // loadQuaternion(key) returns the Quaternion found by searchQuaternion for key.
        cds.add(new CD(new Caller("loadQuaternion()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling loadInt() needs String variable");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        QuaternionPair quaternionPair = getSaveGameFile().searchQuaternion(key);
                        if (quaternionPair != null) {
                            //found!

                            Quaternion str = quaternionPair.getValue();

                            return new Variable("", str);
                        }

                    }
                }

                // Fallback for no parent, an unusable key or no matching entry: a new
                // Quaternion().
                return new Variable("", new Quaternion());
            }
        }, 1, Variable.Type.Quaternion)));

        // deleteQuaternion(key) removes the Quaternion entry, rewrites the file, and returns true
        // only for a non-empty key.
        cds.add(new CD(new Caller("deleteQuaternion()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling deleteInt() needs String variable");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        getSaveGameFile().deleteQuaternion(key);

                        save(caller.getContext());

                        return new Variable("", true);
                    }
                }

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        // saveColor(key, value) stores a ColorINT under key, with a default new ColorINT() when
        // the value argument is null or not a Color.
        cds.add(new CD(new Caller("saveColor()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    ColorINT str = new ColorINT();
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling saveString() needs String/String variables");
                        }
                    }

                    if (caller.getVariables().get(1) != null) {
                        if (caller.getVariables().get(1).type == Variable.Type.Color) {
                            // A null color_value is filled with a new ColorINT in the caller's
                            // variable before saving, as in the vector and quaternion functions.
                            if (caller.getVariables().get(1).color_value == null) {
                                caller.getVariables().get(1).color_value = new ColorINT();
                            }

                            str = caller.getVariables().get(1).color_value;
                        } else {
                            Core.console.LogError("NS Error: Calling saveInt() needs String/Int variables");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        getSaveGameFile().save(key, str);

                        save(caller.getContext());
                    }

                    return new Variable("", true);
                }

                return new Variable("", false);
            }
        }, 2, Variable.Type.Boolean)));

        // loadColor(key) returns the ColorINT found by searchColor for key.
        cds.add(new CD(new Caller("loadColor()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling loadInt() needs String variable");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        ColorPair colorPair = getSaveGameFile().searchColor(key);
                        if (colorPair != null) {
                            //found!

                            ColorINT str = colorPair.getValue();

                            return new Variable("", str);
                        }

                    }
                }

                // Fallback for no parent, an unusable key or no matching entry: a new ColorINT().
                return new Variable("", new ColorINT());
            }
        }, 1, Variable.Type.Color)));

        // deleteColor(key) removes the Color entry, rewrites the file, and returns true only for a
        // non-empty key.
        cds.add(new CD(new Caller("deleteColor()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    String key = "";
                    if (caller.getVariables().get(0) != null) {
                        if (caller.getVariables().get(0).type == Variable.Type.String) {
                            key = caller.getVariables().get(0).str_value;
                        } else {
                            Core.console.LogError("NS Error: Calling deleteInt() needs String variable");
                        }
                    }

                    if (key != null && !key.isEmpty()) {
                        load(caller.getContext());

                        getSaveGameFile().deleteColor(key);

                        save(caller.getContext());

                        return new Variable("", true);
                    }
                }

                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        // deleteAll() takes no arguments and needs only a parent; it empties the file through
        // clear and writes the emptied file, returning true.
        cds.add(new CD(new Caller("deleteAll()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {

                    // load comes first so that clear acts on the loaded cache; save then replaces
                    // the stored file with the emptied one.
                    load(caller.getContext());

                    getSaveGameFile().clear();

                    save(caller.getContext());

                    return new Variable("", true);
                }

                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        // Copies the list into an exactly sized array in registration order, so the entries of
        // dictionary follow the cds.add calls above.
        dictionary = new CD[cds.size()];
        dictionary = cds.toArray(dictionary);

        // Constructors are rebuilt together with the function table, so a single call to
        // initInterpreteList sets up both.
        getConstructors();
    }

    /**
     * Constructor table, null until getConstructors runs; each call replaces it with a new list.
     */
    public static List<CD> constructors = null;

    /**
     * Registers one constructor, SaveGame(), with no arguments and a SaveGame result type.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("SaveGame()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                // Answers only when the parent Variable has type New and returns an unnamed
                // Variable of type SaveGame; the callbacks above read and write the static cache,
                // not any field of this Variable.
                if (caller.getParent() != null && caller.getParent().type == Variable.Type.New) {
                    return new Variable("", Variable.Type.SaveGame);
                }

                // Any other parent, or none at all, gets null instead of a Variable.
                return null;
            }
        }, 0, Variable.Type.SaveGame)));
    }


}
