/*
 * One test runs the emitter through Engine's per-frame pre-update and update on a bare World with
 * real elapsed time. The other calls simulate directly with fixed time steps to check exact
 * counts.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.World.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Spawning follows particlesPerSecond up to maxParticles, and particles are dropped once they
 * reach maxLifeSeconds.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticleEmitterTest {
    @Test
    public void emitsWhileTheWorldRuns() throws Exception {
        ParticleEmitter emitter = new ParticleEmitter();
        emitter.particlesPerSecond = 100f;
        World world = new World();
        world.children.add(new GameObject("Smoke", emitter));
        for (int frame = 0; frame < 15; frame++) {
            // Sleeps 10 ms before each Time.addFrame so every frame has elapsed time to spawn
            // from.
            Thread.sleep(10);
            Time.addFrame();
            Engine.preUpdateWorld(world, frame);
            Engine.updateWorld(world, frame);
        }
        assertTrue(emitter.getParticleCount() > 0);
    }

    @Test
    public void spawnsAtItsRateUpToTheCapAndExpiresOldParticles() {
        ParticleEmitter emitter = new ParticleEmitter();
        emitter.particlesPerSecond = 4f;
        emitter.maxParticles = 3;
        emitter.maxLifeSeconds = 1f;

        // 4 per second for 0.5 s spawns 2.
        emitter.simulate(0.5f);
        assertEquals(2, emitter.getParticleCount());
        // Another 0.5 s would bring the total to 4, but maxParticles holds it at 3.
        emitter.simulate(0.5f);
        assertEquals(3, emitter.getParticleCount());

        emitter.particlesPerSecond = 0f;
        // The rate is now 0, so nothing spawns. After 0.6 s one of the three is still under its 1
        // s life.
        emitter.simulate(0.6f);
        assertEquals(1, emitter.getParticleCount());
        // 0.5 s more takes the last one past 1 s, leaving none.
        emitter.simulate(0.5f);
        assertEquals(0, emitter.getParticleCount());
    }
}
