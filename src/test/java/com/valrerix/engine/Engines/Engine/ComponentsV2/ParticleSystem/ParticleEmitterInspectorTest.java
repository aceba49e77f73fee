/*
 * Both tests go through editor helpers. EditorPage types into the emitter's inspector and runs
 * frames. EditorPlay creates an object, saves, reopens and plays the world, and counts render
 * passes on its HostGL.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem;

import static org.junit.Assert.assertEquals;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.EditorPlay;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A particle emitter made from the "+" menu emits at the rate and up to the count typed into its inspector. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class ParticleEmitterInspectorTest {

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    @Test
    public void emitterTakesItsRateAndCountFromTheInspector() {
        EditorPage page = new EditorPage();
        page.newObject("Particle emitter");
        // Taken from the selected object right after creation, before any edit, so the count at
        // the end is that same instance's.
        ParticleEmitter emitter = Core.editor.inspectorConfig.selectedGameObject.findComponent(ParticleEmitter.class);
        page.componentsTab();
        page.type("Max particles", "3");
        // At 100000 per second three frames would spawn far more than 3, so only the cap of 3 can
        // hold the count there.
        page.type("Particles per second", "100000");
        page.frames(3);
        assertEquals(3, emitter.getParticleCount());
    }

    /** A reopened world's emitter draws once a frame, while its game plays too; the closed world's draws no more. */
    @Test
    public void onlyTheLoadedWorldsEmitterDraws() {
        EditorPlay editor = new EditorPlay();
        editor.create("Particle emitter", "Smoke");
        editor.frames(3);
        editor.saveReopenPlay();
        editor.frames(3);
        HostGL gl = editor.gl;
        // Cleared just before the measured frame so the count covers that one frame. getOrDefault
        // reads 0 if the pass never ran.
        gl.passes.clear();
        editor.frames(1);
        assertEquals(1, (int) gl.passes.getOrDefault("ParticleRenderer.render", 0));
    }
}
