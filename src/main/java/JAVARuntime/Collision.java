package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing wrapper over the engine's Collision; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Physics")
public class Collision {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision instance;

    @Exposed
    public Collision(com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision instance) {
        this.instance = instance;
    }
}
