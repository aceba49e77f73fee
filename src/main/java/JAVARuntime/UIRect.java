package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's UIRect; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"UI", "Components"})
public class UIRect extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIRect instance;

    @Exposed
    public UIRect(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIRect instance) {
        super(instance);
        this.instance = instance;
    }
}
