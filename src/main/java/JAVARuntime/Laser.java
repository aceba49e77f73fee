package JAVARuntime;

import annotations.Exposed;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;

/**
 * Script-facing ray caster over the engine's Laser: traces a ray against the colliders of the
 * world, gizmos excluded.
 */
@ClassCategory(cat = "Physics")
public class Laser {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.Laser.Laser instance;

    public Laser() {
        this(new com.valrerix.engine.Engines.Engine.Laser.Laser());
    }

    @Exposed
    public Laser(com.valrerix.engine.Engines.Engine.Laser.Laser instance) {
        this.instance = instance;
    }

    /**
     * The first collider hit by the ray from start along direction within distance, or null.
     */
    @MethodArgs({"start", "direction", "distance"})
    public LaserHit trace(Vector3 start, Vector3 direction, float distance) {
        Ray ray = new Ray(new RayDirection(start.instance, direction.instance), distance);
        com.valrerix.engine.Engines.Engine.Laser.LaserHit hit = instance.traceCollidersNonGizmo(ray, Core.engine, Main.getContext());
        return hit != null ? hit.toJAVARuntime() : null;
    }
}
