/*
 * Builds a new pose from two poses by matching bones on their GameObject. When both poses have a
 * bone for the same object, a fresh bone gets the blended values. Bones found only in the first
 * pose, and then bones found only in the second, are added by reference, not rebuilt.
 */
package app.animation;

import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.HashSet;
import java.util.Set;

public class PoseBlender {
   /**
    * t is the weight toward b. A null pose throws before any work is done. Bones from a come first
    * in the result, in a's order.
    */
   public static Pose blend(Pose a, Pose b, float t) {
      if (a == null) {
         throw new NullPointerException("a cant' be null");
      } else if (b == null) {
         throw new NullPointerException("b cant' be null");
      } else {
         Pose result = new Pose();
         Set<PoseBone> matched = new HashSet<>();

         PoseBone boneA;
         PoseBone boneB;

         for(int i = 0; i < a.getBones().size(); ++i) {
            boneA = a.getBones().get(i);
            if (boneA != null && boneA.object != null) {
               // The match is looked up through b's map by a's object.
               boneB = b.getBoneMap().get(boneA.object);
               if (boneB != null) {
                  // Records which of b's bones were used, so the second loop skips them.
                  matched.add(boneB);
                  PoseBone blended = new PoseBone(boneA.object);
                  result.putBone(blended.object, blended);
                  blendBone(t, boneA, boneB, blended);
               } else {
                  result.putBone(boneA.object, boneA);
               }
            }
         }

         // Bones present only in the second pose are copied unchanged
         for(int i = 0; i < b.getBones().size(); ++i) {
            boneB = b.getBones().get(i);
            if (boneB.object != null && !matched.contains(boneB)) {
               result.putBone(boneB.object, boneB);
            }
         }

         return result;
      }
   }

   /**
    * Merges the position, rotation and scale of ae and be into nf one component at a time. When
    * both sides have a component, nf gets a new object interpolated toward be by blend. When only
    * one side has it, nf takes that side's instance directly. When neither has it, nf's field is
    * left as it was.
    */
   public static void blendBone(float blend, PoseBone ae, PoseBone be, PoseBone nf) {
      if (ae == null) {
         throw new NullPointerException("ae cant' be null");
      } else if (be == null) {
         throw new NullPointerException("be cant' be null");
      } else if (nf == null) {
         throw new NullPointerException("nf cant' be null");
      } else {
         if (ae.position != null) {
            if (be.position != null) {
               // Building a new Vector3 and interpolating it, rather than ae's own position, keeps
               // the source pose's values as they were.
               nf.position = new Vector3(ae.position);
               nf.position.lerpSelf(be.position, blend);
            } else {
               nf.position = ae.position;
            }
         } else if (be.position != null) {
            nf.position = be.position;
         }

         if (ae.rotation != null) {
            if (be.rotation != null) {
               // The rotation is cloned before blending so ae's quaternion is not changed.
               nf.rotation = ae.rotation.clone();
               nf.rotation.blend(be.rotation, blend);
            } else {
               nf.rotation = ae.rotation;
            }
         } else if (be.rotation != null) {
            nf.rotation = be.rotation;
         }

         if (ae.scale != null) {
            if (be.scale != null) {
               nf.scale = new Vector3(ae.scale);
               nf.scale.lerpSelf(be.scale, blend);
            } else {
               nf.scale = ae.scale;
            }
         } else if (be.scale != null) {
            nf.scale = be.scale;
         }

      }
   }
}
