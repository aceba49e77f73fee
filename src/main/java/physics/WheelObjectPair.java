/*
 * Mutable pair of a VehicleWheel and a GameObject, both set by the constructor and publicly
 * reassignable later; no link between them is checked.
 */
package physics;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Vehicle.VehicleWheel;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

/**
 * Pairs a VehicleWheel with a GameObject
 */
public class WheelObjectPair {

    public VehicleWheel wheel;

    public GameObject gameObject;

    /**
     * Stores both references exactly as given, nulls included.
     */
    public WheelObjectPair(VehicleWheel wheel, GameObject gameObject) {
        this.wheel = wheel;
        this.gameObject = gameObject;
    }
}
