package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing mesh renderer over the engine's ModelRenderer; scripts reach the engine renderer
 * through component.
 */
@ClassCategory(cat = "Components")
public class ModelRenderer extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer component;

    public ModelRenderer() {
        this(new com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer());
    }

    @Exposed
    public ModelRenderer(com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer component) {
        super(component);
        this.component = component;
    }

    public Vertex getVertex() {
        com.valrerix.engine.Engines.Engine.Vertex.Vertex vertex = component.getVertex();
        return vertex != null ? new Vertex(vertex) : null;
    }

    /**
     * Draws the mesh with this material; null clears it.
     */
    @MethodArgs("material")
    public void setMaterial(Material material) {
        component.setMaterial(material != null ? material.material : null);
    }
}
