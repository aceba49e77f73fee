package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's UIController; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"UI", "Components"})
public class UIController extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIController instance;

    @Exposed
    public UIController(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIController instance) {
        super(instance);
        this.instance = instance;
    }
}
