package org.ValreRix.ModelImporter;

import android.content.Context;

import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.WorldUtils;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import de.javagl.obj.Obj;
import de.javagl.obj.ObjWriter;

/**
 * Writes what a model importer read: each mesh as an OBJ in the model's ".meta" folder (beside
 * the model file), one material for them, and a prefab "<model name>.go" whose children render
 * the meshes. With addToWorld the prefab is also placed in the open world.
 */
public class ModelImportWriter {

    public static class Mesh {
        public final String name;
        public final Obj obj;

        public Mesh(String name, Obj obj) {
            this.name = name;
            this.obj = obj;
        }
    }

    /**
     * The model's path inside the loaded project, without a leading "/".
     */
    public static String projectPath(String path) {
        String root = ProjectController.getLoadedProjectLocation();
        if (root != null && !root.isEmpty() && path.startsWith(root)) path = path.substring(root.length());
        while (path.startsWith("/")) path = path.substring(1);
        return path;
    }

    /**
     * Returns the prefab's project path, or null when there is no mesh or a file can't be written.
     */
    public static String write(String modelPath, List<Mesh> meshes, boolean addToWorld, Context context) {
        if (meshes == null || meshes.isEmpty()) return null;
        String path = projectPath(modelPath);
        String name = StringUtils.getFileName(path, true);
        String metaFolder = StringUtils.removeExtension(path) + ".meta";
        File metaDir = new File(ProjectController.getLoadedProjectLocation(context), metaFolder);
        metaDir.mkdirs();

        String material = WorldUtils.createMaterial(name + FormatDictionaries.MATERIAL, metaFolder, context);

        List<GameObject> children = new ArrayList<>();
        List<String> usedNames = new ArrayList<>();
        for (Mesh mesh : meshes) {
            String meshName = mesh.name == null || mesh.name.isEmpty() ? name : mesh.name.replace('/', '_');
            String unique = meshName;
            for (int i = 1; usedNames.contains(unique); i++) unique = meshName + " " + i;
            usedNames.add(unique);
            String objPath = metaFolder + "/" + unique + ".obj";
            try (OutputStream out = new FileOutputStream(new File(metaDir, unique + ".obj"))) {
                ObjWriter.write(mesh.obj, out);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            children.add(new GameObject(unique, new ModelRenderer(objPath, material)));
        }

        GameObject root;
        if (children.size() == 1) {
            root = children.get(0);
            root.transform.setName(name);
        } else {
            root = new GameObject(name);
            root.setChildren(children);
            for (GameObject child : root.getChildren()) child.parent = root;
        }

        String prefabPath = metaFolder + "/" + name + FormatDictionaries.OBJECT;
        if (!Core.classExporter.exportJson(prefabPath, root.serialize(context).toString(), context)) return null;
        if (addToWorld) WorldUtils.loadPrefab(name, prefabPath);
        return prefabPath;
    }
}
