package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing physics entity over the engine's AreaTrigger; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Physics")
public class AreaTrigger extends PhysicsEntity {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger instance;

    @Exposed
    public AreaTrigger(com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger instance) {
        super(instance);
        this.instance = instance;
    }
}
