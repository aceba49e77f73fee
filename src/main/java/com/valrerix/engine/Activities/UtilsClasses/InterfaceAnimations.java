package com.valrerix.engine.Activities.UtilsClasses;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Animates the height or width of a view from one size to another over duration milliseconds,
 * telling the listener each new size.
 */
public class InterfaceAnimations {

    public enum Interpolator {
        Linear, Accelerate, Decelerate, AccelerateDecelerate, Overshoot
    }

    public interface OnValueUpdate {
        void onValueUpdate(int value);
    }

    private final int duration;
    private final Interpolator interpolator;
    private OnValueUpdate onValueUpdate;

    public InterfaceAnimations(int duration, Interpolator interpolator) {
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public void setOnValueUpdate(OnValueUpdate onValueUpdate) {
        this.onValueUpdate = onValueUpdate;
    }

    public void scaleHeight(final View view, int from, int to) {
        animate(view, from, to, true);
    }

    public void scaleWidth(final View view, int from, int to) {
        animate(view, from, to, false);
    }

    private void animate(final View view, int from, int to, final boolean height) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(timeInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    if (height) params.height = value;
                    else params.width = value;
                    view.setLayoutParams(params);
                }
                if (onValueUpdate != null) onValueUpdate.onValueUpdate(value);
            }
        });
        animator.start();
    }

    private android.animation.TimeInterpolator timeInterpolator() {
        if (interpolator == null) return new LinearInterpolator();
        switch (interpolator) {
            case Accelerate: return new AccelerateInterpolator();
            case Decelerate: return new DecelerateInterpolator();
            case AccelerateDecelerate: return new AccelerateDecelerateInterpolator();
            case Overshoot: return new OvershootInterpolator();
            default: return new LinearInterpolator();
        }
    }
}
