/*
 * Casts a ray through a physics world, filtered by the referenced layer's collision layer and the
 * world's own collision mask, and copies the hit the callback reports into a RaycastHit. One
 * callback object is reused for every cast, so all casts on an instance share its state.
 */
package physics;

import com.valrerix.engine.Engines.Engine.Settings.Physics.ExposableLayerReference;
import com.valrerix.game.Engines.Engine.Settings.Physics.Layer;

import javax.vecmath.Vector3f;

import simulation.PhysicsSimulation;

import app.physics2.PhysicsWorld;

import collision.CollisionLayer;
import collision.LayerDefaults;

import app.physics.RaycastHit;
import raycast.RaycastProvider;

public class LayerFilteredRaycaster extends RaycastProvider {

    public final PhysicsWorld body;

    public final ExposableLayerReference layerReference;

    /**
     * Reused by every castRay call; setRay gives it the new endpoints before each test.
     */
    public final PhysicsSimulation.SegmentRayCallback bounds = new PhysicsSimulation.SegmentRayCallback(new Vector3f(), new Vector3f());

    public LayerFilteredRaycaster(PhysicsWorld raycastFriendlyBody, ExposableLayerReference collisionLayerProvider) {
        this.body = raycastFriendlyBody;
        this.layerReference = collisionLayerProvider;
    }

    @Override
    public Object castRay(Vector3f from, Vector3f to, RaycastHit hit) {
        // Falls back to the default layer when no layer is referenced
        CollisionLayer collisionLayer = LayerDefaults.defaultLayer;
        Layer layer = layerReference.getLayer();
        // With no referenced layer, the default collision layer stays in place.
        if (layer != null) {
            collisionLayer = layer.getCollisionLayer();
        }

        bounds.setRay(from, to);
        PhysicsSimulation.RayCallback callback = bounds;
        callback.layer = collisionLayer;
        // The mask comes from the world's layer info, while the layer comes from the reference.
        callback.mask = body.getLayerInfo().getCollisionMask();
        body.rayTest(from, to, bounds);

        if (bounds.hasHit()) {

            Vector3f hitPoint = callback.hitPoint;
            hit.point.x = hitPoint.x;
            hit.point.y = hitPoint.y;
            hit.point.z = hitPoint.z;

            Vector3f hitNormal = callback.hitNormal;
            hit.normal.x = hitNormal.x;
            hit.normal.y = hitNormal.y;
            hit.normal.z = hitNormal.z;
            // The normal is copied and then normalized, so the hit gets a unit-length normal even
            // if the callback's normal is longer or shorter.
            hit.normal.normalize();

            hit.fraction = callback.hitFraction;
            // Returns the hit object, or null when nothing was hit, in which case hit is left
            // unchanged.
            return callback.hitObject;
        }
        return null;
    }

}
