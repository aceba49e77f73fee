package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUIMask; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUIMask extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIMask instance;

    @Exposed
    public SUIMask(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIMask instance) {
        super(instance);
        this.instance = instance;
    }
}
