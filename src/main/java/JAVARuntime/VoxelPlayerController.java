package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's VoxelPlayerController; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Components")
public class VoxelPlayerController extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PlayerSystem.VoxelPlayerController instance;

    @Exposed
    public VoxelPlayerController(com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PlayerSystem.VoxelPlayerController instance) {
        super(instance);
        this.instance = instance;
    }
}
