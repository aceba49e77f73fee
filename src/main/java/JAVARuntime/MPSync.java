package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's MPSync; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Multiplayer")
public class MPSync extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Multiplayer.MPSync instance;

    @Exposed
    public MPSync(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Multiplayer.MPSync instance) {
        super(instance);
        this.instance = instance;
    }
}
