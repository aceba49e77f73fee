/*
 * Declares a single callback that receives a ModelRenderer.
 */
package com.valrerix.engine.Engines.Engine.Material;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;

public interface LinkInterator {

    public void onRenderer(ModelRenderer renderer);

}
