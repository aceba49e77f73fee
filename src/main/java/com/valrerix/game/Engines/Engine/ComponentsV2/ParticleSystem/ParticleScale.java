/*
 * Holds one mutable float value with no behavior of its own.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.ParticleSystem;

public class ParticleScale {
    public float value;

    public ParticleScale() {
    }
}
