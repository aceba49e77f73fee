/*
 * Stores per-object transform targets in a list, which fixes the apply order, and in a map for
 * lookup by object. Both createBone and putBone add to both collections. Adding the same object
 * twice replaces its map entry but leaves two bones in the list.
 */
package app.animation;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jobs.AgentJob;

public class Pose extends AgentJob {
   public final List<PoseBone> bones = new ArrayList<>();
   public final Map<GameObject, PoseBone> boneByObject = new HashMap<>();

   /**
    * Writes each bone's non-null position, rotation and scale to its object's transform. A null
    * component leaves that part of the transform as it is.
    */
   public void applyToObjects() {
      for(int i = 0; i < this.bones.size(); ++i) {
         PoseBone bone = this.bones.get(i);
         if (bone.position != null) {
            bone.object.transform.setPosition(bone.position);
         }

         if (bone.rotation != null) {
            bone.object.transform.setRotation(bone.rotation);
         }

         if (bone.scale != null) {
            bone.object.transform.setScale(bone.scale);
         }
      }

   }

   public List<PoseBone> getBones() {
      return this.bones;
   }

   public Map<GameObject, PoseBone> getBoneMap() {
      return this.boneByObject;
   }

   public PoseBone createBone(GameObject object) {
      if (object == null) {
         throw new NullPointerException();
      } else {
         PoseBone bone = new PoseBone(object);
         this.boneByObject.put(object, bone);
         this.bones.add(bone);
         return bone;
      }
   }

   /**
    * Rebinds the given bone to this object before storing it. A bone shared with another pose is
    * therefore changed in that pose too.
    */
   public void putBone(GameObject object, PoseBone bone) {
      if (object == null) {
         throw new NullPointerException();
      } else {
         bone.object = object;
         this.boneByObject.put(object, bone);
         this.bones.add(bone);
      }
   }
}
