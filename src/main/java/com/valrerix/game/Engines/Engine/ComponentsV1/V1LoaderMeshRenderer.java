/*
 * Holds a saved mesh-renderer record in the old format and turns it into a ModelRenderer through
 * toModelRenderer, which reads only the mesh path, its assets flag and the material path.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;

import java.io.Serializable;

import serialization.SerializedField;

@Deprecated
public class V1LoaderMeshRenderer implements Serializable {

    @SerializedField
    public boolean meshFileFromAssets;
    /**
     * A new instance starts with an empty path rather than null, so toModelRenderer passes an
     * empty string until saved data sets a path.
     */
    @SerializedField
    public String meshFile = "";
    @SerializedField
    public boolean enabled = true;

    @SerializedField
    public String materialFile;

    @SerializedField
    private int render;


    /**
     * Only meshFile, meshFileFromAssets and materialFile come from saved data. The two flags are
     * always true.
     */
    public ModelRenderer toModelRenderer() {
        return new ModelRenderer(meshFile, meshFileFromAssets, materialFile, true, true);
    }


    @Deprecated
    public V1LoaderMeshRenderer() {
        super();
    }
}
