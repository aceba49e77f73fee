package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's Terrain; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Components")
public class Terrain extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain instance;

    /**
     * The same engine terrain as instance, under the name the editor's code reads.
     */
    @Exposed
    public final transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain component;

    @Exposed
    public Terrain(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain instance) {
        super(instance);
        this.instance = instance;
        this.component = instance;
    }
}
