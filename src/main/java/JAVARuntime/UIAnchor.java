package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's UIAnchor; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"UI", "Components"})
public class UIAnchor extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor instance;

    @Exposed
    public UIAnchor(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor instance) {
        super(instance);
        this.instance = instance;
    }
}
