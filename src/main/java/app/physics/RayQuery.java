/*
 * Bundles a RayData with an optional length and Layer for a raycast, exposing origin and direction
 * through the RayData it wraps. Setters for origin and direction write into that RayData rather
 * than into the query, and the runtime Ray wrapper is created lazily and cached.
 */
package app.physics;

import JAVARuntime.Ray;

import androidx.annotation.NonNull;

import com.valrerix.game.Engines.Engine.Settings.Physics.Layer;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class RayQuery
{
    public RayData data;
    //OPCIONAL
    public float length;

    /**
     * Null unless setLayer is called; clone copies the same Layer reference.
     */
    public Layer layer = null;

    public RayQuery() {
        this.data = new RayData();
    }

    public RayQuery(RayData data, float length) {
        this.data = data;
        this.length = length;
    }

    public RayQuery(RayData data) {
        this.data = data;
        this.length = 0;
    }

    /**
     * Wraps the given vectors in a fresh RayData without copying them.
     */
    public RayQuery(Vector3 origin, Vector3 direction, float length) {
        this.data = new RayData(origin, direction);
        this.length = length;
    }

    @Override
    public RayQuery clone() {
        // The copy gets a cloned RayData, the same length and the same layer. The cached Ray is
        // not carried over.
        RayQuery copy = new RayQuery(data.clone(), length);
        copy.layer = layer;
        return copy;
    }

    ///////////////////////////
    /// GETTERS
    ///////////////////////////
    public Vector3 getDirection() {
        // Origin and direction accessors go through data, so they throw NullPointerException after
        // setData(null).
        return data.getDirection();
    }

    public float getLength() {
        return length;
    }

    public Layer getLayer() {
        return layer;
    }

    public Vector3 getOrigin() {
        return data.getOrigin();
    }

    public RayData getData() {
        return data;
    }

    ///////////////////////////
    /// SETTERS
    ///////////////////////////
    public void setDirection(Vector3 direction) {
        // If two queries were built from the same RayData, this changes the ray for both.
        this.data.setDirection(direction);
    }

    public void setLength(float length) {
        this.length = length;
    }

    public void setLayer(Layer layer) {
        this.layer = layer;
    }

    public void setOrigin(Vector3 origin) {
        this.data.setOrigin(origin);
    }

    public void setData(RayData data) {
        this.data = data;
    }

    /////////////////////////
    // JAVA RUNTIME
    ////////////////////////
    public Ray ray;
    /**
     * Lazily built from this query and reused; later setter calls don't rebuild it.
     */
    public Ray getRay(){
        if(ray == null){
            var newRay = new Ray(this);
            ray = newRay;
            return newRay;
        }

        return ray;
    }

    @NonNull
    @Override
    public String toString() {
        return "RD " +  data.toString()  + " D " + length;
    }
}
