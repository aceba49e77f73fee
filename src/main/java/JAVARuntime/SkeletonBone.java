package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing component over the engine's SkeletonBone; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Animation")
public class SkeletonBone extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone instance;

    @Exposed
    public SkeletonBone(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone instance) {
        super(instance);
        this.instance = instance;
    }
}
