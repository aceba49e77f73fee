package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUICircularProgressBar; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUICircularProgressBar extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUICircularProgressBar instance;

    @Exposed
    public SUICircularProgressBar(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUICircularProgressBar instance) {
        super(instance);
        this.instance = instance;
    }
}
