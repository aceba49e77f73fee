/*
 * Seekbar listener that drives hold-to-drag editing. Touch start hands a DragRunnable to
 * Engine.runOnEngine, progress changes store the thumb position for that runnable to read, and
 * touch end recenters the bar and nulls runnable, which ends the StepRunnable repost loop.
 */
package com.valrerix.engine.Activities.Editor.Panels.InspectorEntryEditors;

import com.valrerix.engine.Engines.Engine.Engine;

import org.mohammedalaa.seekbar.OnRangeSeekBarChangeListener;
import org.mohammedalaa.seekbar.RangeSeekBarView;

class RangeSeekListener implements OnRangeSeekBarChangeListener {

    float sensibility;
    JAVARuntime.Runnable runnable;
    int value;
    final EntryEditorPanel panel;
    RangeSeekListener(EntryEditorPanel panel) {
        this.panel = panel;
        // Full deflection gives ±5, which StepRunnable squares to a rate of 25 per second of
        // unscaled time.
        sensibility = 5;
        runnable = null;
        value = 0;
    }

    @Override
    public void onProgressChanged(RangeSeekBarView rangeSeekBarView, int value, boolean b) {
        // value is stored only when the flag is true.
        if(b) {
            this.value = value;
        }
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBarView rangeSeekBarView, int i) {
        runnable = new DragRunnable(this);
        Engine.runOnEngine(runnable);
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBarView rangeSeekBarView, int i) {
        rangeSeekBarView.setCurrentValue(50);
        runnable = null;
    }
}
