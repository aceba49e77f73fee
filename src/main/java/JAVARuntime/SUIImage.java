package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUIImage; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUIImage extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIImage instance;

    @Exposed
    public SUIImage(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIImage instance) {
        super(instance);
        this.instance = instance;
    }
}
