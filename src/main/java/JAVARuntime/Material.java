package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing material over the engine's Material; scripts reach the engine material through
 * material.
 */
@ClassCategory(cat = "Material")
public final class Material {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.Material.Material material;

    /**
     * A new engine material, not yet registered with the material manager.
     */
    public Material() {
        this(new com.valrerix.engine.Engines.Engine.Material.Material());
    }

    @Exposed
    public Material(com.valrerix.engine.Engines.Engine.Material.Material material) {
        this.material = material;
    }

    /**
     * Reads the material's entries again from its shader.
     */
    public void reloadEntries() {
        material.reloadEntries();
    }

    /**
     * The material as its .mat file holds it.
     */
    public String toJson() {
        return com.valrerix.engine.Core.Core.classExporter.getBuilder().toJson(material);
    }
}
