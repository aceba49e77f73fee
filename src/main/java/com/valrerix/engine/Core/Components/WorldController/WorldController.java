/*
 * Keeps the world that is in place, plus a pending world that the load methods fill and
 * loadScheduledWorld later puts in place. Each load first opens the engine-side WorldController's
 * load report. loadReported closes it when the load fails, and loadScheduledWorld closes it when a
 * world is put in place. The background loads fill the pending slot from a new thread through
 * synchronized setters. Saves serialize the world to JSON through Core.classExporter, and two of
 * the three save methods read the file back to check it, showing a Toast when the check fails. A
 * static dictionary gives scripts entries for loading a world, finding an object and reading or
 * setting light settings.
 */
package com.valrerix.engine.Core.Components.WorldController;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.CameraControllers;
import com.valrerix.engine.Core.Components.Application.Application;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WorldController {
    /**
     * The world in place. loadScheduledWorld copies it into the engine WorldController's
     * loadedWorld, and unloadWorld, destroy and onSwapProject clear both.
     */
    public World loadedScene = null;
    /**
     * Nothing in this class sets it. When it is present, loadScheduledWorld also runs onSceneLoad
     * on it with true, and destroy and onSwapProject garbage it.
     */
    public World editorScene = null;
    /**
     * The pending world. Loads write it, and takeWorldToLoad reads it and sets it back to null.
     */
    public World worldToLoad = null;
    /**
     * After a pending world is put in place, each non-null entry gets onWorldChange. destroy
     * empties the list.
     */
    public List<PublicCallbacks> callbacksList = new LinkedList<>();
    private boolean loadANull;

    /**
     * Saves to the world's own file and to the editor copy.
     */
    public boolean saveWorld(Context context) {
        return saveWorld(true, true, context);
    }

    /**
     * Returns false for a null context, and also when there is no loaded world or it has no folder
     * or file name. It returns true only when every write that was asked for passes its check.
     */
    public boolean saveWorld(Boolean saveFile, Boolean saveEditor, Context context) {
        if (context == null) {
            return false;
        }
        try {
            if (loadedScene != null && loadedScene.folder != null && loadedScene.fileName != null) {
                boolean saveFileOk = true;

                // The world is serialized once, so both targets get the same text.
                String json = loadedScene.serialize(context).toString();

                if (saveFile) {
                    Core.classExporter.exportJson(loadedScene.folder, loadedScene.fileName, json, context);

                    /*SAVE TEST*/
                    World testScene = World.deserialize(Core.classExporter.loadJson(loadedScene.folder, loadedScene.fileName, context));

                    // The check only compares top-level child counts. A world with 5 children that
                    // reloads with 5 passes, whatever they contain, and a reload that gives null
                    // fails.
                    saveFileOk = testScene != null && testScene.getChildren().size() == loadedScene.getChildren().size();
                    /*END*/
                }

                boolean editorSaveOk = true;
                if (saveEditor) {
                    // The editor copy always goes to _EDITOR/currentScene.scn, whatever the
                    // world's own path is.
                    Core.classExporter.exportJson("_EDITOR", "currentScene.scn", json, context);

                    /*SAVE TEST*/
                    World testScene = World.deserialize(Core.classExporter.loadJson("_EDITOR", "currentScene.scn", context));
                    editorSaveOk = testScene != null && testScene.getChildren().size() == loadedScene.getChildren().size();
                    /*END*/
                }


                // A target that was skipped keeps its flag true, so saveWorld(false, false,
                // context) returns true without writing anything.
                if (saveFileOk && editorSaveOk) {
                    return true;

                } else {

                    // Toast.makeText throws on a thread that has no Looper. Catching it here means
                    // the method still returns false instead of jumping to the outer catch.
                    try {

                        Toast.makeText(context, new MLString(
                                "Save failed integrity check",
                                "O salvamento não passou no check de integridade"
                        ).toString(), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                }


            }

        } catch (Exception e) {
            // An exception from serializing, exporting or reading back ends in false, with no
            // Toast.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The world only takes effect at the next loadScheduledWorld. When saveFile is true, the world
     * keeps its folder and name, which saveWorld needs before it will write.
     */
    public boolean loadWorld(String file, boolean saveFile, Context context) {
        com.valrerix.engine.Engines.Engine.World.WorldController.startLoad(file);
        worldToLoad = loadReported(null, file, saveFile, context);
        return worldToLoad != null;
    }

    public boolean loadWorld(String folder, String file, boolean saveFile, Context context) {
        // The report key is folder and file joined exactly as given.
        com.valrerix.engine.Engines.Engine.World.WorldController.startLoad(folder + file);
        worldToLoad = loadReported(folder, file, saveFile, context);
        return worldToLoad != null;
    }

    /**
     * Returns at once. A failed load sets the pending world to null, which drops any world that
     * was pending before.
     */
    public void backgroundLoadWorld(String file, boolean saveFile, Context context) {
        com.valrerix.engine.Engines.Engine.World.WorldController.startLoad(file);
        new Thread(new Runnable() {
            @Override
            public void run() {
                setWorldToLoad(loadReported(null, file, saveFile, context));
            }
        }).start();
    }

    public void backgroundLoadWorld(String folder, String file, boolean saveFile, Context context) {
        com.valrerix.engine.Engines.Engine.World.WorldController.startLoad(folder + file);
        new Thread(new Runnable() {
            @Override
            public void run() {
                setWorldToLoad(loadReported(folder, file, saveFile, context));
            }
        }).start();
    }

    /**
     * Loads on a background thread like backgroundLoadWorld. When the file does not load, the
     * listener gives the world to use instead.
     */
    public void loadWorldAsync(String folder, String file, boolean saveFile, com.valrerix.engine.Engines.Engine.World.WorldController.LoadListener listener) {
        // The context is read from Core on the calling thread, before the worker starts.
        Context context = Core.getContext();
        com.valrerix.engine.Engines.Engine.World.WorldController.startLoad(folder + file);
        new Thread(new Runnable() {
            @Override
            public void run() {
                World world = loadReported(folder, file, saveFile, context);
                // The listener is asked only when the load fails. If it also gives null, the
                // pending slot is cleared.
                if (world == null && listener != null) {
                    world = listener.onFailed();
                }
                setWorldToLoad(world);
            }
        }).start();
    }

    /**
     * Synchronized together with takeWorldToLoad, so a worker's write cannot land between the read
     * and the clear.
     */
    private synchronized void setWorldToLoad(World world) {
        worldToLoad = world;
    }

    /**
     * Because it reads and clears in one step, each pending world is put in place at most once.
     */
    private synchronized World takeWorldToLoad() {
        World world = worldToLoad;
        worldToLoad = null;
        return world;
    }

    /**
     * loadWorldStatic (of the path file when folder is null) for a world to put in place: the
     * scheduling methods start the engine WorldController's load report, which loadScheduledWorld
     * ends; a world that doesn't load ends it here.
     */
    private static World loadReported(String folder, String file, boolean saveFile, Context context) {
        World world = null;
        try {
            world = folder != null ? loadWorldStatic(folder, file, saveFile, context, false) : loadWorldStatic(file, saveFile, context, false);
        } finally {
            // The finally block closes the report even when loadWorldStatic throws something other
            // than JsonSyntaxException. The exception still propagates to the caller or ends the
            // worker thread.
            if (world == null) com.valrerix.engine.Engines.Engine.World.WorldController.endLoad();
        }
        return world;
    }

    /* STATICs */

    public static boolean saveWorldByPassTest(World scene, String folder, String fileName, Context context, boolean inRoot) {
        // Does no read-back. Success is whatever the export returns. A null serialization also
        // counts as failure and shows the same Toast.
        if (context == null) {
            return false;
        }

        try {
            if (scene != null) {
                boolean saveFileOk = false;

                JsonElement element = scene.serialize(context);
                if (element != null) {
                    String json = element.toString();
                    // inRoot picks the root-based export instead of the normal one.
                    saveFileOk = !inRoot ? Core.classExporter.exportJson(folder, fileName, json, context) : Core.classExporter.exportJsonToRoot(folder, fileName, json, context);
                }

                if (saveFileOk) {
                    return true;

                } else {

                    try {

                        Toast.makeText(context, new MLString(
                                "Save failed integrity check",
                                "O salvamento não passou no check de integridade"
                        ).toString(), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean saveWorldStatic(World scene, String folder, String fileName, Context context, boolean inRoot) {
        if (context == null) {
            return false;
        }

        try {
            if (scene != null) {
                // Starts false, so a reload that gives null fails the check.
                boolean rightSave = false;

                String json = scene.serialize(context).toString();

                if (!inRoot) {
                    Core.classExporter.exportJson(folder, fileName, json, context);
                } else {
                    Core.classExporter.exportJsonToRoot(folder, fileName, json, context);
                }

                /*SAVE TEST*/
                World test = !inRoot ? World.deserialize(Core.classExporter.loadJson(folder, fileName, context)) : World.deserialize(Core.classExporter.loadJsonFromRoot(folder, fileName, context));
                if (test != null) {
                    rightSave = true;

                    // Needs the same child count and the same names in order. Saved [A, B]
                    // reloaded as [A, B] passes, while [A, C] or a different count fails.
                    if (test.getChildren().size() == scene.getChildren().size()) {

                        for (int f = 0; f < test.getChildren().size(); f++) {
                            if (!test.getChildren().get(f).transform.name.equals(scene.getChildren().get(f).transform.name)) {
                                rightSave = false;
                            }
                        }

                    } else {
                        rightSave = false;
                    }

                }
                /*END*/


                if (rightSave) {
                    return true;

                } else {

                    try {

                        Toast.makeText(context, new MLString(
                                "Save failed integrity check",
                                "O salvamento não passou no check de integridade"
                        ).toString(), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Splits a single path into folder and name. When the two parts come back equal, the folder is
     * taken as empty.
     */
    public static World loadWorldStatic(String file, boolean saveFile, Context context, boolean inRoot) {
        String folder = StringUtils.getFileFolder(file);
        String name = StringUtils.getFileName(file);

        if (folder.equals(name))
            folder = "";

        return loadWorldStatic(folder, name, saveFile, context, inRoot);
    }

    /**
     * A null result shows a short "Failed to load world" Toast and returns null. A
     * JsonSyntaxException returns null with no Toast, and other exceptions reach the caller. When
     * saveFile is false, this method does not set folder and fileName.
     */
    public static World loadWorldStatic(String folder, String fileName, boolean saveFile, Context context, boolean inRoot) {

        try {
            World scene = !inRoot ? World.deserialize(Core.classExporter.loadJson(folder, fileName, context)) : World.deserialize(Core.classExporter.loadJsonFromRoot(folder, fileName, context));

            if (scene != null) {

                if (saveFile) {
                    scene.folder = folder;
                    scene.fileName = fileName;
                }

                return scene;

            } else {
                try {
                    Toast.makeText(context, "Failed to load world", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Does nothing when no world is pending. The order matters: carried objects are collected
     * before the old world is unloaded, and the report is closed once the new world is mirrored to
     * the engine.
     */
    public void loadScheduledWorld(Engine engine, Context context) {
        try {
            World world = takeWorldToLoad();
            if (world != null) {

                // Collected before unloadWorld, because after it loadedScene is null and this list
                // would come back empty.
                List<GameObject> dontDestroy = getDontDetroyObjects();

                unloadWorld(engine, context);

                loadedScene = world;
                com.valrerix.engine.Engines.Engine.World.WorldController.loadedWorld = loadedScene;
                com.valrerix.engine.Engines.Engine.World.WorldController.endLoad();

                // Carried objects join the new world only while the game is running. Otherwise
                // they stay with the old world.
                if (Core.gameController.gameRunning)
                    loadedScene.children.addAll(dontDestroy);

                // The loaded world gets false and the editor world gets true. CameraControllers is
                // notified only when there is an editor world.
                loadedScene.onSceneLoad(context, false);
                if (editorScene != null) {
                    editorScene.onSceneLoad(context, true);
                    CameraControllers.onSceneLoad();
                }

                // The flag is cleared before CreateSimpleScene, so the example scene is built only
                // once.
                if (loadedScene.createExampleWhenOpen) {
                    loadedScene.createExampleWhenOpen = false;
                    loadedScene.CreateSimpleScene(context);
                }

                if (Application.sceneViewIntarfaceApp != null) {
                    Application.sceneViewIntarfaceApp.setScene(loadedScene);
                }

                // Listeners run last, so they see the new loadedScene and its finished setup.
                for (PublicCallbacks call : callbacksList) {
                    if (call != null)
                        call.onWorldChange();
                }
            }

        } catch (Exception e) {
            // An exception skips every step after the one that threw. For example, listeners are
            // not told if onSceneLoad throws.
            e.printStackTrace();
        }
    }

    /**
     * Garbages the current world and clears both references. System.gc only asks for a collection.
     */
    public void unloadWorld(Engine engine, Context context) {
        if (loadedScene != null) {
            loadedScene.TurnGarbage(engine, context);
        }

        loadedScene = null;
        com.valrerix.engine.Engines.Engine.World.WorldController.loadedWorld = null;

        System.gc();
    }

    /**
     * Keeps top-level children that are non-null, not garbage and marked dontDestroyOnLoad. With
     * no loaded world it returns an empty list.
     */
    public List<GameObject> getDontDetroyObjects() {
        List<GameObject> list = new LinkedList<>();
        if (loadedScene != null) {
            for (GameObject object : loadedScene.getChildren()) {
                if (object != null)
                    if (!object.isGarbage())
                        if (object.dontDestroyOnLoad) {
                            list.add(object);
                        }
            }
        }
        return list;
    }

    /* Interprete  */
    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        // Script call with one argument and a Boolean result. Null or empty input logs an error
        // and returns null, not a Boolean.
        list.add(new CD(new Caller("loadWorld()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if (callerPL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: LoadWorld() was called with the 1 variable null");
                    return null;
                }

                if (callerPL.getVariables().get(0).str_value == null) {
                    Core.console.LogError("NS Error: LoadWorld() was called with the 1 variable null");
                    return null;
                }

                if (callerPL.getVariables().get(0).str_value.equals("")) {
                    Core.console.LogError("NS Error: LoadWorld() was called with the 1 variable empty");
                    return null;
                }

                if (callerPL.getVariables().get(0).type == Variable.Type.File) {
                    // Loads synchronously without saveFile and ignores the result, so true comes
                    // back even when the file failed to load.
                    Core.worldController.loadWorld(callerPL.getVariables().get(0).str_value, false, callerPL.getContext());
                    return new Variable("_NV", true);
                } else {
                    Core.console.LogError("NS Error: LoadWorld() needs a file variable");
                    return new Variable("_NV", false);
                }
            }
        }, 1, Variable.Type.Boolean)));

        list.add(new CD(new Caller("findObject()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                // Bad input returns this unnamed GameObject variable, and so does any failure
                // below.
                Variable returnVar = new Variable("", Variable.Type.GameObject);

                if (callerPL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: FindGameObject() was called with the 1 variable null");
                    return returnVar;
                }

                if (callerPL.getVariables().get(0).str_value == null) {
                    Core.console.LogError("NS Error: FindGameObject() was called with the 1 variable null");
                    return returnVar;
                }

                if (callerPL.getVariables().get(0).str_value.equals("")) {
                    Core.console.LogError("NS Error: FindGameObject() was called with the 1 variable empty");
                    return returnVar;
                }

                // An exception during the search, such as one thrown when there is no loaded
                // world, is caught and falls through to the unnamed variable.
                if (callerPL.getVariables().get(0).type == Variable.Type.String) {

                    try{

                        GameObject n = Core.worldController.loadedScene.findGameObjectWithName(callerPL.getVariables().get(0).str_value);
                        return new Variable("_NV", n);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else {
                    Core.console.LogError("NS Error: FindGameObject() needs a string variable");
                    return returnVar;
                }

                 return returnVar;
            }
        }, 1, Variable.Type.GameObject)));

        // A property on the loaded world. get wraps its light settings, and set replaces them.
        list.add(new CD("lightSettings", Variable.Type.WorldLightSettings, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable variable) {
                return new Variable("", Core.worldController.loadedScene.getLigthSettings());
            }

            @Override
            public void set(ObjectScripts scripts, Variable providingVariable, Variable newVariable) {
                // Rejects a null variable, a variable of the wrong type, or one whose light
                // settings are null. The world keeps its current settings.
                if (newVariable == null || newVariable.type != Variable.Type.WorldLightSettings || newVariable.ligthSettings_value == null) {
                    Core.console.LogError("NS Error: " + "setting null value to lightSettings on a World is not allowed");
                    return;
                }

                Core.worldController.loadedScene.setLigthSettings(newVariable.ligthSettings_value);
            }
        }));

        // Built once, with entries in the order they were added.
        dictionary = list.toArray(new CD[list.size()]);
    }

    /**
     * Garbages all three worlds, clears every reference and closes any open load report. Unlike
     * onSwapProject, it also empties the listener list and asks for a collection.
     */
    public void destroy(Engine engine, Context context) {
        if (loadedScene != null) {
            loadedScene.TurnGarbage(engine, context);
        }

        if (worldToLoad != null) {
            worldToLoad.TurnGarbage(engine, context);
        }

        if (editorScene != null) {
            editorScene.TurnGarbage(engine, context);
        }

        loadedScene = null;
        editorScene = null;
        worldToLoad = null;
        com.valrerix.engine.Engines.Engine.World.WorldController.loadedWorld = null;
        com.valrerix.engine.Engines.Engine.World.WorldController.endLoad();
        callbacksList.clear();

        System.gc();
    }

    public void onSwapProject(Engine engine, Context context) {
        if (loadedScene != null) {
            loadedScene.TurnGarbage(engine, context);
        }

        if (worldToLoad != null) {
            worldToLoad.TurnGarbage(engine, context);
        }

        if (editorScene != null) {
            // Its objects run as the engine's ghosts: they leave with it.
            Engine.removeGhosts(editorScene.getChildren());
            editorScene.TurnGarbage(engine, context);
        }

        loadedScene = null;
        editorScene = null;
        worldToLoad = null;
        com.valrerix.engine.Engines.Engine.World.WorldController.loadedWorld = null;
        // Closes a load report that a pending or in-progress load may have left open.
        com.valrerix.engine.Engines.Engine.World.WorldController.endLoad();
    }

}
