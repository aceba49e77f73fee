/*
 * Engine-side step of hold-to-drag editing. It turns the seekbar position stored in
 * RangeSeekListener into a signed increment, reads the current value once, and posts a
 * StepRunnable with both to the UI thread.
 */
package com.valrerix.engine.Activities.Editor.Panels.InspectorEntryEditors;

import com.valrerix.engine.Activities.Main.Core.Main;

class DragRunnable implements JAVARuntime.Runnable{

    final RangeSeekListener owner;
    DragRunnable(RangeSeekListener owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        // Maps the seekbar offset from its center to a signed speed
        float increment = owner.value/100f;
        increment -=0.5f;
        increment *=2f;
        increment *= owner.sensibility;

        float value = owner.panel.floatListener.get();
        Main.getActivity().runOnUiThread( new StepRunnable(this,increment,value));
    }
}
