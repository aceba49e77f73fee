package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing wrapper over the engine's HPOPFile; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Graphics")
public class HPOPData {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPOPFile instance;

    @Exposed
    public HPOPData(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPOPFile instance) {
        this.instance = instance;
    }
}
