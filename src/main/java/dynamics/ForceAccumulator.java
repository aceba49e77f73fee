package dynamics;

import callbacks.Callback;
import colliders.SplatRenderer;

import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.linearmath.Transform;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The shapes that colliders add to one physics body, kept on the body's compound shape. There is
 * one accumulator per compound shape, so two lookups for the same body give the same object.
 * Added and removed shapes take effect on commit.
 */
public class ForceAccumulator {

    private static final Map<CompoundShape, ForceAccumulator> accumulators = new WeakHashMap<>();

    private final WeakReference<CompoundShape> compound;
    /**
     * The shape each collider added, so it can be removed after the collider let go of it.
     */
    private final Map<SplatRenderer, CollisionShape> added = new HashMap<>();

    private ForceAccumulator(CompoundShape compound) {
        this.compound = new WeakReference<>(compound);
    }

    /**
     * Null when the body has no compound shape.
     */
    public static ForceAccumulator of(CompoundShape compound) {
        if (compound == null) return null;
        synchronized (accumulators) {
            ForceAccumulator a = accumulators.get(compound);
            if (a == null) {
                a = new ForceAccumulator(compound);
                accumulators.put(compound, a);
            }
            return a;
        }
    }

    /**
     * A collider whose shape is not built yet is built here; one with no mesh adds nothing.
     */
    public void addShape(Callback batch, SplatRenderer collider) {
        collider.build();
        CollisionShape shape = collider.getShape();
        CompoundShape compound = this.compound.get();
        if (shape == null || compound == null) return;
        Transform identity = new Transform();
        identity.setIdentity();
        compound.addChildShape(identity, shape);
        added.put(collider, shape);
        if (batch != null) batch.add();
    }

    public void removeShape(SplatRenderer collider) {
        if (collider == null) return;
        CollisionShape shape = added.remove(collider);
        CompoundShape compound = this.compound.get();
        if (shape != null && compound != null) compound.removeChildShape(shape);
    }

    public int getShapeCount() {
        return added.size();
    }

    public void commit() {
        CompoundShape compound = this.compound.get();
        if (compound != null) compound.recalculateLocalAabb();
    }
}
