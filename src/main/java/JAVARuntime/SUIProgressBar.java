package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUIProgressBar; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUIProgressBar extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIProgressBar instance;

    @Exposed
    public SUIProgressBar(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIProgressBar instance) {
        super(instance);
        this.instance = instance;
    }

    /**
     * Direction the bar fills in; the constants carry the names of the engine's
     * SUIProgressBar.Orientation.
     */
    public enum Mode {
        Horizontal, Vertical
    }
}
