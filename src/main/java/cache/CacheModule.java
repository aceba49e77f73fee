package cache;

import com.valrerix.engine.Core.Components.Settings.Engine.Engine;
import com.valrerix.engine.Core.Core;

/**
 * The renderer settings a ModuleContainer keeps at hand; load copies them from the engine
 * settings (glVersion stays null until the engine's OpenGL version is known).
 */
public class CacheModule {

    public Engine.OGLVersion glVersion;

    public void load() {
        glVersion = Core.settingsController.engine.oglVersion;
    }
}
