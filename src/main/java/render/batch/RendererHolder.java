/*
 * Mutable box around one ModelRenderer reference, which can be reassigned after construction.
 */
package render.batch;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;

public class RendererHolder {
    public ModelRenderer renderer;

    public RendererHolder(ModelRenderer renderer) {
        this.renderer = renderer;
    }
}
