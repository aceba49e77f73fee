package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUICheckBox; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUICheckBox extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUICheckBox instance;

    @Exposed
    public SUICheckBox(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUICheckBox instance) {
        super(instance);
        this.instance = instance;
    }
}
