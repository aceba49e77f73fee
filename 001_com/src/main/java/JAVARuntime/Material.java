package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing material over the engine's Material.
 */
@ClassCategory(cat = "Material")
public final class Material {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.Material.Material instance;

    @Exposed
    public Material(com.valrerix.engine.Engines.Engine.Material.Material instance) {
        this.instance = instance;
    }
}
