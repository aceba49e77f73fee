/*
 * Carries the result of one raycast: what was hit, where, how far along the ray, the surface
 * normal, reflection and UV coordinates. Fields are public and set directly or through setters;
 * getLaserHit converts the stored values into a runtime LaserHit once and caches it.
 */
package app.physics;

import JAVARuntime.LaserHit;

import androidx.annotation.NonNull;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class RaycastHit
{
    /**
     * collider and rootObject have no accessors here and are read or written only through the
     * public fields.
     */
    public Collider collider;
    public GameObject gameObject;
    public GameObject rootObject;
    public Vector3 incident;
    public Vector3 reflection;
    public float distance;
    public Vector3 normal;
    public Vector2 uv, uv1, uv2, uv3;
    public Vector3 point; // Point of impact
    /**
     * Read back by getFraction and passed to the LaserHit built in getLaserHit.
     */
    public float fraction;

    /**
     * Cache for getLaserHit; setLaserHit replaces it directly.
     */
    public LaserHit laserHit;

    // --- Getters ---

    public float getDistance()
    {
        return distance;
    }

    public Vector3 getReflection()
    {
        return reflection;
    }

    public Vector3 getIncident()
    {
        return incident;
    }

    public GameObject getGameObject()
    {
        return gameObject;
    }

    public Vector3 getNormal()
    {
        return normal;
    }

    public Vector3 getPoint()
    {
        return point;
    }

    public float getFraction()
    {
        return fraction;
    }

    public Vector2 getUv1()
    {
        return uv1;
    }

    public Vector2 getUv2()
    {
        return uv2;
    }

    public Vector2 getUv3()
    {
        return uv3;
    }

    public Vector2 getUv()
    {
        return uv;
    }

    // --- Setters ---

    public void setDistance(float distance)
    {
        this.distance = distance;
    }

    public void setReflection(Vector3 reflection)
    {
        this.reflection = reflection;
    }

    public void setIncident(Vector3 incident)
    {
        this.incident = incident;
    }

    public void setGameObject(GameObject gameObject)
    {
        this.gameObject = gameObject;
    }

    public void setNormal(Vector3 normal)
    {
        this.normal = normal;
    }

    public void setPoint(Vector3 point)
    {
        this.point = point;
    }

    public void setLaserHit(LaserHit laserHit)
    {
        this.laserHit = laserHit;
    }

    /**
     * Sets the fraction along the ray length.
     * @param fraction The fraction value.
     */
    public void setFraction(float fraction)
    {
        this.fraction = fraction;
    }

    public void setUv1(Vector2 uv1)
    {
        this.uv1 = uv1;
    }

    public void setUv2(Vector2 uv2)
    {
        this.uv2 = uv2;
    }

    public void setUv3(Vector2 uv3)
    {
        this.uv3 = uv3;
    }

    public void setUv(Vector2 uv)
    {
        this.uv = uv;
    }


    @NonNull
    @Override
    public String toString()
    {
        // Each part is left out when its field is null, so a hit with neither point nor uv prints
        // a single space.
        return (point != null ? "Point:" + point.toFormattedString(2) : "") + " " + (uv != null ? "UV:" + uv.toString(2) : "");
    }

    public LaserHit getLaserHit()
    {
        // Built only when the cache is null, from point, normal, gameObject, distance and
        // fraction; setters called afterwards don't refresh it unless setLaserHit(null) clears it
        // first.
        if(this.laserHit == null) this.laserHit = new com.valrerix.engine.Engines.Engine.Laser.LaserHit(point, normal, normal, gameObject, distance, fraction).toJAVARuntime();
        return laserHit;
    }
}
