package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUILinearLayout; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUILinearLayout extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUILinearLayout instance;

    @Exposed
    public SUILinearLayout(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUILinearLayout instance) {
        super(instance);
        this.instance = instance;
    }
}
