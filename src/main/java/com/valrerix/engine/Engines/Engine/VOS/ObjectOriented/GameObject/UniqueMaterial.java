/*
 * Grouping for mergeIdenticalMaterials: material is the representative whose file is kept, and
 * others holds the identical instances whose renderers are redirected to it.
 */
package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject;

import com.valrerix.engine.Engines.Engine.Material.Material;

import java.util.LinkedList;
import java.util.List;

class UniqueMaterial {
    public Material material;
    public List<Material> others = new LinkedList<Material>();

    public UniqueMaterial(Material m) {
        material = m;
    }
}
