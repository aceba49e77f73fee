package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's Text3D; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Components")
public class Text3D extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.ComponentsV2.Text3D.Text3D instance;

    @Exposed
    public Text3D(com.valrerix.engine.Engines.Engine.ComponentsV2.Text3D.Text3D instance) {
        super(instance);
        this.instance = instance;
    }
}
