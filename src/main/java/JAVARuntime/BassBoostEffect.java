package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing wrapper over the engine's BassBoost sound effect (the AudioEffect's instance).
 */
@ClassCategory(cat = "Sound")
public class BassBoostEffect extends AudioEffect {

    @Exposed
    public BassBoostEffect(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.Effects.BassBoost effect) {
        super(effect);
    }
}
