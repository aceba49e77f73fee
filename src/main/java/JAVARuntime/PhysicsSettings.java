/*
 * Holds the world physics settings in instance; the wrapper has no methods of its own, so all
 * access goes through that field.
 */
package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing world physics settings over the engine's PhysicsSettings.
 */
@ClassCategory(cat = "World")
public final class PhysicsSettings {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.World.Settings.PhysicsSettings instance;

    @Exposed
    public PhysicsSettings(com.valrerix.engine.Engines.Engine.VOS.World.Settings.PhysicsSettings instance) {
        this.instance = instance;
    }
}
