package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's Collider; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Components")
public class Collider extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider instance;

    @Exposed
    public Collider(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider instance) {
        super(instance);
        this.instance = instance;
    }
}
