package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing wrapper over the engine's NurbsPath3D; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Math")
public class NurbsPath3D {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.NubsPathBezier.NurbsPath3D instance;

    @Exposed
    public NurbsPath3D(com.valrerix.engine.Engines.Engine.NubsPathBezier.NurbsPath3D instance) {
        this.instance = instance;
    }
}
