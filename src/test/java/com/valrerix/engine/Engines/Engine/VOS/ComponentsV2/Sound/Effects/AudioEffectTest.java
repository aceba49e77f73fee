/*
 * Each test gives sound effects a player and a context through setUp and then update, then reads
 * by reflection the private platform effect they hold, to check that onDestroy releases it or that
 * the reverb's inspector fractions reach it scaled.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.Effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioEffectTest {

    /** Destroying a sound effect releases the platform effect it applied to the player. */
    @Test
    public void destroyedEffectsReleaseTheirPlatformEffect() {
        Context context = RuntimeEnvironment.getApplication();
        MediaPlayer player = new MediaPlayer();
        // The same steps run for each of the four effect kinds.
        for (AudioEffect effect : new AudioEffect[]{new BassBoost(), new EnvironmentalReverb(), new Equalizer(), new Virtualizer()}) {
            effect.setUp(null, player, context);
            effect.update(null, player, context);
            android.media.audiofx.AudioEffect platform = ReflectionHelpers.getField(effect, "effect");
            // A call before onDestroy must succeed, so the exception asserted below comes from the
            // release and not from an effect that never started.
            platform.getEnabled();
            effect.onDestroy();
            // A released platform effect refuses every call.
            assertThrows(IllegalStateException.class, platform::getEnabled);
        }
    }

    /** The reverb's diffusion, density and delay from the inspector reach the platform effect. */
    @Test
    public void reverbAppliesItsSettings() {
        MediaPlayer player = new MediaPlayer();
        EnvironmentalReverb reverb = new EnvironmentalReverb();
        reverb.diffusion = .25f;
        reverb.density = .75f;
        reverb.reverbDelay = .5f;
        reverb.setUp(null, player, RuntimeEnvironment.getApplication());
        reverb.update(null, player, RuntimeEnvironment.getApplication());
        android.media.audiofx.EnvironmentalReverb platform = ReflectionHelpers.getField(reverb, "effect");
        // Diffusion and density go from fractions to thousandths (.25 to 250, .75 to 750), while
        // the delay fraction is scaled by 100 (.5 to 50).
        assertEquals(250, platform.getDiffusion());
        assertEquals(750, platform.getDensity());
        assertEquals(50, platform.getReverbDelay());
    }
}
