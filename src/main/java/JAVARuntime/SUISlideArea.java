package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUISlideArea; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUISlideArea extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUISlideArea instance;

    @Exposed
    public SUISlideArea(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUISlideArea instance) {
        super(instance);
        this.instance = instance;
    }
}
