package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing physics of one object over the engine's ObjectPhysics.
 */
@ClassCategory(cat = "Physics")
public final class ObjectPhysics {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics instance;

    @Exposed
    public ObjectPhysics(com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.ObjectPhysics instance) {
        this.instance = instance;
    }
}
