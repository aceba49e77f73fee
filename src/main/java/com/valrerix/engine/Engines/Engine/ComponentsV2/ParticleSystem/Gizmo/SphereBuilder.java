/*
 * Supplies a low-poly sphere primitive as the gizmo for sphere-shaped emitters and rescales it on
 * each update.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.Gizmo;

import JAVARuntime.GizmoObject;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.ParticleEmitter;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public class SphereBuilder extends ParticleGizmoBuilder {
    private Vertex vertex;

    public SphereBuilder() {

    }

    @Override
    public void start(ParticleEmitter emitter) {
        // Loaded only here, so getVertex returns null until start has run.
        vertex = Vertex.loadPrimitive(Vertex.Primitive.SPHERE_LOWPOLY);
    }

    /**
     * The scale is radius * 2, so a radius of 1.5 gives a scale of 3.
     */
    @Override
    public void update(ParticleEmitter emitter, GizmoObject drawer) {
        // Use sphere radius on emitter to scale gizmo
        drawer.setScale(emitter.getSphereShapeOptions().getRadius() * 2);

        // Sync rotation
        emitter.gameObject.transform.getGlobalRotation(drawer.getRotation().instance);
    }

    @Override
    public Vertex getVertex() {
        return vertex;
    }
}
