/*
 * Builds editor assets for the loaded scene and searches its object hierarchy. Asset creators
 * construct a Material, HPOPFile or TerrainData, serialize it to JSON through Core.classExporter,
 * and return the path the file was written under. Default names come from counting matching files
 * in a folder and then raising the numeric suffix until checkExistence finds no clash.
 * getWorldMeta supplies the folder next to the scene file where the default materials go. Search
 * helpers walk the loaded scene's top-level objects and their descendants for a component type or
 * a unique GUID. Most methods read the global Core controllers rather than taking them as
 * arguments.
 */
package com.valrerix.engine.Engines.Engine.World;


import android.content.Context;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPOPFile;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.TerrainData;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.engine.Engines.Engine.World.Instantiates.InstantiateObj;
import com.valrerix.engine.Engines.Utils.ListInterator;
import com.valrerix.engine.Engines.Utils.ReturnableInterator;
import com.valrerix.engine.Utils.ProjectFile.PFile;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.util.List;

public class WorldUtils {

    /**
     * Writes a "SelfIlumin/Transparent" material tinted with colorINT into the project's _EDITOR
     * folder and returns its relative path.
     */
    public static String createTransparentAxisMaterial(String fileName, ColorINT colorINT, Context context){
        Material material = new Material();
        material.shaderName = "SelfIlumin/Transparent";
        material.getShadeEntries().add(new ShaderEntryMaterial("u_diffuseColor", "Color", colorINT));

        String path = Core.projectController.getLoadedProjectLocation(context) + "/_EDITOR";
        // Removing the project location plus "/" turns the absolute path into a relative one: with
        // location "/p", "/p/_EDITOR" becomes "_EDITOR", so the result is
        // "_EDITOR/<fileName>.mat".
        path = path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");

        String exported = Core.classExporter.getBuilder().toJson(material);
        Core.classExporter.exportJson(path, fileName + ".mat", exported, context);

        return path + "/" + fileName + ".mat";
    }

    /**
     * Same as createTransparentAxisMaterial, but uses the "SelfIlumin/DIF" shader.
     */
    public static String createAxisMaterial(String fileName, ColorINT colorINT, Context context){
        Material material = new Material();
        material.shaderName = "SelfIlumin/DIF";
        material.getShadeEntries().add(new ShaderEntryMaterial("u_diffuseColor", "Color", colorINT));

        String path = Core.projectController.getLoadedProjectLocation(context) + "/_EDITOR";
        path = path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");

        String exported = Core.classExporter.getBuilder().toJson(material);
        Core.classExporter.exportJson(path, fileName + ".mat", exported, context);

        return path + "/" + fileName + ".mat";
    }

    /**
     * Queues an OBJ import on the loaded scene's toInstantiate list instead of instantiating it
     * now, and does nothing when no scene is loaded. The folder is passed to InstantiateObj before
     * the name.
     */
    public static void loadObj(String pathName, String pathFolder) {
        if (Core.worldController.loadedScene != null) {
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(new InstantiateObj(pathFolder, pathName, InstantiateObj.Type.OBJ)));
        }
    }

    /**
     * Queues a prefab for instantiation in the same way as loadObj, and does nothing when no scene
     * is loaded.
     */
    public static void loadPrefab(String prefab, String prefabPath) {
        if (Core.worldController.loadedScene != null) {
            Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(new InstantiateObj(prefabPath, prefab, InstantiateObj.Type.PREFAB)));
        }
    }

    /**
     * materialName is used as the complete file name, so it should already carry its extension.
     * The returned path is materialFolder + "/" + materialName.
     */
    public static String createMaterial(String materialName, String materialFolder, Context context) {
        Material m = new Material();
        String toExport = Core.classExporter.getBuilder().toJson(m);
        Core.classExporter.exportJson(materialFolder, materialName, toExport, context);

        return materialFolder + "/" + materialName;
    }

    /**
     * Like the plain overload, but it first adds a u_diffuseColor Color entry holding colorINT.
     */
    public static String createMaterial(String materialName, String materialFolder, ColorINT colorINT, Context context) {
        Material m = new Material();
        m.getShadeEntries().add(new ShaderEntryMaterial("u_diffuseColor", "Color", colorINT));

        String toExport = Core.classExporter.getBuilder().toJson(m);
        Core.classExporter.exportJson(materialFolder, materialName, toExport, context);

        return materialFolder + "/" + materialName;
    }

    public static String createMaterial(String materialName, String materialFolder, String texturePath, Context context) {
        Material m = new Material();
        // Entries are reloaded before the texture is set, so the "Texture" slot can be filled by
        // setTextureFile.
        m.reloadEntries();
        m.setTextureFile("Texture", texturePath);
        String toExport = Core.classExporter.getBuilder().toJson(m);
        Core.classExporter.exportJson(materialFolder, materialName, toExport, context);

        return materialFolder + "/" + materialName;
    }

    /**
     * The export folder already ends in "/", so the returned path is worldMetaPath + "/HPOP/" +
     * fileName with no doubled separator.
     */
    public static String createHPOP(String fileName, String worldMetaPath, Context context) {
        HPOPFile hpopFile = new HPOPFile();
        String toExport = Core.classExporter.getBuilder().toJson(hpopFile);
        Core.classExporter.exportJson(worldMetaPath + "/HPOP/", fileName, toExport, context);
        return worldMetaPath + "/HPOP/" + fileName;
    }

    public static String createTerrain(String fileName, String worldMetaPath, Context context) {
        TerrainData o = new TerrainData();
        // setDefault fills the terrain before serialization, so the JSON holds those defaults
        // rather than an empty TerrainData.
        o.setDefault();

        String toExport = Core.classExporter.getBuilder().toJson(o);
        Core.classExporter.exportJson(worldMetaPath + "/Terrain/", fileName, toExport, context);
        return worldMetaPath + "/Terrain/" + fileName;
    }

    /**
     * Searches the loaded scene for an object carrying a component of the given type. Each object
     * is tested before its own subtree, so a parent that has the component wins over its
     * descendants. If reading the scene's children throws, for example because no scene is loaded,
     * the trace is printed and null is returned.
     */
    public static GameObject findFirstWithComponent(Component.Type type) {
        List<GameObject> children = null;
        try {
            children = Core.worldController.loadedScene.getChildren();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (children != null) {
            return (GameObject) new ListInterator().interate(children, new ReturnableInterator() {
                @Override
                public Object onObject(Object o, int i) {
                    GameObject gameObject = (GameObject) o;
                    if (ObjectUtils.hasComponentFromType(gameObject, type)) {
                        return gameObject;
                    } else {
                        // Recurses into this object's children through the root-taking overload.
                        GameObject second = findFirstWithComponent(type, gameObject);
                        if (second != null) {
                            return second;
                        }
                    }
                    return null;
                }

                @Override
                public Object onNull(int i) {
                    return null;
                }
            });
        }
        return null;
    }

    /**
     * Same search as the one-argument form, but it starts from root's children, so root itself is
     * never tested.
     */
    public static GameObject findFirstWithComponent(Component.Type type, GameObject root) {
        List<GameObject> children = null;
        try {
            children = root.getChildren();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (children != null) {
            return (GameObject) new ListInterator().interate(children, new ReturnableInterator() {
                @Override
                public Object onObject(Object o, int i) {
                    GameObject gameObject = (GameObject) o;
                    if (ObjectUtils.hasComponentFromType(gameObject, type)) {
                        return gameObject;
                    } else {
                        GameObject second = findFirstWithComponent(type, gameObject);
                        if (second != null) {
                            return second;
                        }
                    }
                    return null;
                }

                @Override
                public Object onNull(int i) {
                    return null;
                }
            });
        }
        return null;
    }

    /**
     * Starts the suffix at the number of HPOP files already in the folder, then raises it until
     * the name is unused. For example, with DefaultHPOP0.hpop and DefaultHPOP2.hpop present, the
     * count is 2, the candidate DefaultHPOP2.hpop exists, and the result is DefaultHPOP3.hpop.
     */
    public static String getDefaultHPOPName(String worldMetaFolder, Context context) {
        int hpops = 0;

        List<PFile> files = Core.projectController.getFilesInAFolder(worldMetaFolder + "/HPOP/", context);
        if (files != null) {
            for (PFile file : files) {
                if (file.type == PFile.Type.HPOP) {
                    hpops++;
                }
            }
        }

        String result = "DefaultHPOP" + hpops + ".hpop";

        // Keep increasing the index until the name is free
        while (true) {
            // Each check lists the folder again, so the loop costs one listing per clash.
            if (checkExistence(result, worldMetaFolder + "/HPOP/", context)) {
                hpops++;
                result = "DefaultHPOP" + hpops + ".hpop";
            } else {
                break;
            }

        }

        return result;
    }

    /**
     * Works like getDefaultHPOPName, but for the Terrain folder and the "Terrain<n>.tdata"
     * pattern.
     */
    public static String getDefaultTerrainName(String worldMetaFolder, Context context) {
        int hpops = 0;

        List<PFile> files = Core.projectController.getFilesInAFolder(worldMetaFolder + "/Terrain/", context);
        if (files != null) {
            for (PFile file : files) {
                if (file.type == PFile.Type.HPOP) {
                    hpops++;
                }
            }
        }

        String result = "Terrain" + hpops + ".tdata";

        while (true) {
            if (checkExistence(result, worldMetaFolder + "/Terrain/", context)) {
                hpops++;
                result = "Terrain" + hpops + ".tdata";
            } else {
                break;
            }

        }

        return result;
    }

    /**
     * Works like getDefaultHPOPName, but it counts Material files directly in worldMetaFolder and
     * produces "DefaultMaterial<n>.mat".
     */
    public static String getDefaultMaterialName(String worldMetaFolder, Context context) {
        int hpops = 0;

        List<PFile> files = Core.projectController.getFilesInAFolder(worldMetaFolder, context);
        if (files != null) {
            for (PFile file : files) {
                if (file.type == PFile.Type.Material) {
                    hpops++;
                }
            }
        }

        String result = "DefaultMaterial" + hpops + ".mat";

        while (true) {
            if (checkExistence(result, worldMetaFolder, context)) {
                hpops++;
                result = "DefaultMaterial" + hpops + ".mat";
            } else {
                break;
            }

        }

        return result;
    }

    /**
     * Matches the bare file name taken from each path by exact, case-sensitive String.equals. A
     * null listing counts as not found.
     */
    public static boolean checkExistence(String searchedFileName, String worldMetaFolder, Context context) {
        List<PFile> objs = Core.projectController.getFilesInAFolder(worldMetaFolder, context);
        if (objs == null) return false;
        for (PFile f : objs) {
            String path = f.getPath();
            String fileName = StringUtils.getFileName(path);
            if (searchedFileName.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    public static String createMaterial(String materialName, String materialFolder, ColorINT colorINT, String diffTexture, Context context) {
        Material m = new Material();
        m.getShadeEntries().add(new ShaderEntryMaterial("u_diffuseColor", "Color", colorINT));
        m.getShadeEntries().add(new ShaderEntryMaterial("a_albedoTexture", "Texture", diffTexture));


        String toExport = Core.classExporter.getBuilder().toJson(m);
        Core.classExporter.exportJson(materialFolder, materialName, toExport, context);

        return materialFolder + "/" + materialName;
    }

    /**
     * Uses Main's context when the caller has none.
     */
    public static String createDefaultMaterial() {
        return createDefaultMaterial(Main.getContext());
    }

    /**
     * Each createDefaultMaterial overload takes the scene's meta folder, picks an unused
     * DefaultMaterial name there, and delegates to the matching createMaterial overload.
     */
    public static String createDefaultMaterial(Context context) {
        String meta = getWorldMeta();
        String name = getDefaultMaterialName(meta, context);
        return createMaterial(name, meta, context);
    }

    public static String createDefaultMaterial(ColorINT colorINT, Context context) {
        String meta = getWorldMeta();
        String name = getDefaultMaterialName(meta, context);
        return createMaterial(name, meta, colorINT, context);
    }

    public static String createDefaultMaterial(String diffTexture, Context context) {
        String meta = getWorldMeta();
        String name = getDefaultMaterialName(meta, context);
        // A freshly constructed ColorINT serves as the diffuse colour when only a texture is
        // given.
        return createMaterial(name, meta, new ColorINT(), diffTexture, context);
    }

    public static String createDefaultMaterial(ColorINT colorINT, String diffTexture, Context context) {
        String meta = getWorldMeta();
        String name = getDefaultMaterialName(meta, context);
        return createMaterial(name, meta, colorINT, diffTexture, context);
    }

    /**
     * Returns the scene's meta folder, relative to the project, or "WorldMetaError.error" when
     * there is no controller or no loaded scene. The name is cut at its first "." and any leading
     * "/" is dropped, so folder "Scenes" and file "/Main.world" give "Scenes/Main.meta", and
     * "a.b.world" gives "a.meta".
     */
    public static String getWorldMeta() {
        if (Core.worldController == null) {
            return "WorldMetaError.error";
        }
        if (Core.worldController.loadedScene == null) {
            return "WorldMetaError.error";
        }

        String objectFileName = null;


        if (Core.worldController.loadedScene.fileName.contains(".")) {
            objectFileName = Core.worldController.loadedScene.fileName.substring(0, Core.worldController.loadedScene.fileName.indexOf("."));

        } else {
            objectFileName = Core.worldController.loadedScene.fileName;
        }

        if (objectFileName.startsWith("/")) {
            objectFileName = objectFileName.substring(1);
        }

        return Core.worldController.loadedScene.folder + "/" + objectFileName + ".meta";
    }

    /**
     * With absolute true, the project location is concatenated directly in front of the scene
     * folder, with no separator added between them.
     */
    public static String getWorldMeta(boolean absolute, Context context) {
        if (Core.worldController == null) {
            return "WorldMetaError.error";
        }
        if (Core.worldController.loadedScene == null) {
            return "WorldMetaError.error";
        }

        String objectFileName = null;

        if (Core.worldController.loadedScene.fileName.contains(".")) {
            objectFileName = Core.worldController.loadedScene.fileName.substring(0, Core.worldController.loadedScene.fileName.indexOf("."));

        } else {
            objectFileName = Core.worldController.loadedScene.fileName;
        }

        if (objectFileName.startsWith("/")) {
            objectFileName = objectFileName.substring(1);
        }

        if (!absolute) {
            return Core.worldController.loadedScene.folder + "/" + objectFileName + ".meta";
        } else {
            return Core.projectController.getLoadedProjectLocation(context) + Core.worldController.loadedScene.folder + "/" + objectFileName + ".meta";
        }

    }

    /**
     * Deletes the absolute meta path of the loaded scene through Core.refactor.
     */
    public static void destroyWorldMeta(Context context) {
        String targetFile = getWorldMeta(true, context);
        Core.refactor.delete(context, targetFile);
    }

    /**
     * Checks each top-level object before searching its descendants with ObjectUtils, so the first
     * match in scene order is returned. Null entries are skipped, and a null scene or GUID gives
     * null.
     */
    public static GameObject findObjectWithUniqueGUID(String uniqueGUID, World scene){
        if(scene == null) return null;
        if(uniqueGUID == null) return null;

        for(GameObject gameObject : scene.getChildren()){
            if(gameObject == null) continue;
            if(gameObject.getGuid().getUniqueGUID().equals(uniqueGUID)) return gameObject;
            GameObject cache = ObjectUtils.findSGUIDInChilds(gameObject, uniqueGUID);
            if(cache != null) return cache;
        }

        return null;
    }

    /**
     * Only descendants are searched through ObjectUtils here, and no check is made on the
     * top-level object itself.
     */
    public static Component findComponentWithUniqueGUID(String uniqueGUID, World scene){
        if(scene == null) return null;
        if(uniqueGUID == null) return null;

        for(GameObject gameObject : scene.getChildren()){
            if(gameObject == null) continue;
            Component cache = ObjectUtils.findUniqueComponentGUIDInChilds(gameObject, uniqueGUID);
            if(cache != null) return cache;
        }

        return null;
    }

    /**
     * Applies ObjectUtils.generateSGUID to each top-level object of the scene, and does nothing
     * for a null scene.
     */
    public static void generateSGUID(World scene){
        if(scene == null) return;

        for(GameObject gameObject : scene.getChildren()){
            ObjectUtils.generateSGUID(gameObject);
        }
    }

}
