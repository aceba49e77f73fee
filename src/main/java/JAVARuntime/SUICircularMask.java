package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUICircularMask; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUICircularMask extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUICircularMask instance;

    @Exposed
    public SUICircularMask(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUICircularMask instance) {
        super(instance);
        this.instance = instance;
    }
}
