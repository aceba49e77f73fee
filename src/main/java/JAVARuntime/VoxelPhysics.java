package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's VoxelPhysics; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Components")
public class VoxelPhysics extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem.VoxelPhysics instance;

    @Exposed
    public VoxelPhysics(com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem.VoxelPhysics instance) {
        super(instance);
        this.instance = instance;
    }
}
