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

    /**
     * Where the ray hit, in world space.
     */
    public Vector3 getPoint() {
        return instance.point.toJAVARuntime();
    }

    public Vector3 getNormal() {
        return instance.normal.toJAVARuntime();
    }

    public float getDistance() {
        return instance.distance;
    }
}
