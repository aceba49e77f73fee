package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUIJoystick; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUIJoystick extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIJoystick instance;

    @Exposed
    public SUIJoystick(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIJoystick instance) {
        super(instance);
        this.instance = instance;
    }
}
