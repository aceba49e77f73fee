package app.physics;

import app.geometry.Raycaster;
import app.world.Engine;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class RayCaster
{
    // Per-thread scratch vector
    public static final ThreadLocal<Vector3> tempVector = new ThreadLocal<Vector3>() {
        // initialValue runs once per thread on its first get(), so no two threads ever share this
        // vector.
        @Override
        public Vector3 initialValue()
        {
            return new Vector3();
        }
    };

    /**
     * Public and mutable. The setters swap the reference, so a ColorINT passed in stays shared
     * with the caller.
     */
    public ColorINT colorRed = new ColorINT(255, 0, 0);
    public ColorINT colorGreen = new ColorINT(0, 255, 0);

    // Getters
    public ColorINT getColorRed()
    {
        return colorRed;
    }

    public ColorINT getColorGreen()
    {
        return colorGreen;
    }

    // Setters
    public void setColorRed(ColorINT colorRed)
    {
        this.colorRed = colorRed;
    }

    public void setColorGreen(ColorINT colorGreen)
    {
        this.colorGreen = colorGreen;
    }

    /**
     * Casts a ray; same as castRayChecked(rayQuery, true).
     * @param rayQuery The ray query.
     * @return The hit found by the world raycast, or null when the query or its data is null.
     */
    public RaycastHit castRay(final RayQuery rayQuery)
    {
        return castRayChecked(rayQuery, true);
    }

    /**
     * Casts a ray against the world.
     * @param rayQuery The ray query containing origin, direction, and length.
     * @param checkModel Not used by this implementation.
     * @return The hit found by the world raycast, or null when the query or its data is null.
     */
    public RaycastHit castRayChecked(final RayQuery rayQuery,
                                     final boolean checkModel)
    {
        // A null query or null data returns null before the world is touched.
        if(rayQuery == null || rayQuery.data == null) {
            return null;
        }
        // Engine.instance is read on every call. It must be set before the first cast, or this
        // throws NullPointerException.
        return Raycaster.raycastWorld(rayQuery, Engine.instance.world);
    }
}
