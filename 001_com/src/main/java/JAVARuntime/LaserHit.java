package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing wrapper over the engine's LaserHit; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Physics")
public class LaserHit {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.Laser.LaserHit instance;

    @Exposed
    public LaserHit(com.valrerix.engine.Engines.Engine.Laser.LaserHit instance) {
        this.instance = instance;
    }
}
