package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUIButton; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUIButton extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIButton instance;

    @Exposed
    public SUIButton(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIButton instance) {
        super(instance);
        this.instance = instance;
    }
}
