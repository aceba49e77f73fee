/*
 * Wraps one ModelRenderer reference in a public mutable field set by the constructor.
 */
package com.valrerix.engine.Engines.Engine.Material;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;

public class ObjectLink {

    public ModelRenderer renderer;

    public ObjectLink(ModelRenderer renderer) {
        this.renderer = renderer;
    }
}
