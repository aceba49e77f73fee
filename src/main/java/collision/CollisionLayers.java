package collision;

import com.bulletphysics.collision.broadphase.CollisionFilterGroups;

/**
 * Collision layers every world has.
 */
public class CollisionLayers {

    /**
     * Bodies without a layer: the physics library's default group, colliding with everything.
     */
    public static final CollisionLayer defaultLayer = new CollisionLayer(CollisionFilterGroups.DEFAULT_FILTER, CollisionFilterGroups.ALL_FILTER);
}
