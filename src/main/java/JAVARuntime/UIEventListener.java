package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's UIEventListener; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"UI", "Components"})
public class UIEventListener extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIEventListener instance;

    @Exposed
    public UIEventListener(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIEventListener instance) {
        super(instance);
        this.instance = instance;
    }
}
