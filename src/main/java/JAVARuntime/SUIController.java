package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUIController; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUIController extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController instance;

    @Exposed
    public SUIController(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController instance) {
        super(instance);
        this.instance = instance;
    }
}
