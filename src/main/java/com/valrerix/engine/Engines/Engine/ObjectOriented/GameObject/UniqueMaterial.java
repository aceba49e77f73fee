/*
 * Pairs one representative Material with the materials judged identical to it, which
 * mergeIdenticalMaterials points at the representative's file.
 */
package com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject;

import com.valrerix.engine.Engines.Engine.Material.Material;

import java.util.LinkedList;
import java.util.List;

class UniqueMaterial {
    public Material material;
    public List<Material> others = new LinkedList<>();

    public UniqueMaterial(Material material) {
        this.material = material;
    }
}
