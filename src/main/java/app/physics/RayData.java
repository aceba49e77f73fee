/*
 * Holds a ray's origin and direction vectors, and lazily wraps itself in a RayDirection for the
 * runtime layer.
 */
package app.physics;

import JAVARuntime.RayDirection;

import androidx.annotation.NonNull;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class RayData
{
    /**
     * Origem do Ray
     */
    public Vector3 origin;
    /**
     * Direção do Ray
     */
    public Vector3 direction;

    public RayData() {
        this.origin = new Vector3();
        // With no arguments the ray starts at a new Vector3() and points along (0, 0, 1).
        this.direction = new Vector3(0f ,0f, 1f);
    }

    /**
     * Stores the given vectors themselves, so later changes to them move this ray too.
     */
    public RayData(Vector3 origin, Vector3 direction) {
        this.origin = origin;
        this.direction = direction;
    }

    @Override
    public RayData clone() {
        // Calls clone on both vectors, where the two-argument constructor shares them.
        return new RayData(origin.clone(), direction.clone());
    }

    public Vector3 getDirection() {
        return direction;
    }

    public Vector3 getOrigin() {
        return origin;
    }

    public void setDirection(Vector3 direction) {
        this.direction = direction;
    }

    public void setOrigin(Vector3 origin) {
        this.origin = origin;
    }

    /////////////////////////
    // JAVA RUNTIME
    ////////////////////////
    public RayDirection rayDirection;
    /**
     * Built on the first call and cached; setting origin or direction later keeps the same
     * RayDirection object.
     */
    public RayDirection getRayDirection(){
        if(rayDirection == null){
            var newRayDirect = new RayDirection(this);
            rayDirection = newRayDirect;

            return newRayDirect;
        }

        return rayDirection;
    }

    @NonNull
    @Override
    public String toString() {
        return "Orig " + origin.toFormattedString(2) + " Dir " + direction.toFormattedString(2);
    }
}
