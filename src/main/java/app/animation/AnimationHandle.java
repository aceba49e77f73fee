/*
 * Wraps one loaded animation so the cache can track it weakly. getName reads the animation's file
 * field.
 */
package app.animation;

import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;

public class AnimationHandle {
   public final Animation animation;

   public AnimationHandle(Animation animation) {
      this.animation = animation;
   }

   public String getName() {
      return this.animation.file;
   }

   public Animation getAnimation() {
      return this.animation;
   }
}
