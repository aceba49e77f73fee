package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUIScrollView; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUIScrollView extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIScrollView instance;

    @Exposed
    public SUIScrollView(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIScrollView instance) {
        super(instance);
        this.instance = instance;
    }
}
