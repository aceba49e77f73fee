package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing wrapper over the engine's Equalizer sound effect (the AudioEffect's instance).
 */
@ClassCategory(cat = "Sound")
public class EqualizerEffect extends AudioEffect {

    @Exposed
    public EqualizerEffect(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.Effects.Equalizer effect) {
        super(effect);
    }
}
