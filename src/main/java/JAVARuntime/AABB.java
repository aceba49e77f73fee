package JAVARuntime;

/**
 * An axis-aligned bounding box as scripts see it: a view over the engine's box.
 */
@ClassCategory(cat = "Vector")
public class AABB {

    public transient com.valrerix.engine.Engines.Engine.Vector.AABB instance;

    public AABB() {
        this(new com.valrerix.engine.Engines.Engine.Vector.AABB());
    }

    public AABB(com.valrerix.engine.Engines.Engine.Vector.AABB instance) {
        this.instance = instance;
    }

    /**
     * A new box with the same bounds, not linked to this one.
     */
    public AABB copy() {
        return new AABB(instance.clone());
    }

    /**
     * The center of the box, as a new vector.
     */
    public Vector3 getMidPoint() {
        return new Vector3(instance.getCenter());
    }

    public float lengthMax() {
        return instance.lengthMax();
    }

    public float lengthMin() {
        return instance.lengthMin();
    }
}
