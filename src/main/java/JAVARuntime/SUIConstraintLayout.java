package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUIConstraintLayout; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUIConstraintLayout extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIConstraintLayout instance;

    @Exposed
    public SUIConstraintLayout(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIConstraintLayout instance) {
        super(instance);
        this.instance = instance;
    }
}
