package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's UIText; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"UI", "Components"})
public class UIText extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIText instance;

    @Exposed
    public UIText(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIText instance) {
        super(instance);
        this.instance = instance;
    }
}
