package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing wrapper over the engine's NurbsPath2D; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Math")
public class NurbsPath2D {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.NubsPathBezier.NurbsPath2D instance;

    @Exposed
    public NurbsPath2D(com.valrerix.engine.Engines.Engine.NubsPathBezier.NurbsPath2D instance) {
        this.instance = instance;
    }
}
