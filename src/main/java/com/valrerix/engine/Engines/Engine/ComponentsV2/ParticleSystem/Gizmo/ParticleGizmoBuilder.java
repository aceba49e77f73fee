/*
 * Base type for particle-shape gizmo builders, whose start, update and destroy hooks default to
 * doing nothing.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.Gizmo;

import JAVARuntime.GizmoObject;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.ParticleEmitter;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public class ParticleGizmoBuilder {

    public void start(ParticleEmitter emitter) {

    }

    public Vertex getVertex() {
        // Subclasses must override this method; the message names the concrete class that lacks
        // the override.
        throw new RuntimeException("Override this method at " + getClass().getName());
    }

    public void update(ParticleEmitter emitter, GizmoObject drawer) {

    }

    public void destroy(ParticleEmitter emitter) {

    }

}
