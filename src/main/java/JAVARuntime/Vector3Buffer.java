package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing wrapper over the engine's Vector3Buffer; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Native")
public class Vector3Buffer {

    @Exposed
    public transient com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer instance;

    @Exposed
    public Vector3Buffer(com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer instance) {
        this.instance = instance;
    }
}
