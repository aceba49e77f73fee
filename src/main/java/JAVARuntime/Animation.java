package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing wrapper over the engine's Animation; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Animation")
public class Animation {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.Animation.Animation instance;

    @Exposed
    public Animation(com.valrerix.engine.Engines.Engine.VOS.Animation.Animation instance) {
        this.instance = instance;
    }
}
