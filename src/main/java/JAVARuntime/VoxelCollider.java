/*
 * Exposes an engine voxel collider to runtime scripts as a component, forwarding size and
 * position-offset reads and writes to the wrapped engine object. Each accessor calls
 * Thread.requestEngineThread before it touches that object.
 */
package JAVARuntime;

import annotations.Exposed;
import hints.ConstructorHint;

import com.valrerix.engine.Engines.Engine.Engine;

@ClassCategory(cat = {"Voxels", "Components"})
public final class VoxelCollider extends Component {
    @Exposed
    public transient com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem.VoxelCollider instance;

    public VoxelCollider() {
        // Creates a new engine collider and hands it to the wrapping constructor.
        this(new com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem.VoxelCollider());
    }

    @ConstructorHint
    public VoxelCollider(Engine engine) {
    }

    @Exposed
    public VoxelCollider(com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem.VoxelCollider collider) {
        super(collider);
        // Links the two objects both ways: this wrapper keeps the engine collider, and the
        // collider is given this wrapper as its runtime component.
        this.instance = collider;
        collider.setRuntimeComponent(this);
    }

    @HideGetSet
    public float getHorizontalSize() {
        Thread.requestEngineThread();
        return this.instance.getHorizontalSize();
    }

    @HideGetSet
    public Vector3 getPositionOffset() {
        Thread.requestEngineThread();
        com.valrerix.engine.Engines.Engine.Vector.Vector3 vector3 = this.instance.getPositionOffset();
        // A null engine offset is returned as null instead of being converted.
        return vector3 != null ? vector3.getRuntimeVector() : null;
    }

    @HideGetSet
    public float getVerticalSize() {
        Thread.requestEngineThread();
        return this.instance.getVerticalSize();
    }

    @HideGetSet
    @MethodArgs({"value"})
    public void setHorizontalSize(float value) {
        Thread.requestEngineThread();
        this.instance.setHorizontalSize(value);
    }

    @HideGetSet
    @MethodArgs({"value"})
    public void setPositionOffset(Vector3 value) {
        Thread.requestEngineThread();
        // Null is rejected with a NullPointerException; otherwise the argument's wrapped engine
        // vector is handed over.
        if (value == null) {
            throw new NullPointerException("value can't be null");
        } else {
            this.instance.setPositionOffset(value.instance);
        }
    }

    @HideGetSet
    @MethodArgs({"value"})
    public void setVerticalSize(float value) {
        Thread.requestEngineThread();
        this.instance.setVerticalSize(value);
    }
}
