/*
 * Crossfades from one animation to another over a fixed time in seconds. Each apply call moves the
 * normalized progress forward by the scaled frame time divided by the duration. It then sets each
 * animation's position scale, plays both looped, and advances each on the object. The two poses
 * are blended with a weight from the optional curve, and the source is reset once the blend is
 * finished. The transition wrapper is created on first request and reused after that.
 */
package app.animation;

import JAVARuntime.AnimationTransition;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Engine.Time;

import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.game.Engines.Engine.Curve.Curve;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class AnimationBlend {
   public Animation from;
   public Animation to;
   public Curve curve;
   public float elapsed;
   public float remaining;
   public float duration;
   public AnimationTransition transition;

   public AnimationBlend(Animation from, Animation to, float duration, Curve curve) {
      this.from = from;
      this.to = to;
      this.remaining = duration;
      this.duration = duration;
      this.elapsed = 0.0F;
      this.curve = curve;
   }

   public Curve getCurve() {
      return this.curve;
   }

   public Animation getFrom() {
      return this.from;
   }

   public float getElapsed() {
      return this.elapsed;
   }

   public float getRemaining() {
      return this.remaining;
   }

   public Animation getTo() {
      return this.to;
   }

   public float getDuration() {
      return this.duration;
   }

   /**
    * Two counters track the same clock in different units, and either one ends the blend. With
    * duration 0.5 and a 0.1 frame, elapsed becomes 0.2 and remaining becomes 0.4.
    */
   public boolean isFinished() {
      if (this.remaining <= 0.0F) {
         return true;
      } else {
         return this.elapsed >= 1.0F;
      }
   }

   public AnimationTransition getTransition() {
      if (this.transition == null) {
         this.transition = new AnimationTransition(this);
      }

      return this.transition;
   }

   public Pose apply(GameObject object, float positionScale) {
      float delta = Time.getScaledDeltaTime();
      // Elapsed is a fraction of the duration, so 1.0 means the full blend time has passed.
      this.elapsed += delta / this.duration;
      this.remaining -= delta;
      // An animation that has ended takes the caller's position scale, and one still running keeps
      // a scale of 1.
      if (this.from.ended) {
         this.from.positionScale = positionScale;
      } else {
         this.from.positionScale = 1.0F;
      }

      if (this.to.ended) {
         this.to.positionScale = positionScale;
      } else {
         this.to.positionScale = 1.0F;
      }

      this.from.playLooped();
      this.to.playLooped();
      // With a curve, the progress is clamped to 0..1 before it is evaluated. Without one, the raw
      // progress is the weight and can go past 1 on the last frame.
      float blend = this.curve != null ? this.curve.evaluate(Mathf.clamp01(this.elapsed)) : this.elapsed;
      Pose pose = PoseBlender.blend(this.from.advance(object), this.to.advance(object), blend);
      // This runs after both poses have been advanced, so the final blended frame still includes
      // the source animation.
      if (this.isFinished()) {
         this.from.reset();
      }

      return pose;
   }
}
