package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUIText; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUIText extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIText instance;

    @Exposed
    public SUIText(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIText instance) {
        super(instance);
        this.instance = instance;
    }
}
