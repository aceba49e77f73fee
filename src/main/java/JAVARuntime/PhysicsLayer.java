package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing view of a physics layer of the world's physics settings (written with the
 * Staticbody wrapper that hands it out).
 */
@ClassCategory(cat = "Physics")
public final class PhysicsLayer {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.Settings.Physics.Layer layer;

    @Exposed
    public PhysicsLayer(com.valrerix.engine.Engines.Engine.Settings.Physics.Layer layer) {
        this.layer = layer;
    }
}
