package collision;

/**
 * The collision filter of a physics layer, as the physics world uses it when a body is added:
 * group is the layer's own bit and mask the bits of the layers it collides with.
 */
public class CollisionLayer {
    public final short group;
    public final short mask;

    public CollisionLayer(short group, short mask) {
        this.group = group;
        this.mask = mask;
    }
}
