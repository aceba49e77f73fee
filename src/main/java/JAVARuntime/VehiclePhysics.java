package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing wrapper over the engine's VehiclePhysics; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Physics")
public class VehiclePhysics {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.VehiclePhysics instance;

    @Exposed
    public VehiclePhysics(com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.VehiclePhysics instance) {
        this.instance = instance;
    }
}
