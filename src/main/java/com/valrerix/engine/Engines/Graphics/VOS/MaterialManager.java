/*
 * Keeps the shared list of materials that the renderer uses, with at most one entry per non-empty
 * file path. load parses a material from JSON through Core.classExporter, runs its fg check, and
 * registers it through addMaterial, which returns any entry already registered for that file. Once
 * per frame, preRender evicts file-backed materials that no model renderer or skinned model
 * renderer links to any more, then lets the remaining ones prepare for rendering. saveMaterials
 * writes saveable materials back to their files.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

import android.content.Context;

import com.google.gson.Gson;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Utils.ListTryGet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

public class MaterialManager {
    public Context context;
    public List<Material> materials;
    /**
     * Collects the materials picked for eviction during one preRender pass and is cleared at the
     * end of that pass.
     */
    public List<Material> deletedMaterials = new LinkedList<>();

    public MaterialManager(Context context) {
        this.context = context;
        // The synchronized wrapper locks each single call only. Iterating with a for-each loop
        // must hold the list's lock, as addMaterial does.
        materials = Collections.synchronizedList(new ArrayList<Material>());
    }

    /**
     * Evicts in two phases: the first loop only collects and destroys the unused materials, and
     * the removal runs after the loop, so positions do not shift while i is still advancing.
     */
    public void preRender(Engine engine) {
        for (int i = 0; i < materials.size(); i++) {
            Material material = ListTryGet.tryGet(i, materials);
            if (material != null) {
                if (material.file != null) {
                    // Materials with a null file, or with a file starting with "@", are never
                    // evicted here, even when nothing links to them.
                    if (!material.file.startsWith("@")) {
                        if (material.getModelRenderesLink().size() == 0 && material.getSkinnedmodelRenderesLink().size() == 0) {
                            deletedMaterials.add(material);
                            material.onDestroy();
                            material.isOnController = false;
                        }
                    }

                }
            }
        }

        materials.removeAll(deletedMaterials);
        // Also strips any null entries, so the second loop mostly meets real materials.
        materials.removeAll(Collections.singleton(null));
        deletedMaterials.clear();

        // A get that throws, for example because another thread shrank the list, is printed and
        // that slot is skipped instead of ending the frame.
        for (int i = 0; i < materials.size(); i++) {
            Material material = null;

            try {
                material = materials.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (material == null) continue;
            material.preRender(engine);
        }
    }

    /**
     * Linear search by exact file string. A match returns at once, so the clean-up of null slots
     * runs only when nothing matched.
     */
    public Material findMaterial(String file) {
        List<Integer> warn = Collections.synchronizedList(new ArrayList<Integer>());
        for (int i = 0; i < materials.size(); i++) {
            Material material = null;
            try {
                materials.size();
                material = materials.get(i);
            } catch (NullPointerException | ConcurrentModificationException e) {
            }

            if (material != null) {
                if (material.file != null) {
                    if (material.file.equals(file)) {
                        return material;
                    }
                }
            } else {
                warn.add(i);
            }
        }



        // Worked example: nulls recorded at 2 and 5. remove(2) shifts the old index 5 down to 4,
        // so the second call removes 5 - 1 = 4. Because a is an int, remove works by position, not
        // by value.
        if (warn.size() > 0) {
            //Remove as entradas nulas, compensando os indices ja removidos
            int modificador = 0;
            for (int a: warn) {
                materials.remove(a - modificador);
                modificador++;
            }
            warn.clear();
        }

        return null;
    }

    /**
     * Returns null on a parse exception, on a null parse result or on a failed fg check. Otherwise
     * it returns the registered material, which may be an older entry for the same file.
     */
    public Material load(String file) {

        Material schedule = null;
        try {

            Gson gson = Core.classExporter.getBuilder();
            schedule = gson.fromJson(Core.classExporter.loadJson(file, context), Material.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        boolean genericPass = true;

        if (schedule != null) {

            if (schedule.fg != null) {
                try {
                    // If compare throws, genericPass stays true and loading goes on as if the
                    // check had passed.
                    genericPass = schedule.fg.compare(context);
                    if (!genericPass) {
                        System.out.println("MATERIAL KEY FAILED, IGNORING FILE");
                        Core.eventListeners.openInvalidFileLicense(context, file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (genericPass) {

                // file is set before addMaterial so that the duplicate check and later saves use
                // this path. onLoaded has already run even if an existing entry is returned in
                // place of this object.
                schedule.file = file;
                schedule.saveable = true;
                schedule.onLoaded();
                Material addedObject = addMaterial(schedule);

                return addedObject;
            }
        } else {
            System.out.println("FAILED TO LOAD SCHEDULED MATERIAL ON MATERIAL MANAGER");
        }

        return null;

    }

    /**
     * Deduplicates only when file is non-null and non-empty. Materials without a file are always
     * appended, even if the same object is already in the list.
     */
    public Material addMaterial(Material material) {
        //Se for um arquivo externo verificar se este existe na memória
        if (material.file != null) {
            if (!material.file.isEmpty()) {

                synchronized (materials) {
                    for (Material existing : materials) {
                        if (material.file.equals(existing.file)) {
                            return existing;
                        }
                    }
                }

            }
        }

        materials.add(material);
        material.isOnController = true;
        return material;
    }

    /**
     * isOnController is cleared only when the material was actually in the list.
     */
    public void removeMaterial(Material material) {
        if (materials.contains(material)) {
            materials.remove(material);
            material.isOnController = false;
        }
    }

    public void removeAll() {
        materials.clear();
    }

    /**
     * When a deferred shader is attached, its binder is given shaderData before the material is
     * serialized. The JSON then goes to the material's own file path.
     */
    public void saveMaterials() {
        for (int i = 0; i < materials.size(); i++) {
            if (materials.get(i).saveable) {
                if (materials.get(i).deferredMaterialShader != null)
                    materials.get(i).deferredMaterialShader.getShaderBinder().saveData(materials.get(i).shaderData);
                Gson gson = Core.classExporter.getBuilder();
                String json = gson.toJson(materials.get(i));
                Core.classExporter.exportJson(materials.get(i).file, json, context);
            }
        }
    }

    /**
     * After this, materials is null, so no other method of this manager may be called.
     */
    public void destroy() {
        this.context = null;
        removeAll();
        this.materials = null;
    }
}
