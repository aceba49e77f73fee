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

    /**
     * Shows this mesh; null clears the model.
     */
    @MethodArgs("vertex")
    public void setVertex(Vertex vertex) {
        component.setModel(vertex != null && vertex.vertex != null ? new com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model(vertex.vertex) : null);
    }

    /**
     * Shows one of the engine's primitive models, by its index in Vertex.Primitive, until a model
     * file is set; a code with no primitive attaches nothing.
     */
    @MethodArgs("primitive")
    public void attachPrimitive(int primitive) {
        com.valrerix.engine.Engines.Engine.Vertex.Vertex.Primitive[] primitives = com.valrerix.engine.Engines.Engine.Vertex.Vertex.Primitive.values();
        if (primitive >= 0 && primitive < primitives.length) {
            component.setModel(new com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model(
                    com.valrerix.engine.Engines.Engine.Vertex.Vertex.loadPrimitive(primitives[primitive])));
        }
    }

    /**
     * Shows the model of this project file; the engine loads it on its next frame. Null clears the
     * model.
     */
    @MethodArgs("file")
    public void setModelFile(PFile file) {
        component.scheduledMeshFFA = false;
        component.scheduledMeshF = file != null && file.getFilePath() != null ? file.getFilePath() : "";
    }

    /**
     * Draws with the material of this project file; the engine loads it on its next frame.
     */
    @MethodArgs("file")
    public void setMaterialFile(PFile file) {
        component.materialFile = file != null && file.getFilePath() != null ? file.getFilePath() : "";
    }

    /**
     * Takes the renderer off its object.
     */
    public void destroy() {
        component.destroy();
    }
}
