package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's UIProgressBar; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"UI", "Components"})
public class UIProgressBar extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar instance;

    @Exposed
    public UIProgressBar(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar instance) {
        super(instance);
        this.instance = instance;
    }
}
