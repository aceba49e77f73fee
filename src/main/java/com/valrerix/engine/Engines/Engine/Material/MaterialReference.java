package com.valrerix.engine.Engines.Engine.Material;

import java.lang.ref.WeakReference;

/**
 * A weak link to a material, so lists of links never keep a material alive.
 */
public class MaterialReference {

    public final WeakReference<Material> weakMaterial;

    public MaterialReference(Material material) {
        weakMaterial = new WeakReference<>(material);
    }

    /**
     * True while the material is still in memory.
     */
    public boolean weakTest() {
        return weakMaterial.get() != null;
    }

    public boolean validate() {
        return weakTest();
    }

    public Material get() {
        return weakMaterial.get();
    }
}
