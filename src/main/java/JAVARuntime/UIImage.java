package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's UIImage; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"UI", "Components"})
public class UIImage extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIImage instance;

    @Exposed
    public UIImage(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIImage instance) {
        super(instance);
        this.instance = instance;
    }
}
