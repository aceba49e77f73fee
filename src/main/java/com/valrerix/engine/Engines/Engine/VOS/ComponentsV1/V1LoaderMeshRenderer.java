/*
 * Deprecated loader for an old mesh renderer's saved mesh, material and modifier data, converted
 * into a current ModelRenderer by upgrade.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class V1LoaderMeshRenderer implements Serializable {
    @Expose
    private int render;
    @Expose
    public String meshFile, materialFile;
    @Expose
    public boolean meshFileFromAssets;
    @Expose
    public List<V1LoaderMRModifier> modifiers;
    @Expose
    public boolean enabled = true;

    @Deprecated
    public V1LoaderMeshRenderer() {
        // Gives meshFile an empty default for saved data that lacks it.
        meshFile = "";
    }

    public ModelRenderer upgrade(){
        // Only the first modifier counts: when it exists and is non-null, its skeleton goes to the
        // renderer; otherwise the constructor without a skeleton is used.
        if(modifiers != null){
            if(modifiers.size()>0){
                if(modifiers.get(0)!=null){
                    return new ModelRenderer(meshFile, meshFileFromAssets, materialFile, modifiers.get(0).skeleton, true);
                }
            }
        }
        return new ModelRenderer(meshFile, meshFileFromAssets, materialFile, true, true);
    }
}
