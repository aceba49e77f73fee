/*
 * Holds a hit result: the collider handle struck, its game object, and the hit position and
 * surface normal.
 */
package app.scene;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import app.physics.ColliderHandle;

public class HitInfo {
    public ColliderHandle node;
    public GameObject target;
    public Vector3 position;
    public Vector3 normal;

    public HitInfo(ColliderHandle node, GameObject target, Vector3 position, Vector3 normal) {
        this.node = node;
        this.target = target;
        this.position = position;
        this.normal = normal;
    }
}
