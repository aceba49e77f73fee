package com.valrerix.engine.Engines.Physics.Objects;

/**
 * Marks the physics controllers that keep a plain collision object (static bodies, area triggers,
 * force fields) rather than a simulated rigid body.
 */
public interface PhysicsControllerMinimal {
}
