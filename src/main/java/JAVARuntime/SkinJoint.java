/*
 * Exposes a skeleton skin joint to scripts as a Component. It wraps the engine joint held in
 * instance and registers itself as that joint's runtime component.
 */
package JAVARuntime;

import hints.ConstructorHint;

import com.valrerix.engine.Engines.Engine.Engine;

import annotations.Exposed;

@ClassCategory(cat = {"Skin", "Components"})
public final class SkinJoint extends Component {
    @Exposed
    public com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.SkinJoint instance;

    public SkinJoint() {
        // Builds a new engine joint, so each wrapper made this way owns a fresh one.
        this(new com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.SkinJoint());
    }

    @ConstructorHint
    public SkinJoint(Engine engine) {

    }

    @Exposed
    public SkinJoint(com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.SkinJoint instance) {
        super(instance);
        this.instance = instance;
        this.instance.setRuntimeComponent(this);
    }

    @HideGetSet
    public int getIndex() {
        // Requests the engine thread before the engine joint is queried.
        Thread.requestEngineThread();
        return instance.getIndex();
    }
}
