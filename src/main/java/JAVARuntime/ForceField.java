package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing physics entity over the engine's ForceField; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Physics")
public class ForceField extends PhysicsEntity {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.ForceField instance;

    @Exposed
    public ForceField(com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.ForceField instance) {
        super(instance);
        this.instance = instance;
    }
}
