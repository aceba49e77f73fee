/*
 * Wraps the engine's quaternion so scripts can read its components, aim it along a direction and
 * build one from Euler angles. Every method forwards to the instance field, which the constructors
 * set up.
 */
package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing rotation over the engine's Quaternion.
 */
@ClassCategory(cat = "Vector")
public final class Quaternion {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.Quaternion.Quaternion instance;

    public Quaternion() {
        this(new com.valrerix.engine.Engines.Engine.Quaternion.Quaternion());
    }

    @Exposed
    public Quaternion(com.valrerix.engine.Engines.Engine.Quaternion.Quaternion instance) {
        // The reference is kept as given, not copied, so changes through this wrapper show in the
        // caller's engine quaternion and the other way round.
        this.instance = instance;
    }

    @MethodArgs({"w", "x", "y", "z"})
    public Quaternion(float w, float x, float y, float z) {
        this(new com.valrerix.engine.Engines.Engine.Quaternion.Quaternion(w, x, y, z));
    }

    public float getX() {
        return instance.getX();
    }

    public float getY() {
        return instance.getY();
    }

    public float getZ() {
        return instance.getZ();
    }

    public float getW() {
        return instance.getW();
    }

    /**
     * Turns this rotation so that forward points along direction.
     */
    @MethodArgs("direction")
    public void selfLookTo(Vector3 direction) {
        // Overwrites this quaternion in place through set, so anything sharing instance sees the
        // new rotation. A null direction throws when its instance field is read.
        instance.set(com.valrerix.engine.Engines.Engine.Quaternion.Quaternion.lookTo(direction.instance));
    }

    /**
     * Builds a rotation from Euler angles in degrees.
     */
    @MethodArgs({"x", "y", "z"})
    public static Quaternion createFromEuler(float x, float y, float z) {
        return new Quaternion(com.valrerix.engine.Engines.Engine.Quaternion.Quaternion.createFromEuler(x, y, z));
    }

    @Override
    public String toString() {
        return instance.toString();
    }
}
