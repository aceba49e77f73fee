package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's UIJoystick; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"UI", "Components"})
public class UIJoystick extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIJoystick instance;

    @Exposed
    public UIJoystick(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIJoystick instance) {
        super(instance);
        this.instance = instance;
    }
}
