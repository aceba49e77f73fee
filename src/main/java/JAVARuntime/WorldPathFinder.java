/*
 * Holds a settings object, either created fresh or supplied by the caller.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.World.Settings.BraneVanSettings;
import annotations.Exposed;

public class WorldPathFinder {

    @Exposed
    public transient BraneVanSettings settings;

    public WorldPathFinder() {
        this.settings = new BraneVanSettings();
    }

    @Exposed
    public WorldPathFinder(BraneVanSettings settings) {
        // Stores the given reference directly, with no null check.
        this.settings = settings;
    }
}
