package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SUIDrivingWheel; scripts reach the engine object through instance.
 */
@ClassCategory(cat = {"SupremeUI", "Components"})
public class SUIDrivingWheel extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIDrivingWheel instance;

    @Exposed
    public SUIDrivingWheel(com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIDrivingWheel instance) {
        super(instance);
        this.instance = instance;
    }
}
