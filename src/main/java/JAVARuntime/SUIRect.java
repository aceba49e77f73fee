package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUIRect; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUIRect extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect instance;

    @Exposed
    public SUIRect(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect instance) {
        super(instance);
        this.instance = instance;
    }
}
