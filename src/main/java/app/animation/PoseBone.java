/*
 * Holds one object's target position, rotation and scale for a pose. A null component is skipped
 * when the pose is applied, and the other pose's value is used when two poses are blended.
 */
package app.animation;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import jobs.AgentJob;

public class PoseBone extends AgentJob {
   public GameObject object;
   public Vector3 position;
   public Quaternion rotation;
   public Vector3 scale;

   public PoseBone(GameObject object) {
      this.object = object;
   }
}
