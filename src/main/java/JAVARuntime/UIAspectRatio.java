package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's UIAspectRatio; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"UI", "Components"})
public class UIAspectRatio extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAspectRatio instance;

    @Exposed
    public UIAspectRatio(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAspectRatio instance) {
        super(instance);
        this.instance = instance;
    }
}
