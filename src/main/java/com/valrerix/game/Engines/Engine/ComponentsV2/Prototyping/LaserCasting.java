/*
 * Casts a ray forward from the game object's global position after each frame's update while
 * playing, and keeps the result for scripts to read. onPostUpdate writes the position and forward
 * direction into origin and direction, the vectors the ray was built from. It then sets the query
 * length from distance or infinity and stores the caster's result in lastHit. The bridge getters
 * read lastHit and return null when it is null.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Prototyping;

import app.annotations2.ContextSystem;

import app.physics.RayCaster;
import app.physics.RayData;
import app.physics.RayQuery;
import app.physics.RaycastHit;

import bridge.BridgeMethod;

import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import app.serialization.SerializedField;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

public class LaserCasting extends Component {
    public static String NAME = "LaserCasting";
    public static Class TYPE = LaserCasting.class;

    public JAVARuntime.Component componentProxy;

    @Override
    public String getComponentName() {
        return "LaserCasting";
    }

    @Override
    public Component.Type getType() {
        return Component.Type.LaserCasting;
    }

    @SerializedField
    private float distance;
    @SerializedField
    private boolean infinity = false;

    /**
     * Result of the most recent cast; replaced on every playing post-update and left unchanged
     * outside play.
     */
    public RaycastHit lastHit;
    public final RayCaster caster = new RayCaster();


    public LaserCasting() {
        super(NAME);
    }

    public LaserCasting(float distance, boolean infinity) {
        super(NAME);
        this.distance = distance;
        this.infinity = infinity;
    }

    @BridgeMethod
    public float getDistance() {
        return distance;
    }

    @BridgeMethod
    public boolean isInfinity() {
        return infinity;
    }

    @BridgeMethod
    public void setDistance(float distance) {
        this.distance = distance;
    }

    @BridgeMethod
    public void setInfinity(boolean infinity) {
        this.infinity = infinity;
    }

    @BridgeMethod
    public GameObject getHitObject() {
        // Each hit getter returns null when the last cast gave no hit or when no cast has run yet.
        return lastHit != null ? lastHit.gameObject : null;
    }

    @BridgeMethod
    public Vector3 getHitPoint() {
        return lastHit != null ? lastHit.point : null;
    }

    @BridgeMethod
    public Vector3 getHitNormal() {
        // The normal is read from the hit's reflection field.
        return lastHit != null ? lastHit.reflection : null;
    }

    @BridgeMethod
    public Vector2 getHitUV() {
        return lastHit != null ? lastHit.uv : null;
    }

    //Uneditable
    public final Vector3 origin = new Vector3();
    public final Vector3 direction = new Vector3();
    /**
     * The ray and the query are built once from origin and direction; onPostUpdate overwrites
     * those same vectors in place each frame instead of creating new ones.
     */
    public final RayData ray = new RayData(origin, direction);
    public final RayQuery rayQuery = new RayQuery(ray);

    @Override
    public void onPostUpdate(GameObject gameObject, boolean inWorld) {
        super.onPostUpdate(gameObject, inWorld);

        if (ContextSystem.isPlaying()) {
            //Update ray data
            gameObject.transform.getGlobalPosition(origin);
            gameObject.transform.getForward(direction);
            // With infinity set, the query gets a length of 0 in place of distance.
            rayQuery.length = infinity ? 0 : distance;

            //Cast the ray
            lastHit = caster.castRayChecked(rayQuery, false);

        }
    }

    @Override
    public Component clone() {
        // Only the two settings are copied; the copy starts with no hit.
        return new LaserCasting(distance, infinity);
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component componentProxy) {
        this.componentProxy = componentProxy;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if (componentProxy == null) {
            componentProxy = new JAVARuntime.LaserCasting(this);
        }

        return componentProxy;
    }

    static {
        // Registers the class and name once, when the class is initialized.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return TYPE;
            }

            @Override
            public String getName() {
                return NAME;
            }
        });
    }
}
