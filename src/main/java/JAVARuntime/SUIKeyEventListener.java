package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUIKeyEventListener; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUIKeyEventListener extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIKeyEventListener instance;

    @Exposed
    public SUIKeyEventListener(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIKeyEventListener instance) {
        super(instance);
        this.instance = instance;
    }
}
