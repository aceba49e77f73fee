package JAVARuntime;

import annotations.Exposed;

import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;

/**
 * Script-facing physics body over the engine's PhysicsController; the typed bodies extend it.
 */
@ClassCategory(cat = "Physics")
public class PhysicsEntity {

    @Exposed
    public transient PhysicsController instance;

    @Exposed
    public PhysicsEntity(PhysicsController instance) {
        this.instance = instance;
    }
}
