package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing wrapper over the engine's Vertex; scripts reach the engine mesh data through vertex.
 */
@ClassCategory(cat = "Graphics")
public class Vertex {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.Vertex.Vertex vertex;

    @Exposed
    public Vertex(com.valrerix.engine.Engines.Engine.Vertex.Vertex vertex) {
        this.vertex = vertex;
    }

    /**
     * How a ray test picks its hit: the closest hit along the ray, or the first one found.
     */
    public enum RayMode {
        ClosestPoint, FirstHit
    }

    /**
     * The mesh as its .vertex file holds it.
     */
    public String toJson() {
        return vertex.toJson();
    }

    /**
     * One of the engine's primitive meshes, by its index in the engine's Vertex.Primitive (as
     * ModelRenderer.attachPrimitive counts them); null for a code with no primitive.
     */
    @MethodArgs("primitive")
    public static Vertex loadPrimitive(int primitive) {
        com.valrerix.engine.Engines.Engine.Vertex.Vertex.Primitive[] primitives = com.valrerix.engine.Engines.Engine.Vertex.Vertex.Primitive.values();
        if (primitive < 0 || primitive >= primitives.length) return null;
        com.valrerix.engine.Engines.Engine.Vertex.Vertex vertex = com.valrerix.engine.Engines.Engine.Vertex.Vertex.loadPrimitive(primitives[primitive]);
        return vertex != null ? vertex.toJAVARuntime() : null;
    }
}
