package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing wrapper over the engine's AudioEffect; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Sound")
public class AudioEffect {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.Effects.AudioEffect instance;

    @Exposed
    public AudioEffect(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.Effects.AudioEffect instance) {
        this.instance = instance;
    }
}
