package JAVARuntime;

import annotations.Exposed;

import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;

/**
 * Script-facing world light settings over the engine's LigthSettings.
 */
@ClassCategory(cat = "World")
public final class LightSettings {

    @Exposed
    public transient LigthSettings instance;

    @Exposed
    public LightSettings(LigthSettings instance) {
        this.instance = instance;
    }
}
