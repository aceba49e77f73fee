/*
 * UI-thread step of the drag loop. It moves the captured value by increment squared times the
 * unscaled frame delta, keeping increment's sign, then hands the owner's runnable back to the
 * engine while dragging continues. For example, increment -2 over 0.016 s gives value - 0.064.
 */
package com.valrerix.engine.Activities.Editor.Panels.InspectorEntryEditors;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Time;

class StepRunnable implements Runnable {
    final float increment;
    final float value;
    final DragRunnable owner;
    StepRunnable(DragRunnable owner, float increment, float value){
        this.owner = owner;
        this.increment = increment;
        this.value = value;
    }

    @Override
    public void run() {
        // Squaring drops the sign, hence the branch; zero falls into the subtracting branch and
        // changes nothing.
        if(increment>0) {
            float newValue = value + (increment * increment) * Time.getUnscaledDeltaTime();
            owner.owner.panel.floatListener.set(newValue);
        }else{
            float newValue = value - (increment * increment) * Time.getUnscaledDeltaTime();
            owner.owner.panel.floatListener.set(newValue);
        }

        // Keep stepping while the seekbar is still being dragged
        if (owner.owner.runnable != null) {
            Engine.runOnEngine(owner.owner.runnable);
        }
    }

}
