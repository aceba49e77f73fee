package com.valrerix.engine.Engines.Engine.Material;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's loaded materials, reached statically. The work is done by one Graphics.VOS
 * MaterialManager; getCriticalMaterialsList holds a link to each material kept by the last
 * preRender, which is what the scene renderers draw.
 */
public class MaterialManager {

    private static final com.valrerix.engine.Engines.Graphics.VOS.MaterialManager manager = new com.valrerix.engine.Engines.Graphics.VOS.MaterialManager(null);

    public static final List<Material> materials = manager.materials;

    private static final List<MaterialReference> criticalMaterials = new ArrayList<>();

    public static Material addMaterial(Material material) {
        return manager.addMaterial(material);
    }

    public static void removeMaterial(Material material) {
        manager.removeMaterial(material);
    }

    /**
     * Reads the material file from the project; returns the loaded instance when the file is
     * already loaded, and null when it can't be read.
     */
    public static Material load(String file) {
        if (manager.context == null) manager.context = Main.getContext();
        return manager.load(file);
    }

    /**
     * Writes each material loaded from a file back to it, with its shader binder's settings.
     */
    public static void saveMaterials() {
        synchronized (materials) {
            manager.saveMaterials();
        }
    }

    public static int getMaterialCount() {
        return materials.size();
    }

    /**
     * Drops unused file materials, prepares the rest for this frame and relinks the critical list.
     */
    public static void preRender() {
        manager.preRender(Core.engine);
        synchronized (criticalMaterials) {
            criticalMaterials.clear();
            synchronized (materials) {
                for (Material material : materials) {
                    criticalMaterials.add(new MaterialReference(material));
                }
            }
        }
    }

    public static List<MaterialReference> getCriticalMaterialsList() {
        return criticalMaterials;
    }
}
