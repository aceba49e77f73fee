/*
 * A pooled light particle that carries a ray with its origin and direction vectors, an RGB colour,
 * an intensity and a remaining distance. emit reuses a destroyed photon when the pool has one, and
 * travel lowers distance and intensity at each step. A recycled photon keeps every value from its
 * last use, so callers set colour, intensity and distance after emit.
 */
package org.ValreRix.Atlas;

import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.List;

public class Photon {
    private static final List<Photon> garbagePhotons = new ArrayList<>();

    public static Photon emit() {
        synchronized (garbagePhotons) {
            if (!garbagePhotons.isEmpty())
                return garbagePhotons.remove(0);
        }

        return new Photon();
    }

    public static void turnOff() {
        synchronized (garbagePhotons) {
            garbagePhotons.clear();
        }
    }

    // Origin of the ray
    private final Vector3 rayOrigin = new Vector3();
    // Direction of the ray
    private final Vector3 rayDir = new Vector3();

    // Ray to physics checks
    private final Ray ray;

    // RGB
    private float r, g, b;
    private float intensity;
    private float remainDistance;
    private float originalIntensity;

    private Photon() {
        this.ray = new Ray(new RayDirection(rayOrigin, rayDir));
    }

    public void setRGB(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public float getR() {
        return r;
    }
    public void setR(float r) {
        this.r = r;
    }

    public float getG() {
        return g;
    }
    public void setG(float g) {
        this.g = g;
    }

    public float getB() {
        return b;
    }
    public void setB(float b) {
        this.b = b;
    }

    public float getIntensity() { return intensity; }
    /**
     * This also resets the baseline that travel scales each loss by, so losses are shares of the
     * intensity set here.
     */
    public void setIntensity(float i) {
        intensity = i;
        originalIntensity = i;
    }


    public float getRemainDistance() { return remainDistance; }
    public void setRemainDistance(float d) {
        remainDistance = d;
    }


    /**
     * For example, with remainDistance 10, toNext 2, resistance 0.1 and both intensities 1, the
     * distance goes to 8 and then 8 - 0.8 = 7.2, and the intensity goes to 1 - (2/10 + 0.1) * 1 =
     * 0.7 before Mathf.clampMin with 0 is applied; previousDistance is kept because the loss uses
     * the distance from before this step.
     */
    public void travel(float toNext, float resistance) {
        float previousDistance = remainDistance;
        remainDistance -= toNext;

        remainDistance -= remainDistance * resistance;
        intensity = Mathf.clampMin(0, intensity - (toNext / previousDistance + resistance) * originalIntensity);
    }

    public Ray getRay() {
        return ray;
    }

    public Vector3 getRayOrigin() {
        return rayOrigin;
    }

    public Vector3 getRayDir() {
        return rayDir;
    }

    public void destroy() {
        synchronized (garbagePhotons) {
            garbagePhotons.add(this);
        }
    }
}
