package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUIOpenLink; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUIOpenLink extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIOpenLink instance;

    @Exposed
    public SUIOpenLink(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIOpenLink instance) {
        super(instance);
        this.instance = instance;
    }
}
