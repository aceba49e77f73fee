/*
 * Holds one package-visible distance value and has no behavior.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem;

public class TempParticleData {
    float distance;
}
